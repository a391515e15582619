/*
 * Password transformation that shows each character as a large filled circle and widens the letter
 * spacing while the field has text.
 */
package com.it.wiseupfood

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

class PasswordMask : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        if (view is EditText){
            view.letterSpacing = when {
                source.isNotEmpty() -> 0.3f
                else -> 0f
            }
            // A new watcher is added each time a transformation is requested, so the spacing
            // follows later edits, not just the text present now.
            view.addTextChangedListener(MaskTextWatcher(view))
        }
        return MaskedCharSequence(source)
    }

    // Shows every character of the source as a filled circle
    private inner class MaskedCharSequence(private val mSource: CharSequence) : CharSequence {
        override fun get(startIndex: Int): Char = '\u2B24'
        override val length: Int
            get() = mSource.length
        override fun subSequence(startIndex: Int, endIndex: Int) = mSource.subSequence(startIndex, endIndex)
    }
}
