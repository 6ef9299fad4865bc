/*
 * Login screen that first tries to resume a stored session and otherwise signs the user in from
 * the form. On creation, a stored user's token is refreshed and their subscription fetched; the
 * drawer screen opens only if both the user and the subscription are still unexpired, otherwise
 * the stored user is removed. The login button validates the fields, requests a token with email,
 * password and the stored messaging token, then fetches the subscription. An active subscription
 * opens the drawer; an expired one stacks the authenticate and in-app purchase screens. The
 * injected managers must be set by appComponent.inject before use, and the spinner calls cast the
 * host to AuthenticateActivity.
 */
package com.cynolix.cynolix.ui.fragments.authenticate

import android.os.Bundle
import android.support.v4.app.TaskStackBuilder
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.UserDB
import com.cynolix.cynolix.data.managers.InAppManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.InAppActivity
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.widgets.WidgetInputField
import com.cynolix.cynolix.utils.FirebaseMessagingService

import java.util.concurrent.TimeUnit

import javax.inject.Inject

@Layout(id = R.layout.fragment_login)
class LoginFragment : BaseFragment() {

    companion object Factory {
        fun create(): LoginFragment {
            return LoginFragment()
        }
    }

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    @Inject
    @JvmField
    var firebase: FirebaseMessagingService? = null

    @Inject
    @JvmField
    var inAppManager: InAppManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the managers are read; until then they are null and every ?. chain below
        // is silently skipped.
        appComponent.inject(this)

        var loggedUser : UserDB? = null
        // Only runs when a user is stored; with none the screen simply waits for manual login.
        usersManager?.loggedUser?.let {
            loggedUser = it
                showSpinner()
                println("Sign in. Email: ${loggedUser!!.email}")
                // The flatMap reassigns the outer loggedUser, so the expiry check in subscribe
                // reads the refreshed user, not the one captured here.
                val disposable = usersManager?.refreshToken(loggedUser!!)
                        ?.flatMap {
                            // Reload the user so the refreshed access token is used
                            loggedUser = usersManager?.loggedUser
                            inAppManager?.getSubscription(loggedUser!!.accessToken)
                        }
                        ?.compose(applyDefaultErrorHandlers(usersManager, false, false))
                        ?.compose(applyDefaultSchedulers())
                        ?.subscribe({
                            // Both dates are compared as whole seconds and must be strictly later
                            // than now, e.g. an expireDate of 1000 with a current time of 1000
                            // fails and the user is removed.
                            if (loggedUser!!.expireDate > currentDateInSeconds() && it.expireDate > currentDateInSeconds()) {
                                startActivity(DrawerActivity.create(context!!))
                            } else {
                                usersManager?.removeUser(loggedUser!!)
                            }
                            hideSpinner()
                        }, {
                            hideSpinner()
                            println("Can not Sign in.${it.localizedMessage}")
                            // Any failure in refresh or subscription lookup drops the stored user,
                            // so the next start shows the plain login form.
                            usersManager?.removeUser(loggedUser!!)
                        })
                disposeOnDestroy(disposable)
        }

    }

    override fun onResume() {
        super.onResume()

        baseActivity.setTitle(resources.getString(R.string.screen_title_login))

        // Clearing on every resume means returning from registration or password recovery shows
        // empty fields.
        view.findViewById<WidgetInputField>(R.id.email).clear()
        view.findViewById<WidgetInputField>(R.id.password).clear()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus moving to the background layout hides the soft keyboard.
        this.view.findViewById<LinearLayout>(R.id.main_layout).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                hideKeyboard()
            }
        }

        this.view.findViewById<TextView>(R.id.create_account).setOnClickListener {
            addFragment(RegistrationFragment.create())
        }

        this.view.findViewById<TextView>(R.id.forgot_password).setOnClickListener {
            addFragment(ForgotPasswordFragment.create())
        }

        this.view.findViewById<Button>(R.id.btn_login).setOnClickListener {

            if(checkForEmptyFields()){
                val email = this.view.findViewById<WidgetInputField>(R.id.email).getText()
                val pass = this.view.findViewById<WidgetInputField>(R.id.password).getText()
                // May be null, and Kotlin's toString on a null value yields the text "null", which
                // is what getToken then receives.
                val fcmToken = firebase?.getStoredToken(baseActivity)

                (activity as AuthenticateActivity).showSpinner()

                val disposable = usersManager?.getToken(
                        email = email,
                        password = pass,
                        fcmToken = fcmToken.toString(),
                        deviceType = "Android")
                        ?.flatMap { inAppManager?.getSubscription(it.accessToken) }
                        ?.compose(applyDefaultErrorHandlers(usersManager, true, true))
                        ?.compose(applyDefaultSchedulers())
                        ?.subscribe({
                            (activity as AuthenticateActivity).hideSpinner()
                            // Only the subscription's expiry is checked here, unlike the session
                            // resume in onCreate, which also checks the user's own expiry.
                            if (it.expireDate > currentDateInSeconds()) {
                                FirebaseAnalytics.getInstance(context).logEvent("login", null)
                                startActivity(DrawerActivity.create(context!!))
                            }
                            else
                                TaskStackBuilder.create(context)
                                        .addNextIntent(AuthenticateActivity.create(context!!))
                                        .addNextIntent(InAppActivity.create(context!!)).startActivities()

                        },
                                {
                                    (activity as AuthenticateActivity).hideSpinner()
                                    // The error is only logged and the spinner hidden.
                                    Log.e("error", "Can not get token. ${it?.localizedMessage}")
                                })

                disposeOnDestroy(disposable)

            }
        }
    }

    /**
     * Integer conversion truncates, e.g. 1,999 ms becomes 1 second.
     */
    fun currentDateInSeconds(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    private fun showSpinner(){
        (activity as AuthenticateActivity).showSpinner()
    }

    private fun hideSpinner(){
        (activity as AuthenticateActivity).hideSpinner()
    }

    /**
     * Returns true only when the password has at least 8 characters and the email is non-empty;
     * otherwise it shows a cancelable dialog and returns false, e.g. a 7-character password is
     * rejected.
     */
    fun checkForEmptyFields(): Boolean{
        var message: Int? = null

        if(view.findViewById<WidgetInputField>(R.id.password).getText().length<8
                || view.findViewById<WidgetInputField>(R.id.email).getText().isEmpty()) {
            message = R.string.login_error_email_password_empty
        }

        if(message!=null) {
            UniversalDialogFragment.builder(context!!)
                    .message(message)
                    .cancelable(true)
                    .build()
                    .show(childFragmentManager, RegistrationFragment.TAG)

            return false
        }

        return true
    }
}
