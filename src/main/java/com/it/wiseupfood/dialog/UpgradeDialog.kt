/*
 * Shows a full-width upgrade prompt that renders its message as HTML and offers a close icon and
 * two action buttons. Back press and outside taps cannot close it. Every button dismisses the
 * dialog first, and only the two action buttons then notify the optional listener. A caller must
 * call setListener before the user taps in order to receive either choice.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView

class UpgradeDialog(context: Context, message: String) :
    Dialog(context), View.OnClickListener {
    private var listener: UpgradeListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upgrade_app)
        // Clears the default window background so that only the layout's content is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setCanceledOnTouchOutside(false)
        // With both cancel paths off, only the buttons handled in onClick can close the dialog.
        setCancelable(false)
        findViewById<TextView>(R.id.tvMessage).text = formatHtml(message)
        findViewById<ImageView>(R.id.iv_cross).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_upgrade_now).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_remind_me).setOnClickListener(this)
    }

    fun setListener(listener: UpgradeListener?) {
        this.listener = listener
    }

    fun setRemindMeVisibility(visibility: Int) {
        findViewById<RoundTextView>(R.id.tv_remind_me).visibility = visibility
    }

    fun formatHtml(text: String): Spanned {
        // On API 24 and above, FROM_HTML_MODE_LEGACY keeps the same parsing as the older
        // single-argument call used below.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(text)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The close icon dismisses the dialog without calling the listener.
            R.id.iv_cross -> {
                dismiss()
            }
            R.id.tv_upgrade_now -> {
                dismiss()
                listener?.onUpgradeClicked()
            }
            R.id.tv_remind_me -> {
                dismiss()
                listener?.onRemindMeClicked()
            }
        }
    }

    interface UpgradeListener {
        fun onRemindMeClicked()
        fun onUpgradeClicked()
    }
}
