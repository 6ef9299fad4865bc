/*
 * Hosts the in-app tour. create builds the launching intent, and onCreate installs the toolbar as
 * the action bar and then shows a new TourFragment.
 */
package com.cynolix.cynolix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.fragments.more.tour.TourFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.activity_tour)
class TourActivity : BaseActivity() {

    companion object {
        /**
         * Creates the TourActivity.
         */
        fun create(context: Context): Intent {
            return Intent(context, TourActivity::class.java).apply {
                // NEW_TASK allows starting this screen from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // A fresh fragment is shown on every onCreate, including recreation after a configuration
        // change.
        showFragment(TourFragment.create())
    }
}
