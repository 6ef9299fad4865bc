/*
 * Declares the seventh tour page, tied by @Layout to fragment_tour_7 and adding no logic of its
 * own; create() returns a new instance.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_7)
class Tour7Fragment : BaseFragment() {

    companion object {
        fun create(): Tour7Fragment {
            return Tour7Fragment()
        }
    }
}
