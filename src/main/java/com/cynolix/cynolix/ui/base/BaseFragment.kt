/*
 * Base for fragments that inflate the layout chosen by AppUtils.getLayoutId, collect Rx
 * subscriptions and pass navigation, keyboard and Rx helper calls on to the hosting BaseActivity.
 * Subscriptions given to disposeOnDestroy are cleared in onDestroyView, so they end with the view.
 * Every forwarding member goes through baseActivity, so it works only while the fragment is
 * attached to a BaseActivity.
 */
package com.cynolix.cynolix.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.di.AppComponent
import com.cynolix.cynolix.utils.AppUtils

import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    /**
     * Cleared, not disposed, in onDestroyView, so it still accepts subscriptions for a recreated
     * view.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(AppUtils.getLayoutId(this), container, false)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the fragment leaves the foreground.
        hideKeyboard()
    }

    @Synchronized
    fun disposeOnDestroy(disposable: Disposable?) {
        // Null is ignored, so callers can pass a subscription result without checking it.
        if (disposable != null)
            compositeDisposable.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    fun rollbackToFragment(clazz: Class<*>): Boolean =
            baseActivity.rollbackToFragment(clazz)

    val appComponent: AppComponent get() = baseActivity.appComponent

    fun addFragment(fragment: Fragment) {
        baseActivity.addFragment(fragment)
    }

    fun closeFragment() {
        baseActivity.closeFragment()
    }

    protected fun hideKeyboard() {
        baseActivity.hideKeyboard()
    }

    /**
     * Throws when the fragment is detached (activity is null) or hosted by another activity type.
     */
    val baseActivity: BaseActivity
            get() = activity as BaseActivity

    /**
     * Throws if called before onCreateView has returned a view or after the view is destroyed.
     */
    fun requireView(): View = view!!

    fun <T> applyDefaultSchedulers(): ObservableTransformer<T, T> {
        return baseActivity.applyDefaultSchedulers<T>()
    }

    /**
     * By default neither token nor subscription errors are handled, and the callback only prints a
     * line.
     */
    fun <T> applyDefaultErrorHandlers(usersManager: UsersManager?,
                                              handleTokenErrors: Boolean = false,
                                              handleSubscriptionErrors: Boolean = false,
                                              callback: () -> Unit = {
                                          println("Refreshing access token. Have to retry query. Fix me, please!")
                                      }): ObservableTransformer<T, T> {
        return baseActivity.applyDefaultErrorHandlers<T>(usersManager, handleTokenErrors, handleSubscriptionErrors, callback)
    }

}
