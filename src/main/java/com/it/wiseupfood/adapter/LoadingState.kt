package com.it.wiseupfood.adapter

/**
 * Loading state shared by the product detail screens: whether loading may be shown at all, and
 * whether it is shown now.
 */
object LoadingState {
    var isEnabled = true
    var isVisible = false
        private set

    fun setIsVisible(visible: Boolean) {
        isVisible = visible
    }
}
