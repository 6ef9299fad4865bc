/*
 * Collects an email, asks the injected users manager for a password-reset token, and on success
 * shows a dialog whose positive button opens the change-password screen for that email. Injection
 * runs in onCreate, before the view exists and before the button handler can run. onViewCreated
 * sets a keyboard-hiding focus listener and then calls init to attach the click handler. While a
 * request is running the activity spinner is shown, and both callbacks hide it again.
 */
package com.cynolix.cynolix.ui.fragments.authenticate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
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

@Layout(id = R.layout.fragment_forgot_password)
class ForgotPasswordFragment : BaseFragment() {

    @Inject
    @JvmField
    var usersManager: UsersManager? = null

    companion object Factory {
        /**
         * This is the package name, not the class name, and it tags both dialogs this screen
         * shows.
         */
        val TAG = ForgotPasswordFragment::class.java.`package`.name

        fun create(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        baseActivity.setTitle(resources.getString(R.string.screen_title_forgot_password))
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard is hidden only when the root layout itself gains focus.
        getView().findViewById<LinearLayout>(R.id.main_layout).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                hideKeyboard()
            }
        }
        init()
    }

    private fun init() {

        val checkButton = view.findViewById<Button>(R.id.check_email )
        checkButton.setOnClickListener {
            // An empty email sends no request and shows the error-message dialog in the else
            // branch instead.
            if (view.findViewById<WidgetInputField>(R.id.email).getText().isNotEmpty()) {
                (activity as AuthenticateActivity).showSpinner()

                // The request goes through the shared error handlers and then the default
                // schedulers. If usersManager is null, each ?. step yields null, so no request is
                // made and the disposable is null.
                val disposable = usersManager?.getTokenToResetPassword(view.findViewById<WidgetInputField>(R.id.email).getText())
                        ?.compose(applyDefaultErrorHandlers(usersManager, true, true))
                        ?.compose(applyDefaultSchedulers())
                        ?.subscribe(Consumer<BaseResponse> {
                            (activity as AuthenticateActivity).hideSpinner()
                            UniversalDialogFragment.builder(context)
                                    .title(R.string.forgot_password_success_title)
                                    .message(R.string.forgot_password_success_message)
                                    .positiveClick(
                                            Runnable {
                                                // The email is read again when the button is
                                                // clicked, so any edit made after the request is
                                                // passed on.
                                                addFragment(ChangePasswordFragment.create(view.findViewById<WidgetInputField>(R.id.email).getText()))
                                            }
                                    )
                                    .build()
                                    .let { childFragmentManager.beginTransaction().add(it, TAG).commitAllowingStateLoss() }
                        }, Consumer<Throwable> {
                            (activity as AuthenticateActivity).hideSpinner()
                            // The failure path only hides the spinner and logs the message.
                            Log.e("error", "Can not get token. " + it?.localizedMessage)
                        })

                // The subscription is handed to the base fragment through disposeOnDestroy.
                disposeOnDestroy(disposable)

            }else UniversalDialogFragment.builder(context)
                    .message(R.string.error_email)
                    .cancelable(true)
                    .build()
                    .show(childFragmentManager, TAG)
        }
    }
}
