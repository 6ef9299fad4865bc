/*
 * Base class for the app's activities. It keeps a back stack of fragments in R.id.container, and
 * it offers RxJava transformers that move work off the main thread and turn failures into dialogs
 * or navigation. Fragments are added by addFragment or showFragment, which name each back-stack
 * entry and tag each fragment with the fragment's simple class name. topFragment,
 * rollbackToFragment and back navigation all depend on that name matching. Subscriptions passed to
 * disposeOnDestroy, including the token refresh started by the error handler, stay alive until
 * onDestroy.
 */
package com.cynolix.cynolix.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.TaskStackBuilder
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager

import com.cynolix.cynolix.App
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.managers.PreferencesManager
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.data.network.exceptions.ApiException
import com.cynolix.cynolix.data.network.exceptions.NoConnectivityException
import com.cynolix.cynolix.di.AppComponent
import com.cynolix.cynolix.ui.activities.AuthenticateActivity
import com.cynolix.cynolix.ui.activities.InAppActivity
import com.cynolix.cynolix.ui.dialogs.UniversalDialogFragment
import com.cynolix.cynolix.utils.AppUtils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.HttpException

@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Each dialog kind is shown under its own fragment tag.
         */
        private const val TAG_ERROR = "error"
        private const val TAG_HTTP_ERROR = "http_error"
        private const val TAG_API_ERROR = "api_error"
        private const val TAG_NETWORK_ERROR = "network_error"
        const val ERROR_CODE_ACCESS_TOKEN_IS_EXPIRED = 10
        const val ERROR_CODE_SUBSCRIPTION_IS_EXPIRED = 17
        const val ERROR_CODE_ACCESS_TOKEN_IS_NOT_CORRECT = 9
        const val ERROR_CODE_SUBSCRIPTION_NOT_FOUND = 19
        const val ERROR_CODE_4 = 4
        const val ERROR_CODE_6 = 6
        const val ERROR_CODE_12 = 12
    }

    /**
     * The field is filled by injection and is null until then, so every call through it uses a
     * safe call and is skipped while it is null.
     */
    @Inject
    @JvmField
    var prefManager: PreferencesManager? = null
    private val compositeDisposable = CompositeDisposable()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from AppUtils for this activity rather than being fixed here.
        setContentView(AppUtils.getLayoutId(this))
        // The Up arrow shows only while two or more entries are stacked, because closeFragment
        // finishes the activity at one entry instead of popping.
        supportFragmentManager.addOnBackStackChangedListener {
            supportActionBar?.setDisplayHomeAsUpEnabled(
                    supportFragmentManager.backStackEntryCount > 1)
        }
    }

    override fun onBackPressed() {
        // The top back-stack fragment decides how to close. The system back action runs only when
        // the stack is empty.
        val currentFragment = topFragment
        if (currentFragment != null) {
            currentFragment.closeFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The method is synchronized so that callbacks on other threads can register disposables
     * safely. A null disposable is ignored.
     */
    @Synchronized
    fun disposeOnDestroy(disposable: Disposable?) {
        if (disposable != null) {
            compositeDisposable.add(disposable)
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every registered subscription and leaves the container usable.
        compositeDisposable.clear()
    }

    /**
     * The network dialog dismisses itself on pause, so its stored flag is cleared with it.
     */
    protected override fun onPause() {
        super.onPause()
        prefManager?.setNetworkAlertIsDisplay(false)
    }

    /**
     * Upstream work is subscribed on a new thread, and results are delivered on the main thread.
     */
    fun <T> applyDefaultSchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { tObservable ->
            tObservable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * doOnError only adds side effects, so the error still reaches the subscriber. Only the first
     * entry of ApiException.errors is checked. The callback runs after a successful token refresh,
     * and it is the caller's hook for retrying the request.
     */
    fun <T> applyDefaultErrorHandlers(usersManager: UsersManager?,
                                      handleTokenErrors: Boolean = true,
                                      handleSubscriptionErrors: Boolean = false,
                                      callback: () -> Unit = {
                                          println("Refreshing access token. Have to retry query. Fix me, please!")
                                      }): ObservableTransformer<T, T> {
        return ObservableTransformer { tObservable ->
            tObservable.doOnError { throwable ->
                if (throwable is NoConnectivityException) {
                    handleNetworkError()
                } else if (throwable is ApiException) {
                    var title: Int? = null
                    var message: Int? = null
                    var positiveButtonText: Int? = null

                    when (throwable.errors?.get(0)?.error_code) {
                        // Code 10 refreshes the token and calls callback once the refresh emits; a
                        // failed refresh is only logged, and the refresh ends with this activity.
                        // Without a logged-in user, nothing happens.
                        ERROR_CODE_ACCESS_TOKEN_IS_EXPIRED -> {
                            usersManager?.loggedUser?.let {
                                println("refreshing token")
                                usersManager!!.refreshToken(it)
                                        .compose(applyDefaultSchedulers())
                                        .subscribe({
                                            callback()
                                        }, { error ->
                                            println("Can not refresh token. ${error.message}")
                                        }).let { disposeOnDestroy(it) }
                            }
                            // An expired token is refreshed silently, without a dialog
                            return@doOnError
                        }
                        // When handleSubscriptionErrors is true, the authenticate screen is
                        // started with the in-app screen above it, and no dialog is shown. When it
                        // is false, nothing returns here, so a dialog with the server's message is
                        // shown.
                        19, 17 -> if (handleSubscriptionErrors) {
                            TaskStackBuilder.create(this)
                                    .addNextIntent(AuthenticateActivity.Factory.create(this))
                                    .addNextIntent(InAppActivity.create(this))
                                    .startActivities()
                            return@doOnError
                        }
                        // There is no return here, so the error dialog is still shown on top of
                        // the authenticate screen. With handleTokenErrors false, only the dialog
                        // appears.
                        ERROR_CODE_ACCESS_TOKEN_IS_NOT_CORRECT -> if (handleTokenErrors) {
                                startActivity(AuthenticateActivity.Factory.create(this))
                            }
                        ERROR_CODE_4 -> {
                            title = R.string.error_user_exist_title
                            message = R.string.error_user_exist_message
                        }
                        ERROR_CODE_6 -> {
                            title = R.string.forgot_password_wrong_email_title
                            message = R.string.forgot_password_wrong_email_message
                        }
                        ERROR_CODE_12 -> {
                            title = R.string.change_password_wrong_token_title
                            message = R.string.change_password_wrong_token_message
                            positiveButtonText = R.string.got_it
                        }
                    }
                    // Codes 4, 6 and 12 use local strings. Any other code, such as 9 or an
                    // unhandled 17 or 19, shows the server's first error message with no title.
                    val builder = UniversalDialogFragment.builder(this)
                    if (message != null) {
                        builder.message(message)
                    } else {
                        builder.message(throwable.errors?.get(0)?.message)
                    }
                    if (title != null) {
                        builder.title(title)
                    }
                    if (positiveButtonText != null) {
                        builder.positiveLabel(positiveButtonText)
                    }

                    builder.build().show(supportFragmentManager, TAG_API_ERROR)
                } else if (throwable is HttpException) {
                    // An HttpException gets a generic title-only dialog. Throwables of any other
                    // type produce no UI here.
                    UniversalDialogFragment
                            .builder(this)
                            .title(R.string.whoops)
                            .cancelable(true)
                            .build().show(supportFragmentManager, TAG_HTTP_ERROR)
                }
            }
        }
    }

    val appComponent: AppComponent get() {
        // The cast requires the application to be the App class.
        return (application as App).component
    }

    fun addFragment(fragment: Fragment) {
        val fTag = fragment.javaClass.simpleName
        // replace puts the fragment in the container. Both the entry name and the tag are set to
        // the class's simple name so that topFragment can find the fragment again.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment, fTag)
                .addToBackStack(fTag)
                .commit()
    }

    fun showFragment(fragment: Fragment) {
        val fm = supportFragmentManager
        // The range 0..count is inclusive and queues one pop per loop step. The pops are queued
        // ahead of the commit below, so they run first and the new fragment ends up as the only
        // entry.
        for (i in 0..fm.backStackEntryCount) {
            fm.popBackStack()
        }
        val fTag = fragment.javaClass.simpleName
        fm.beginTransaction()
                .replace(R.id.container, fragment, fTag)
                .addToBackStack(fTag)
                .commit()
    }

    fun closeFragment() {
        val fm = supportFragmentManager
        when {
            // With one entry left, closing the fragment finishes the activity. With zero entries,
            // nothing happens.
            fm.backStackEntryCount == 1 -> finish()
            fm.backStackEntryCount != 0 -> fm.popBackStack()
        }
    }

    fun rollbackToFragment(clazz: Class<out Any>): Boolean {
        var backwardSize = -1
        val fm = supportFragmentManager
        val backStackSize = fm.backStackEntryCount
        // The search runs from the top down, so the most recent entry with a matching name wins.
        // backwardSize is the number of entries above the match. Example: with stack A,B,C,D, size
        // 4, and target B at index 1, the result is 4-1-1=2 pops, which leaves B on top.
        for (i in backStackSize - 1 downTo 0) {
            val fName = fm.getBackStackEntryAt(i).name
            if (fName == clazz.simpleName) {
                backwardSize = backStackSize - i - 1
                break
            }
        }
        // When the target is already on top, zero pops are made and the method still returns true.
        // When no entry matches, nothing is popped and it returns false.
        if (backwardSize >= 0) {
            for (i in 0 until backwardSize) {
                fm.popBackStack()
            }
            return true
        }
        return false
    }

    fun hideKeyboard() {
        // The keyboard is hidden only when some view has focus.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun handleNetworkError() {
        // The stored flag allows one network dialog at a time and clears on the positive click or
        // when the activity pauses. Without prefManager, a dialog shows on every error.
        if (prefManager?.networkAlertIsOnDisplay() != true) {
            prefManager?.setNetworkAlertIsDisplay(true)
            UniversalDialogFragment.builder(this)
                    .title(R.string.no_network_title)
                    .message(R.string.no_network_message)
                    .positiveClick { prefManager?.setNetworkAlertIsDisplay(false) }
                    .build().show(supportFragmentManager, TAG_NETWORK_ERROR)
        }
    }

    /**
     * Both handleError overloads share one tag.
     */
    fun handleError(title: String, message: String) {
        UniversalDialogFragment.builder(this)
                .title(title)
                .message(message)
                .build()
                .show(supportFragmentManager, TAG_ERROR)
    }

    fun handleError(@StringRes titleId: Int, @StringRes messageId: Int) {
        UniversalDialogFragment.builder(this)
                .title(titleId)
                .message(messageId)
                .build()
                .show(supportFragmentManager, TAG_ERROR)
    }

    private val topFragment: BaseFragment?
        get() {
            val fm = supportFragmentManager
            // Each entry's name is used as the fragment tag, so the top fragment must have been
            // added by addFragment or showFragment. If the lookup fails or the fragment is not a
            // BaseFragment, the non-null cast throws.
            return if (fm.backStackEntryCount != 0) {
                val index = fm.backStackEntryCount - 1
                val tag = fm.getBackStackEntryAt(index).name
                fm.findFragmentByTag(tag) as BaseFragment
            } else {
                null
            }
        }
}
