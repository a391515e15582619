package com.it.wiseupfood

/**
 * Implemented by the activity that reacts when the server reports the account deactivated (401).
 */
interface AccountStatusListener {
    fun showDeactivationDialog()
}
