/*
 * Keeps an EditText's letter spacing at 0.3 em while it holds text and 0 when it is empty,
 * updating after every edit.
 */
package com.it.wiseupfood

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

class MaskTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        (view as EditText).letterSpacing = when {
            s.isNotEmpty() -> 0.3f
            else -> 0f
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
