/*
 * Fragment that adds nothing to BaseFragment beyond the layout named by @Layout, and
 * Factory.create returns a fresh instance with no arguments.
 */
package com.cynolix.cynolix.ui.fragments

import android.os.Bundle
import android.view.View
import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_second)
class SecondFragment : BaseFragment() {
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    companion object Factory {
        fun create(): SecondFragment {
            return SecondFragment()
        }
    }
}
