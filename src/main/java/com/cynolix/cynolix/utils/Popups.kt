/*
 * Starts the two opt-in checks for a logged-in user: notification status first, then weekly e-mail
 * status. Each request's result goes to a consumer that may show a dialog. Both requests and the
 * listeners' follow-up requests use this instance's schedulers and disposeOnDestroy.
 */
package com.cynolix.cynolix.utils

import android.content.Context
import android.util.Log
import com.cynolix.cynolix.data.managers.UsersManager
import com.cynolix.cynolix.ui.base.BaseActivity
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * Popups extends BaseActivity to use applyDefaultSchedulers and disposeOnDestroy, which the dialog
 * click listeners reach through it. It is never started, so it has no window: error dialogs go to
 * the activity it is launched for.
 */
class Popups @Inject
constructor(private val mContext: Context): BaseActivity() {

  // Filled by field injection. While it is null, loggedUser reads as null, so both popup methods
  // do nothing.
  @Inject @JvmField var usersManager: UsersManager? = null

  // The mContext argument shadows the constructor's mContext. Dialogs, toasts and error handlers
  // therefore use the context passed here.
  fun app_launched(mContext: Context) {
    notification_popup(mContext)
    email_popup(mContext)
  }

  fun email_popup(mContext: Context) {
    val loggedUserInfo = usersManager?.loggedUser
    // With a null loggedUserInfo this gives the text "null", but the request below runs only for a
    // non-null user.
    val access_token = loggedUserInfo?.accessToken.toString()

    if (loggedUserInfo != null) {
      val disposable = usersManager?.get_weekly_updates(access_token)
          ?.compose(applyDefaultSchedulers())
          ?.compose((mContext as BaseActivity).applyDefaultErrorHandlers(usersManager, true, true))
          ?.subscribe(EmailPopupConsumer(this, loggedUserInfo, mContext)) { throwable -> Log.e("Error", "Unable to get weekly updates info") }
      disposeOnDestroy(disposable)
    }

  }

  fun notification_popup(mContext: Context) {
    val loggedUserInfo = usersManager?.loggedUser
    if (loggedUserInfo != null) {
      val access_token = loggedUserInfo.accessToken.toString()

      val disposable = usersManager?.get_notification_updates(access_token)
          ?.compose(applyDefaultSchedulers())
          ?.compose((mContext as BaseActivity).applyDefaultErrorHandlers(usersManager, true, true))
          ?.subscribe(NotificationPopupConsumer(this, loggedUserInfo, mContext)) { throwable -> Log.e("Error", "Unable to get notification updates info") }
      // Registered on this instance, like the disposables the Yes and No listeners create later.
      disposeOnDestroy(disposable)
    }


  }
}
