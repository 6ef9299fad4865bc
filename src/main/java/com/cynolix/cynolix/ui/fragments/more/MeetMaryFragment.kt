/*
 * Shows a static screen from its annotated layout and sets the host activity's title to the app
 * name on creation; it has no view logic of its own.
 */
package com.cynolix.cynolix.ui.fragments.more

import android.os.Bundle

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_meet_mary)
class MeetMaryFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun create(): MeetMaryFragment {
            return MeetMaryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.title = getString(R.string.app_name)
    }
}
