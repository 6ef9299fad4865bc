/*
 * Declares the sixth tour page, tied by @Layout to fragment_tour_6 and adding no logic of its own;
 * create() returns a new instance.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_6)
class Tour6Fragment : BaseFragment() {

    companion object {
        fun create(): Tour6Fragment {
            return Tour6Fragment()
        }
    }
}
