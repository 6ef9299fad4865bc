/*
 * Declares the third tour page, tied by @Layout to fragment_tour_3 and adding no logic of its own;
 * create() returns a new instance.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_3)
class Tour3Fragment : BaseFragment() {

    companion object {
        fun create(): Tour3Fragment {
            return Tour3Fragment()
        }
    }
}
