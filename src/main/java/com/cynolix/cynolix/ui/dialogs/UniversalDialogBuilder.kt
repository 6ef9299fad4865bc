/*
 * Fluent builder that fills one UniversalDialogConfig and turns it into a UniversalDialogFragment.
 * Every setter writes into that config and returns this, so calls chain and a later call overrides
 * an earlier one. Resource-id overloads resolve strings through the constructor's context at the
 * moment they are called.
 */
package com.cynolix.cynolix.ui.dialogs

import android.content.Context

import com.cynolix.cynolix.R

class UniversalDialogBuilder(private val context: Context) {

    private val config: UniversalDialogConfig = UniversalDialogConfig()

    /**
     * Defaults are an OK positive label and a dialog that cannot be cancelled; later setter calls
     * override both.
     */
    init {
        positiveLabel(R.string.ok).cancelable(false)
    }

    /**
     * Passes the config as it stands now; setters called afterwards are not part of this call.
     */
    fun build(): UniversalDialogFragment {
        return UniversalDialogFragment.getInstance(config)
    }

    fun title(title: String): UniversalDialogBuilder {
        config.title = title
        return this
    }

    /**
     * Null clears the title; otherwise the id is resolved to text and stored through
     * title(String).
     */
    fun title(titleId: Int?): UniversalDialogBuilder {
        if (titleId == null) {
            config.title = null
        } else {
            title(context.getString(titleId))
        }
        return this
    }

    fun message(message: String?): UniversalDialogBuilder {
        config.message = message
        return this
    }

    /**
     * Same rule as the title overload: null clears the message.
     */
    fun message(messageId: Int?): UniversalDialogBuilder {
        if (messageId == null) {
            config.message = null
        } else {
            message(context.getString(messageId))
        }
        return this
    }

    fun positiveLabel(positive: String): UniversalDialogBuilder {
        config.positiveLabel = positive
        return this
    }

    fun positiveLabel(positiveId: Int): UniversalDialogBuilder {
        return positiveLabel(context.getString(positiveId))
    }

    fun negativeLabel(negativeLabel: String): UniversalDialogBuilder {
        config.negativeLabel = negativeLabel
        return this
    }

    fun negativeLabel(negativeId: Int): UniversalDialogBuilder {
        return negativeLabel(context.getString(negativeId))
    }

    fun cancelable(cancelable: Boolean): UniversalDialogBuilder {
        config.cancelable = cancelable
        return this
    }

    fun positiveClick(action: Runnable): UniversalDialogBuilder {
        config.onPositiveClick = action
        return this
    }

    fun negativeClick(action: Runnable): UniversalDialogBuilder {
        config.onNegativeClick = action
        return this
    }
}
