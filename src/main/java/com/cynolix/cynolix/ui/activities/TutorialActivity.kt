package com.cynolix.cynolix.ui.activities

import android.os.Bundle

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.fragments.tutorial.TutorialFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.activity_tutorial)
class TutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onStart reads prefManager.
        appComponent.inject(this)
    }

    override fun onStart() {
        super.onStart()

        // A null prefManager counts as tutorial not yet shown, so the tutorial is displayed. onStart
        // runs again each time the user comes back to the app, so the tutorial replaces the one
        // before it, with its privacy dialog, instead of stacking on it.
        if (prefManager != null && prefManager!!.isTutorialShowed) {
            startActivity(AuthenticateActivity.Factory.create(this))
        } else {
            showFragment(TutorialFragment.create())
        }
    }
}
