/*
 * Shows the progress_loader layout in a transparent, title-less window. A back press closes it but
 * outside touches do not, and it offers no callback, so callers show and dismiss it themselves.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.it.wiseupfood.R

class ProgressDialog(context: Context) : Dialog(context) {
    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.progress_loader)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
