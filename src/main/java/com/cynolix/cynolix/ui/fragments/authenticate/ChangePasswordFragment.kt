package com.cynolix.cynolix.ui.fragments.authenticate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.widgets.WidgetInputField
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * [Fragment] subclass use to change password.
 */
@Layout(id = R.layout.fragment_change_password)
class ChangePasswordFragment : BaseFragment() {
    /** Injected instance of [UsersManager] to perform users related requests. */
    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    /** User's e-mail to perform actions on. */
    var email = ""

    /**
     * Injection and the email read repeat on every resume, so usersManager stays null until the
     * first onResume.
     */
    override fun onResume() {
        super.onResume()

        //Set screen title
        baseActivity.title = resources.getString(R.string.screen_title_change_password)

        //Perform injection
        appComponent.inject(this)

        //Get arguments
        email = arguments.getString(ARG_EMAIL)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus landing on the root layout, away from the input fields, hides the keyboard.
        view!!.findViewById<LinearLayout>(R.id.main_layout)
                .setOnFocusChangeListener { _: View, hasFocus: Boolean ->
                    if (hasFocus) {
                        hideKeyboard()
                    }
                }
        
        // Listeners are attached here, but the request also needs usersManager, which is injected
        // later in onResume.
        init()
    }

    /**
     * Initialization process.
     */
    private fun init() {
        view!!.findViewById<Button>(R.id.change_password)
                .setOnClickListener {
                    // The request runs only after local validation passes; the spinner shown next
                    // is hidden on both success and error.
                    if (isDataValid()) {
                        (activity as AuthenticateActivity).showSpinner()

                        // The subscription is tied to the fragment's destruction so the callbacks
                        // never touch a destroyed view.
                        disposeOnDestroy(
                                usersManager?.updatePassword(email,
                                                            view!!.findViewById<WidgetInputField>(R.id.code).getText(),
                                                            view!!.findViewById<WidgetInputField>(R.id.new_password).getText())
                                        ?.compose(applyDefaultSchedulers())
                                        ?.compose(applyDefaultErrorHandlers(usersManager, true, true))
                                        ?.subscribe({
                                                       (activity as AuthenticateActivity).hideSpinner()
                                                       // The success dialog dismisses itself on pause, so
                                                       // leaving the screen before tapping skips the return
                                                       // to login. An answer that arrives while the screen is
                                                       // in the background still adds it, shown on return.
                                                       UniversalDialogFragment
                                                               .builder(context!!)
                                                               .title(R.string.congratulations)
                                                               .message(R.string.change_password_success_message)
                                                               .positiveClick(Runnable {
                                                                   // Returning to LoginFragment happens only from the
                                                                   // success dialog's positive button.
                                                                   rollbackToFragment(LoginFragment::class.java)
                                                               })
                                                               .build()
                                                               .let { childFragmentManager.beginTransaction().add(it, TAG_SUCCESS).commitAllowingStateLoss() }
                                                   },
                                                   {
                                                       (activity as AuthenticateActivity).hideSpinner()
                                                       // Beyond the default error handlers, a failure only
                                                       // hides the spinner and logs.
                                                       Log.e("Error", "Can not update password. ${it?.message}")
                                                   }))
                    }
                }
    }

    /**
     * Verifies if current data is valid.
     * @return True if data is valid, otherwise false.
     */
    internal fun isDataValid(): Boolean {
        // The checks run in order and stop at the first failure, so only one dialog is shown per
        // tap.
        if (view!!.findViewById<WidgetInputField>(R.id.code).getText().isEmpty()) {
            UniversalDialogFragment
                    .builder(context!!)
                    .message(R.string.change_password_error_code)
                    .positiveLabel(R.string.got_it)
                    .cancelable(true)
                    .build()
                    .show(childFragmentManager, RegistrationFragment.TAG)

            return false
        }

        // The password needs at least 8 characters, so 7 is rejected and 8 passes; the code is
        // only checked for being non-empty.
        if (view!!.findViewById<WidgetInputField>(R.id.new_password).getText().length < 8) {
            UniversalDialogFragment
                    .builder(context!!)
                    .title(R.string.change_password_new_password_title)
                    .message(R.string.change_password_new_password_message)
                    .positiveLabel(R.string.i_sure_will)
                    .cancelable(true)
                    .build()
                    .show(childFragmentManager, RegistrationFragment.TAG)

            return false
        }

        return true
    }

    /**
     * Use this factory method to create a new instance of [ChangePasswordFragment].
     */
    companion object Factory {
        /** Tag of the success dialog. */
        val TAG_SUCCESS = "com.root.cynolix.ui.fragments.authenticate.TAG_SUCCESS"

        /** String argument constants */
        private val ARG_EMAIL = "email"

        /**
         * Creates a new instance of [ChangePasswordFragment].
         * @param email User's e-mail to perform actions on.
         * @return New instance of [ChangePasswordFragment].
         */
        fun create(email: String): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            val args = Bundle()
            args.putString(ARG_EMAIL, email)
            fragment.arguments = args
            return fragment
        }
    }
}
