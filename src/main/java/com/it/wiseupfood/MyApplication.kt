/*
 * Initializes app-wide services when the process starts: Fresco image loading, then the dependency
 * component built from an ApplicationHolder wrapping this Application and PreferencesProvider,
 * then Analytics, which records an APP-source event.
 */
package com.it.wiseupfood

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.it.wiseupfood.di.component.ComponentImpl
import com.it.wiseupfood.di.component.InjectorComponent
import com.it.wiseupfood.provider.ApplicationHolder
import com.it.wiseupfood.provider.PreferencesProvider

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        Fresco.initialize(this)

        component = ComponentImpl
            .builder()
            .applicationHolder(ApplicationHolder(this))
            .preferencesProvider(PreferencesProvider)
            .build()

        Analytics.init(this)
        Analytics.get().track(Analytics.Source.APP)
    }

    companion object {
        /**
         * Assigned only in onCreate; calling getComponent before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var component: InjectorComponent

        /** Returns the application-wide dependency component. */
        fun getComponent(): InjectorComponent {
            return component
        }
    }
}
