/*
 * Single-method callback for a back action; implementers decide what onBack does.
 */
package com.it.wiseupfood.util

interface BackHandler {
    fun onBack()
}
