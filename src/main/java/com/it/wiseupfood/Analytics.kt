package com.it.wiseupfood

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: events go to Firebase Analytics under the source that sends them.
 */
class Analytics private constructor(private val firebaseAnalytics: FirebaseAnalytics) {

    enum class Source { APP }

    fun track(source: Source) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, Bundle().apply {
            putString(FirebaseAnalytics.Param.SOURCE, source.name.lowercase())
        })
    }

    companion object {
        private lateinit var instance: Analytics

        fun init(application: Application) {
            instance = Analytics(FirebaseAnalytics.getInstance(application))
        }

        fun get(): Analytics = instance
    }
}
