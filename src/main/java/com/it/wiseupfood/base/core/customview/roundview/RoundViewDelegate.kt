package com.it.wiseupfood.base.core.customview.roundview

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Draws the rounded background of a round view; setting backgroundColor repaints it.
 */
class RoundViewDelegate(private val view: View) {

    var cornerRadius = 8 * view.resources.displayMetrics.density

    var backgroundColor: Int = 0
        set(value) {
            field = value
            view.background = GradientDrawable().apply {
                cornerRadius = this@RoundViewDelegate.cornerRadius
                setColor(value)
            }
        }
}
