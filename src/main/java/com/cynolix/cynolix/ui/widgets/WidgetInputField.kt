/*
 * Vertical container holding one full-width EditText built in code.
 */
package com.cynolix.cynolix.ui.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A single text input; android:hint and android:inputType set on the widget are passed to its
 * EditText.
 */
class WidgetInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above init so the EditText exists when the init block configures and adds it.
     */
    private val editText = EditText(context)

    init {
        orientation = VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        // Indices 0 and 1 follow the attribute array's order; a missing hint reads as null, and a
        // missing inputType as plain text.
        editText.hint = typedArray.getText(0)
        editText.inputType = typedArray.getInt(1, InputType.TYPE_CLASS_TEXT)
        typedArray.recycle()
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getText(): String = editText.text.toString()

    fun clear() {
        editText.setText("")
    }
}
