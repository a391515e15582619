/*
 * Supplies a per-item vertical translation. The helpers derive a value 10% larger and a negated
 * dimension that serves as the hidden offset.
 */
package com.tenclouds.fluidbottomnavigation.view

import android.content.Context
import com.it.wiseupfood.R

interface TranslationProvider {
    fun getTranslation(context: Context): Float

    object TranslationDefaults {
        /**
         * For example, 20f becomes 22f.
         */
        fun scaledTranslation(provider: TranslationProvider, context: Context) = provider.getTranslation(context) * 11 / 10
        fun hiddenTranslation(provider: TranslationProvider, context: Context) = -(context.resources?.getDimension(R.dimen.fluidBottomNavigationItemTranslationY) ?: 0f)
    }
}
