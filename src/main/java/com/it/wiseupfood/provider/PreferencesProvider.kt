/*
 * Returns the private SharedPreferences file named "wiseupfood". Every call, with any Context,
 * reads the same file.
 */
package com.it.wiseupfood.provider

import android.content.Context
import android.content.SharedPreferences

object PreferencesProvider {

    fun providePreferences(app: Context): SharedPreferences = app.getSharedPreferences("wiseupfood", Context.MODE_PRIVATE)
}
