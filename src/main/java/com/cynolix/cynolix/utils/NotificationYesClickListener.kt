/*
 * Handles the Yes button of the push notification dialog. It closes the dialog and sends 1 through
 * send_notifications. On success it sets the shared loggedUserInfo's notification_enabled to 1.
 */
package com.cynolix.cynolix.utils

import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.ui.base.BaseActivity
import io.reactivex.functions.Consumer

internal class NotificationYesClickListener(private val parent: NotificationPopupConsumer, private val dialog: Dialog): View.OnClickListener {
  override fun onClick(v: View) {
    dialog.dismiss()

    val disposable = parent.popups.usersManager?.send_notifications(parent.loggedUserInfo.accessToken, 1)
        ?.compose(parent.popups.applyDefaultSchedulers())
        ?.compose((parent.mContext as BaseActivity).applyDefaultErrorHandlers(parent.popups.usersManager, true, true))
        ?.subscribe(Consumer<BaseResponse> { response -> parent.loggedUserInfo.notification_enabled = 1 },
            NotificationYesErrorConsumer)
    // The toast does not wait for the request, so it also appears when the request fails or
    // usersManager is null.
    Toast.makeText(parent.mContext, "Thank you! You’re all set to get Sip and Om notifications.", Toast.LENGTH_SHORT).show()
    parent.popups.disposeOnDestroy(disposable)
  }
}
