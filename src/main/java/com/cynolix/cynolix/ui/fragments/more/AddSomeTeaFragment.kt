/*
 * Displays a static screen titled with the app name; its only interaction is a learn-more button
 * that, for now, just shows a short toast.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_add_some_tea)
class AddSomeTeaFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun create(): AddSomeTeaFragment {
            return AddSomeTeaFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.title = getString(R.string.app_name)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the fragment's inflated root, already set when onViewCreated runs, so the
        // lookup does not depend on the nullable parameter.
        this.view.findViewById<Button>(R.id.btn_learn_more).setOnClickListener {
            Toast.makeText(context, "Coming soon!", Toast.LENGTH_SHORT).show()
        }
    }
}
