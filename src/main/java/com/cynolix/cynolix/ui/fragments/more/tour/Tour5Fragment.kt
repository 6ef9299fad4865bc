/*
 * Declares the fifth tour page, tied by @Layout to fragment_tour_5 and adding no logic of its own;
 * create() returns a new instance.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_5)
class Tour5Fragment : BaseFragment() {

    companion object {
        fun create(): Tour5Fragment {
            return Tour5Fragment()
        }
    }
}
