package com.it.wiseupfood

import android.app.Application
import com.it.wiseupfood.AppComponent
import com.it.wiseupfood.core.di.component.DaggerAppComponent
import com.it.wiseupfood.core.di.component.module.AppModule
import com.it.wiseupfood.core.di.component.module.NetworkModule

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Runs before the component is built and before Analytics starts.
        com.facebook.n0.b.a.c_2.a(this)

        // Built before Analytics.init, so getComponent() works for any code that runs from here
        // on.
        mMyComponent = DaggerAppComponent
            .builder()
            .networkModule(NetworkModule(this))
            .appModule(AppModule)
            .build()

        Analytics.init(this)
        Analytics.get().track(Analytics.Source.APP)
    }

    companion object {
        /**
         * Assigned only in onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mMyComponent: AppComponent

        /** Returns the application-wide dependency component. */
        fun getComponent(): AppComponent {
            return mMyComponent
        }
    }
}
