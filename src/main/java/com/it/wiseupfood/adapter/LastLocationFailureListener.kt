/*
 * Logs a fixed debug message and prints the stack trace when the task it is attached to fails.
 */
package com.it.wiseupfood.adapter

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

internal object LastLocationFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.d("MapDemoActivity", "Error trying to get last GPS location")
        e.printStackTrace()
    }
}
