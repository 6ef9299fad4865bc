/*
 * Hosts the login and registration screens under one toolbar, with a spinner overlay that
 * fragments can toggle through showSpinner and hideSpinner. Callers build the launching intent
 * with create. onCreate reads the registration flag back from that intent to decide which screens
 * to stack.
 */
package com.cynolix.cynolix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseActivity
import com.cynolix.cynolix.ui.fragments.authenticate.LoginFragment
import com.cynolix.cynolix.ui.fragments.authenticate.RegistrationFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.activity_auth)
class AuthenticateActivity : BaseActivity() {
    companion object Factory {
        /**
         * Extra key shared by create, which writes it, and onCreate, which reads it, so both sides
         * must use this same string.
         */
        private const val EXTRA_IS_OPEN_REGISTRATION_DEFAULT = "EXTRA_IS_OPEN_REGISTRATION_DEFAULT"

        fun create(context: Context, isOpenRegistrationDefault: Boolean = false): Intent {
            val intent = Intent(context, AuthenticateActivity::class.java)
            // CLEAR_TASK together with NEW_TASK makes this activity the only one in a fresh task,
            // so back does not return to screens that were open before it.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_IS_OPEN_REGISTRATION_DEFAULT, isOpenRegistrationDefault)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        // An intent not built by create has no extra and falls back to false, so only login is
        // shown.
        val isOpenRegistrationDefault = intent.getBooleanExtra(EXTRA_IS_OPEN_REGISTRATION_DEFAULT, false)
        // Login is always placed first; when the flag is true, registration is added after it.
        showFragment(LoginFragment.create())
        if (isOpenRegistrationDefault) {
            addFragment(RegistrationFragment.create())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The view is looked up on each call, so activity_auth must contain a FrameLayout with id
     * spinner. INVISIBLE hides it but keeps its layout space.
     */
    fun showSpinner() {
        val spinner = findViewById<FrameLayout>(R.id.spinner)
        spinner.visibility = View.VISIBLE
    }

    fun hideSpinner() {
        val spinner = findViewById<FrameLayout>(R.id.spinner)
        spinner.visibility = View.INVISIBLE
    }
}
