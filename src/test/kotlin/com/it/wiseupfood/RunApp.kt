/*
 * Starts the local test server, launches StartActivity, waits past the splash, then prints the
 * class name of the fragment shown next and each text that AccountSteps.texts reads from its view.
 */
package com.it.wiseupfood

import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.splash.SplashFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start under Robolectric, its host here (README): launches StartActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RunApp {

    @Test
    fun launch() {
        AppHarness.start()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // A fragment whose view is still null is not laid out yet, so its texts could not be read.
        AppHarness.waitUntil("the screen after the splash") {
            AppHarness.current(activity).let { it != null && it !is SplashFragment && it.view != null }
        }
        val screen = AppHarness.current(activity)!!
        println("== ${screen.javaClass.simpleName} shows:")
        AccountSteps.texts(screen.requireView()).forEach { println("  $it") }
    }
}
