/*
 * Shows a modal dialog whose title, message, button labels, click callbacks and cancelability come
 * from a serialized UniversalDialogConfig. getInstance stores the config in the fragment arguments
 * and onCreate reads it back. onCreateView then sets up the window, and onViewCreated fills the
 * views and wires the buttons. Every button tap and every pause of the fragment ends in dismiss.
 */
package com.cynolix.cynolix.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.cynolix.cynolix.R

/**
 * Dialog configured by a [UniversalDialogConfig].
 */
class UniversalDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreate, so the later non-null assertions rely on onCreate having run first.
     */
    private var config: UniversalDialogConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments.let {
            // A fragment built without getInstance has no config entry and fails here instead of
            // showing an empty dialog.
            if (!it.containsKey(ARG_CONFIG)) {
                throw IllegalArgumentException("No arguments specified")
            }
            config = arguments.getSerializable(ARG_CONFIG) as UniversalDialogConfig
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_universal_dialog, container, false)

        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns. The transparent background lets the layout draw its own
        // shape while the screen behind is still dimmed.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return view
    }

    /**
     * Because of this, the dialog never survives rotation or leaving the screen, and neither click
     * callback runs in that case.
     */
    override fun onPause() {
        dismiss()
        super.onPause()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is hidden only when it is null, while the message and the negative button are
        // also hidden when empty.
        if (config?.title != null) {
            view!!.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.title).text = config?.title
        }
        else {
            view!!.findViewById<TextView>(R.id.title).visibility = View.GONE
        }
        if (TextUtils.isEmpty(config?.message)) {
            view.findViewById<TextView>(R.id.message).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.message).text = config?.message
            view.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.positive).text = config?.positiveLabel
        if (TextUtils.isEmpty(config?.negativeLabel)) {
            view.findViewById<Button>(R.id.negative).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.negative).text = config?.negativeLabel

            view.findViewById<Button>(R.id.negative).visibility = View.VISIBLE
        }

        // The callback runs before dismiss, while the dialog is still attached.
        view.findViewById<Button>(R.id.positive).setOnClickListener {
            if (config?.onPositiveClick != null) {
                config?.onPositiveClick?.run()
            }
            dismiss()
        }
        view.findViewById<Button>(R.id.negative).setOnClickListener {
            if (config?.onNegativeClick != null) {
                config?.onNegativeClick?.run()
            }

            dismiss()
        }
        isCancelable = config!!.cancelable
    }

    companion object {
        /** String argument constants */
        private val ARG_CONFIG = "config"

        /**
         * Initiates the builder for configuration of the dialog.
         * @param context Context to use.
         * @return Builder
         */
        fun builder(context: Context): UniversalDialogBuilder {
            return UniversalDialogBuilder(context)
        }

        /**
         * Initiates the dialog when configuration is ready.
         * @param config Requested configuration.
         * @return UniversalDialogFragment instance.
         */
        fun getInstance(config: UniversalDialogConfig): UniversalDialogFragment {
            // Passing the config through arguments lets the framework restore it when the fragment
            // is recreated.
            val args = Bundle()
            args.putSerializable(ARG_CONFIG, config)
            val fragment = UniversalDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
