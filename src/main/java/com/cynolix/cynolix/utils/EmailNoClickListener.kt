/*
 * Handles the No button of the weekly e-mail dialog. It closes the dialog and sends preference 0
 * with the platform "Android". On success it stores 0 in the shared loggedUserInfo, so a later
 * EmailPopupConsumer check for 2 fails for that object.
 */
package com.cynolix.cynolix.utils

import android.app.Dialog
import android.view.View
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import com.cynolix.cynolix.ui.base.BaseActivity
import io.reactivex.functions.Consumer

internal class EmailNoClickListener(private val parent: EmailPopupConsumer, private val dialog: Dialog): View.OnClickListener {
  override fun onClick(v: View) {
    dialog.dismiss()
    // When usersManager is null, the whole safe-call chain is skipped and the disposable is null.
    val disposable = parent.popups.usersManager?.weekly_updates(parent.loggedUserInfo.accessToken, 0, "Android")
        ?.compose(parent.popups.applyDefaultSchedulers())
        ?.compose((parent.mContext as BaseActivity).applyDefaultErrorHandlers(parent.popups.usersManager, true, true))
        ?.subscribe(Consumer<BaseResponse> { response -> parent.loggedUserInfo.weekly_email_preferences = 0 },
            EmailNoErrorConsumer)
    parent.popups.disposeOnDestroy(disposable)
  }
}
