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

/**
 * Shows the weekly e-mail dialog only when the stored preference and the server message both say
 * 2.
 */
internal class EmailPopupConsumer(val popups: Popups, val loggedUserInfo: UserDB, val mContext: Context): Consumer<BaseResponse> {
  @Throws(Exception::class)
  override fun accept(t: BaseResponse?) {
    // Ask only while the weekly e-mail preference is still undecided (2)
    if ((loggedUserInfo.weekly_email_preferences == 2) && (t?.message == "2")) {
      val dialogsss = Dialog(mContext)
      // This must come before setContentView, or Android throws an AndroidRuntimeException.
      dialogsss.requestWindowFeature(Window.FEATURE_NO_TITLE)
      // The transparent window background lets only the layout's own shape show.
      dialogsss.window!!.setBackgroundDrawableResource(android.R.color.transparent)
      // Back presses and outside taps do not close the dialog, so the user has to choose Yes or
      // No.
      dialogsss.setCancelable(false)
      dialogsss.setContentView(R.layout.dialog_box_weekly_email)

      dialogsss.findViewById<TextView>(R.id.tv1)
      dialogsss.findViewById<EditText>(R.id.et1)
      val yesbtns = dialogsss.findViewById<Button>(R.id.yes1)
      val nobtns = dialogsss.findViewById<Button>(R.id.no1)
      yesbtns.setOnClickListener(EmailYesClickListener(this, dialogsss))
      nobtns.setOnClickListener(EmailNoClickListener(this, dialogsss))
      dialogsss.show()
    }
  }
}
