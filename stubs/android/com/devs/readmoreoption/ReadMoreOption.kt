// Stand-in for devendroid ReadMoreOption (com.github.devendroid:ReadMoreOption), not served on Maven Central:
// folds a long text to its first lines (or characters) with a clickable "more" label, and shows the whole
// text with a "less" label once that is tapped. Only the builder options the app calls.
package com.devs.readmoreoption

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class ReadMoreOption private constructor(private val builder: Builder) {

    fun addReadMoreTo(textView: TextView?, text: CharSequence) {
        if (textView == null) return
        textView.text = text
        if (builder.textLengthType == TYPE_CHARACTER) {
            if (text.length > builder.textLength) fold(textView, text, builder.textLength)
            return
        }
        // The line breaks are known only once the view is laid out.
        textView.post {
            val layout = textView.layout
            if (layout != null && layout.lineCount > builder.textLength) {
                fold(textView, text, layout.getLineEnd(builder.textLength - 1))
            }
        }
    }

    private fun fold(textView: TextView, text: CharSequence, end: Int) {
        // Leaves room on the last kept line for "... " and the label.
        val cut = maxOf(0, minOf(end, text.length) - builder.moreLabel.length - 4)
        textView.text = SpannableStringBuilder(text.subSequence(0, cut)).append("... ")
            .append(label(builder.moreLabel, builder.moreLabelColor) { expand(textView, text) })
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun expand(textView: TextView, text: CharSequence) {
        textView.text = SpannableStringBuilder(text)
            .append(label(builder.lessLabel, builder.lessLabelColor) { addReadMoreTo(textView, text) })
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun label(text: String, color: Int, onClick: () -> Unit): SpannableString {
        val span = SpannableString(text)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = builder.labelUnderLine
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    class Builder(@Suppress("unused") private val context: Context) {
        internal var textLength = 100
        internal var textLengthType = TYPE_CHARACTER
        internal var moreLabel = "read more"
        internal var lessLabel = "read less"
        internal var moreLabelColor = Color.BLUE
        internal var lessLabelColor = Color.BLUE
        internal var labelUnderLine = false
        internal var expandAnimation = false

        fun textLength(length: Int, type: Int) = apply { textLength = length; textLengthType = type }
        fun moreLabel(label: String) = apply { moreLabel = label }
        fun lessLabel(label: String) = apply { lessLabel = label }
        fun moreLabelColor(color: Int) = apply { moreLabelColor = color }
        fun lessLabelColor(color: Int) = apply { lessLabelColor = color }
        fun labelUnderLine(underLine: Boolean) = apply { labelUnderLine = underLine }
        fun expandAnimation(animate: Boolean) = apply { expandAnimation = animate }
        fun build() = ReadMoreOption(this)
    }

    companion object {
        const val TYPE_LINE = 1
        const val TYPE_CHARACTER = 2
    }
}
