/*
 * Shows the second tour page and builds the title_home text from two string resources, colouring
 * its opening and closing parts orange. onViewCreated picks the three parts, and singleTextView
 * appends them to one builder, spanning each outer part as soon as it is appended.
 */
package com.cynolix.cynolix.ui.fragments.more.tour

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.cynolix.cynolix.R
import com.cynolix.cynolix.ui.base.BaseFragment
import com.cynolix.cynolix.ui.inflater.Layout

@Layout(id = R.layout.fragment_tour_2)
class Tour2Fragment : BaseFragment() {

    companion object {
        fun create(): Tour2Fragment {
            return Tour2Fragment()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startPart = getText(R.string.tour_2_home) as String
        val middlePart = getText(R.string.tour_2_text) as String

        // The first part is the home string twice with a blank line between, the middle is the
        // body text padded by one space on each side, and the last part is the home string again.
        singleTextView(view!!.findViewById(R.id.title_home), "$startPart\n\n$startPart", " $middlePart ", startPart)
    }

    // Colours the first and last parts orange as clickable spans
    private fun singleTextView(textView: TextView, startPart: String, middlePart: String, endPart: String) {
        val spanText = SpannableStringBuilder()

        spanText.append(startPart)
        // The range is computed right after appending, so length minus the part's length is where
        // the part starts; a 10-character first part spans 0 to 10.
        spanText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View?) {

                    }

                    // Sets the orange colour and drops the default link underline; context!!
                    // requires the fragment to still be attached whenever the text is drawn.
                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = ContextCompat.getColor(context!!, R.color.colorOrange)
                        textPaint.isUnderlineText = false
                    }
                },
                spanText.length - startPart.length,
                spanText.length
                , 0
        )

        spanText.append(middlePart)

        spanText.append(endPart)
        // Same range rule: with a 12-character middle and a 4-character end, the builder reaches
        // 26, so this span covers 22 to 26.
        spanText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {

                    }

                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = ContextCompat.getColor(context!!, R.color.colorOrange)
                        textPaint.isUnderlineText = false
                    }
                },
                spanText.length - endPart.length,
                spanText.length

                , 0
        )

        // Without LinkMovementMethod, the TextView does not pass touches on to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spanText, TextView.BufferType.SPANNABLE)
    }
}
