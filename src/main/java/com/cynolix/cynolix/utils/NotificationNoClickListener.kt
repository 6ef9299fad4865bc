/*
 * Handles the No button of the push notification dialog. It closes the dialog and sends 0 through
 * send_notifications. On success it stores 0 in the shared loggedUserInfo's notification_enabled,
 * so the popup's check for 2 fails for that object.
 */
package com.cynolix.cynolix.utils

import android.app.Dialog
import android.view.View
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.ui.base.BaseActivity
import io.reactivex.functions.Consumer

internal class NotificationNoClickListener(private val parent: NotificationPopupConsumer, private val dialog: Dialog): View.OnClickListener {
  override fun onClick(v: View) {
    dialog.dismiss()
    // When usersManager is null, the whole safe-call chain is skipped and the disposable is null.
    val disposable = parent.popups.usersManager?.send_notifications(parent.loggedUserInfo.accessToken, 0)
        ?.compose(parent.popups.applyDefaultSchedulers())
        ?.compose((parent.mContext as BaseActivity).applyDefaultErrorHandlers(parent.popups.usersManager, true, true))
        ?.subscribe(Consumer<BaseResponse> { response -> parent.loggedUserInfo.notification_enabled = 0 },
            NotificationNoErrorConsumer)
    parent.popups.disposeOnDestroy(disposable)
  }
}
