/*
 * Shows a full-width age confirmation dialog and reports the user's choice through
 * AgeConfirmListener. The init block inflates the layout and routes both buttons and the cross
 * icon to onClick, which dismisses first and then notifies the listener. With no listener set,
 * every tap only closes the dialog.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView

class AgeConfirmDialog(context: Context, title: String, message: String) : Dialog(context),
    View.OnClickListener {

    fun setListener(listener: AgeConfirmListener?) {
        this.listener = listener
    }

    private var listener: AgeConfirmListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm_age)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches are both blocked, so the user can close it only through
        // the three wired views.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<RoundTextView>(R.id.tvButton1).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvButton2).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCross).setOnClickListener(this)


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvButton1 -> {
                dismiss()
                // The remember-me checkbox is read after dismiss() and its checked state goes to
                // onConfirm, so the confirm path carries the user's choice.
                listener?.let {
                    val cbRememberMe = findViewById<CheckBox>(R.id.cb_remember_me)
                        it.onConfirm(cbRememberMe.isChecked)
                }
            }
            // The second button and the cross icon share one outcome, onCancel, so a caller cannot
            // tell them apart.
            R.id.tvButton2,R.id.ivCross -> {
                dismiss()
                listener?.onCancel()
            }
        }
    }

    interface AgeConfirmListener {
        fun onConfirm(rememberMe: Boolean)
        fun onCancel()
    }

}
