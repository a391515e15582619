/*
 * Shows a full-width, non-cancellable two-button dialog whose message is rendered from HTML, and
 * maps the buttons to ConfirmListener callbacks. The init block sets up the window, fills
 * tvMessage through formatHtml and registers the dialog as its own click handler. onClick always
 * dismisses before calling the listener, and a null listener makes both buttons a plain close.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.it.wiseupfood.R

class ConfirmDialog(context: Context, title: String, message: String) : Dialog(context),
    View.OnClickListener {

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    private var listener: ConfirmListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val tvMessage = findViewById<TextView>(R.id.tvMessage)
        tvMessage.setText(formatHtml(message))
        findViewById<TextView>(R.id.tvButton1).setOnClickListener(this)
        findViewById<TextView>(R.id.tvButton2).setOnClickListener(this)


    }

    /**
     * Converts markup to styled text: on API 24 (N) and newer it uses the overload that takes
     * flags, passing 0, which is legacy mode. Older releases fall back to the single-argument
     * form.
     */
    fun formatHtml(html: String): Spanned {
        val result: Spanned
        result = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(html, 0)
        } else {
            Html.fromHtml(html)
        }
        return result
    }

    override fun onClick(v: View) {
        when (v.id) {
            // tvButton1 leads to onDismiss and tvButton2 to onConfirm, so the first button is the
            // negative action, unlike AgeConfirmDialog where tvButton1 confirms.
            R.id.tvButton1 -> {
                dismiss()
                listener?.onDismiss()
            }
            R.id.tvButton2 -> {
                dismiss()
                listener?.onConfirm()
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm()
        fun onDismiss()
    }

}
