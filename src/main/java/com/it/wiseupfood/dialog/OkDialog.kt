/*
 * Shows a full-width, single-button message dialog with an optional title and passes the button
 * tap to OkListener. A back press also closes it, but without calling onOk, and outside touches
 * are ignored.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.TextView
import com.it.wiseupfood.R

class OkDialog(context: Context, title: String, message: String) : Dialog(context) {

    fun getListener(): OkListener? {
        return listener
    }

    fun setListener(listener: OkListener?) {
        this.listener = listener
    }

    private var listener: OkListener? = null

    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_ok)

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setLayout(MATCH_PARENT, WRAP_CONTENT)
            setCanceledOnTouchOutside(false)
            setCancelable(true)

            // An empty title hides the title view entirely. For example, OkDialog(ctx, "",
            // "Saved") shows only "Saved".
            if (TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tvTitle).setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tvTitle).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvTitle).setText(title + "")
            }

            findViewById<TextView>(R.id.tvMessage).setText(message + "")
            // Lets a long message scroll inside the TextView when the layout limits its height.
            findViewById<TextView>(R.id.tvMessage).setMovementMethod(ScrollingMovementMethod())
            // onOk runs before dismiss, so the dialog is still showing while the listener works.
            findViewById<TextView>(R.id.tvButton).setOnClickListener {
                listener?.onOk()
                dismiss()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OkListener {
        fun onOk()
    }

}
