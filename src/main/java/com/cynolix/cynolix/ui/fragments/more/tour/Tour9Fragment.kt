/*
 * Declares the last tour page, whose start button closes the tour through the activity's back
 * handling.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_9)
class Tour9Fragment : BaseFragment() {

    companion object {
        fun create(): Tour9Fragment {
            return Tour9Fragment()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Going through onBackPressed makes leaving the tour behave as the system back key does;
        // activity!! requires the fragment to be attached.
        view!!.findViewById<Button>(R.id.button_start).setOnClickListener {
            activity!!.onBackPressed()
        }
    }
}
