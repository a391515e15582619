package com.it.wiseupfood.util

import android.os.SystemClock
import android.view.View

/**
 * Ignores clicks that arrive within [intervalMillis] of the last handled one.
 */
open class SingleClickListener(
    private var intervalMillis: Int = 2_000,
    private val callback: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // Elapsed realtime ignores wall-clock changes; rejected clicks leave lastClickTime
        // unchanged, so the window is not extended.
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        callback(v)
    }
}
