/*
 * Shows a modal dialog with a title, a subtitle and one row per entry in list, each row inflated
 * from validation_view and added to llValidation, and dismisses it when tvButton is tapped. All
 * setup runs in the constructor, so the dialog is complete as soon as it is built.
 */
package com.it.wiseupfood.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView

class ValidationDialog(context: Context, title: String, subTitle: String, list: List<String>?) :
    Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_validation)
        // A transparent window background leaves the layout's own background as the only one
        // drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog do not close it, so the button below is the way to dismiss it
        // by touch.
        setCanceledOnTouchOutside(false)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<RoundTextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvSubTitle).text = subTitle

        list?.let {
            // context must be an Activity here, or this cast throws when list is non-null.
            val layoutInflater: LayoutInflater = (context as Activity).layoutInflater
            for (index in 0 until it.size) {
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params without attaching it, and the addView call below attaches it.
                val view: View = layoutInflater.inflate(R.layout.validation_view, findViewById<LinearLayout>(R.id.llValidation), false)
                val dataString =
                    if (it[index] == "OTP") it[index] else it[index].toLowerCase().capitalize() //"text".capitalize() will give Text

                val textView = view.findViewById<TextView>(R.id.tvName)
                textView.text = dataString
                findViewById<LinearLayout>(R.id.llValidation).addView(view)
            }
        }

        findViewById<RoundTextView>(R.id.tvButton).setOnClickListener {
            dismiss()
        }
    }
}
