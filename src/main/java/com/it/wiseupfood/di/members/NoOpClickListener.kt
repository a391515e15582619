/*
 * Shared do-nothing dialog button listener; pressing the button only dismisses the dialog.
 */
package com.it.wiseupfood.di.members

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
