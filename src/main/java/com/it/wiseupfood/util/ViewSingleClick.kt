/*
 * Wraps the lambda so that repeated taps within two seconds are dropped.
 */
package com.it.wiseupfood.util

import android.view.View

fun View.setOnSingleClickListener(onSingleClick: (View) -> Unit) =
    setOnClickListener(SingleClickListener(callback = onSingleClick))
