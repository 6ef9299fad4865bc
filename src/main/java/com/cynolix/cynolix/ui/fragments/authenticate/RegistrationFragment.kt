/*
 * Collects a new user's name, email and password, checks them locally, and sends them to the
 * injected UsersManager to create the account. usersManager is set in onCreate, before
 * onViewCreated wires the sign-up and terms click handlers. A sign-up tap runs isDataValid first,
 * which shows an error dialog and blocks the request on any failure. Otherwise a spinner is shown
 * and then hidden on both success and error, and on success a confirmed dialog returns to
 * LoginFragment.
 */
package com.cynolix.cynolix.ui.fragments.authenticate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.ui.inflater.Layout
import com.cynolix.cynolix.ui.widgets.WidgetInputField
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlin.jvm.JvmField

@Layout(id = R.layout.fragment_registration)
class RegistrationFragment : BaseFragment() {
    companion object Factory {
        /**
         * Fragment tag shared by the success dialog and the validation error dialog.
         */
        val TAG = "com.cynolix.cynolix.ui.fragments.authenticate.TAG_SUCCESS"

        fun create(): RegistrationFragment {
            return RegistrationFragment()
        }
    }

    /**
     * Stays null until appComponent.inject runs in onCreate; the safe calls below then skip the
     * request.
     */
    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        baseActivity.title = this.resources.getString(R.string.screen_title_registration)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.main_layout).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                hideKeyboard()
            }
        }
        init()
    }

    private fun init() {
        requireView().findViewById<Button>(R.id.btn_sign_up).setOnClickListener {
            if (isDataValid()) {
                (activity as AuthenticateActivity).showSpinner()
                // Arguments go in the order email, password, first name, last name; the result
                // passes through the default schedulers and then the shared error handlers before
                // subscription.
                val disposable = usersManager?.createUser(
                    requireView().findViewById<WidgetInputField>(R.id.email).getText(),
                    requireView().findViewById<WidgetInputField>(R.id.password).getText(),
                    requireView().findViewById<WidgetInputField>(R.id.first_name).getText(),
                    requireView().findViewById<WidgetInputField>(R.id.last_name).getText())
                        ?.compose(applyDefaultSchedulers())
                        ?.compose(applyDefaultErrorHandlers(usersManager, true, true))
                        ?.subscribe(
                            Consumer<BaseResponse> { 
                            (activity as AuthenticateActivity).hideSpinner()
                            UniversalDialogFragment.builder(context!!)
                                    .title(R.string.congratulations)
                                    .message(R.string.registration_success_message)
                                    .positiveClick(Runnable {
                                        // Returns to LoginFragment once the user confirms the
                                        // dialog.
                                        rollbackToFragment(LoginFragment::class.java)
                                    })
                                    .build()
                                    .let { childFragmentManager.beginTransaction().add(it, TAG).commitAllowingStateLoss() }
                            },

                            Consumer<Throwable> { 
                            (activity as AuthenticateActivity).hideSpinner()
                            println("Can not create user. " + it.message)
                        }
                        )
                // The disposable is null when usersManager was never injected.
                disposeOnDestroy(disposable)
            }
        }
        requireView().findViewById<TextView>(R.id.terms).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/pages/terms-of-use")))
        }
    }

    /**
     * Each failing check overwrites errorMessage, so only the last failure in this order is shown:
     * terms, password, email, last name, first name. For example, an empty first name with an
     * unchecked box shows error_first_name, not the terms message.
     */
    private fun isDataValid(): Boolean {
        @StringRes
        var errorTitle: Int? = null

        @StringRes
        var errorMessage: Int? = null

        if (!requireView().findViewById<CheckBox>(R.id.terms_check_box).isChecked) {
            errorMessage = R.string.error_terms_message
        }

        // A 7-character password fails and an 8-character one passes.
        if (requireView().findViewById<WidgetInputField>(R.id.password).getText().length < 8) {
            errorMessage = R.string.error_password
        }

        if (requireView().findViewById<WidgetInputField>(R.id.email).getText().isEmpty()) {
            errorMessage = R.string.error_email
        }

        if (requireView().findViewById<WidgetInputField>(R.id.last_name).getText().isEmpty()) {
            errorMessage = R.string.error_last_name
        }

        if (requireView().findViewById<WidgetInputField>(R.id.first_name).getText().isEmpty()) {
            errorMessage = R.string.error_first_name
        }

        var isError = errorMessage != null


        // Repeats every check to find the one case where the unchecked terms box is the only
        // failure; only then does the dialog also get a title.
        if (!requireView().findViewById<CheckBox>(R.id.terms_check_box).isChecked
                && requireView().findViewById<WidgetInputField>(R.id.password).getText().length >= 8
                && requireView().findViewById<WidgetInputField>(R.id.email).getText().isNotEmpty()
                && requireView().findViewById<WidgetInputField>(R.id.last_name).getText().isNotEmpty()
                && requireView().findViewById<WidgetInputField>(R.id.first_name).getText().isNotEmpty()) {
            errorTitle = R.string.error_terms_title
        }

        // errorTitle is set only when errorMessage already holds the terms message, so this never
        // changes isError; every other failure shows a dialog with a null title.
        isError = isError || errorTitle != null

        if (isError) {
            UniversalDialogFragment.builder(context!!)
                   .title(errorTitle)
                   .message(errorMessage)
                   .cancelable(true)
                   .build()
                   .show(childFragmentManager, TAG)
        }

        // True only when no check failed and no dialog was shown.
        return !isError
    }
}
