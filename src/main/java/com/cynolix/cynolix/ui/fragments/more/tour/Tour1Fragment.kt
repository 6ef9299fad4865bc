/*
 * Declares the first tour page, tied by @Layout to fragment_tour_1 and adding no logic of its own;
 * create() returns a new instance.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_1)
class Tour1Fragment : BaseFragment() {

    companion object {
        fun create(): Tour1Fragment {
            return Tour1Fragment()
        }
    }
}
