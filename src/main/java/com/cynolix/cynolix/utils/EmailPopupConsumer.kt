/*
 * Receives the server's weekly e-mail status and asks the user whether to get weekly e-mails. The
 * dialog is shown only when the local preference and the server message are both 2. Its popups,
 * loggedUserInfo and mContext fields are read by the Yes and No listeners, which send the answer
 * and write it back into loggedUserInfo.
 */
package com.cynolix.cynolix.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.database.model.UserDB
import com.cynolix.cynolix.data.network.model.response.BaseResponse
import io.reactivex.functions.Consumer

internal class EmailPopupConsumer(val popups: Popups, val loggedUserInfo: UserDB, val mContext: Context): Consumer<BaseResponse> {
  @Throws(Exception::class)
  override fun accept(response: BaseResponse?) {
    // Ask only while the weekly e-mail preference is still undecided (2)
    if ((loggedUserInfo.weekly_email_preferences == 2) && (response?.message == "2")) {
      val dialog = Dialog(mContext)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
      // Because the dialog cannot be cancelled, back and outside taps do nothing. Only the Yes and
      // No listeners dismiss it.
      dialog.setCancelable(false)
      dialog.setContentView(R.layout.dialog_box_weekly_email)

      dialog.findViewById<TextView>(R.id.tv1)
      dialog.findViewById<EditText>(R.id.et1)
      val yesButton = dialog.findViewById<Button>(R.id.yes1)
      val noButton = dialog.findViewById<Button>(R.id.no1)
      // Each listener gets this consumer for shared state and the dialog so it can dismiss it.
      yesButton.setOnClickListener(EmailYesClickListener(this, dialog))
      noButton.setOnClickListener(EmailNoClickListener(this, dialog))
      dialog.show()
    }
  }
}
