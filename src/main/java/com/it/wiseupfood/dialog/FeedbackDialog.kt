/*
 * Shows a bottom-anchored feedback form, keeps the trimmed text of its description field in text,
 * and hands it to FeedbackListener on submit. A TextWatcher updates text on every edit, and the
 * submit button reads it. A soft-keyboard callback scrolls the form to its bottom shortly after
 * the keyboard appears. Any exception during setup is printed and swallowed, which can leave the
 * dialog only partly wired.
 */
package com.it.wiseupfood.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.it.wiseupfood.R
import com.it.wiseupfood.SoftKeyboardListener
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView

class FeedbackDialog(context: Activity, title: String, message: String) : Dialog(context) {

    fun getListener(): FeedbackListener? {
        return listener
    }

    fun setListener(listener: FeedbackListener?) {
        this.listener = listener
    }

    private var listener: FeedbackListener? = null

    /**
     * Holds the latest trimmed description. It is empty until the user types and goes back to
     * empty when the field is cleared.
     */
    var text:String = ""

    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.send_feedback)

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setLayout(MATCH_PARENT, WRAP_CONTENT)

            // Scroll to the bottom once the soft keyboard is shown
            SoftKeyboardListener.attach(context,object :SoftKeyboardListener.KeyboardVisibilityCallback{
                override fun onVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        // The scroll runs 100 ms after the keyboard becomes visible rather than at
                        // once. The Handler binds to the looper of the thread that built the
                        // dialog.
                        Handler().postDelayed({
                            val scrollView: ScrollView = findViewById(R.id.scrollView)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN); }, 100
                        )
                    }

                }

            })


            window!!.setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            findViewById<TextView>(R.id.tvMessage).setMovementMethod(ScrollingMovementMethod())
            // Non-empty text is passed to onSubmit and the dialog closes. Empty text still
            // triggers onSubmit with "" but leaves the dialog open.
            findViewById<RoundTextView>(R.id.tvButton).setOnClickListener {
                if(!text.isNullOrEmpty()) {
                    listener?.onSubmit(text)
                    dismiss()
                }else{
                    listener?.onSubmit(text)
                }
            }

            findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
                dismiss()
            }

            findViewById<RoundEditText>(R.id.etDescription).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(editable: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Whitespace counts as non-empty here but trims away. Typing "   " sets text
                    // to "", so submit keeps the dialog open.
                    if(s.isNotEmpty()) {
                        text = s.toString().trim()
                    }else{
                        text = ""
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface FeedbackListener {
        fun onSubmit(feedback: String)
    }

}
