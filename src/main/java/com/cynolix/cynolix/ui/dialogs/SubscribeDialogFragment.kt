/*
 * Dialog that offers a subscription of one SubscriptionType and reports button clicks to an
 * optional listener. create stores the type in the arguments Bundle under SUB_TYPE, and
 * onViewCreated reads it back before wiring the terms and subscribe buttons. The subscribe button
 * passes the type to the listener when both exist, logs a warning when the type is missing, and
 * dismisses the dialog in every case. The listener is a plain property, so it is null again after
 * the fragment is recreated.
 */
package com.cynolix.cynolix.ui.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import com.cynolix.cynolix.R
import com.cynolix.cynolix.data.types.SubscriptionType

class SubscribeDialogFragment : DialogFragment() {

    interface SubscribeDialogListener {
        fun onSubscribeClick(subType: SubscriptionType)

        fun onTermsClick()
    }

    /**
     * Null means the buttons do nothing beyond dismissing on subscribe.
     */
    var subscribeDialogListener: SubscribeDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_subscribe_dialog, container, false)

        // Window changes happen here, before the dialog's content is set; requestFeature fails if
        // called after that.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Transparent background plus dimming lets the layout's own shape appear as the dialog.
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null when the fragment was not built through create.
        var subType: SubscriptionType? = null
        val args = arguments
        if (args != null && args.containsKey(SUB_TYPE))
            subType = args.getSerializable(SUB_TYPE) as SubscriptionType

        // Back press and outside taps can close the dialog without calling either listener method.
        isCancelable = true

        this.view.findViewById<Button>(R.id.btn_terms).setOnClickListener {
            subscribeDialogListener?.onTermsClick()
        }
        this.view.findViewById<Button>(R.id.btn_subscribe).setOnClickListener {
            if (subType != null)
                subscribeDialogListener?.onSubscribeClick(subType)
            else {
                Log.w("SubscribeDialogFragment", "subType == NULL")
            }
            // Dismisses even when no type or listener is present.
            dismiss()
        }

    }

    companion object {

        private const val SUB_TYPE = "com.cynolix.cynolix.ui.dialogs.SUB_TYPE"

        fun create(subtype: SubscriptionType): SubscribeDialogFragment {
            val fragment = SubscribeDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(SUB_TYPE, subtype)
            fragment.arguments = bundle
            return fragment
        }

    }

}
