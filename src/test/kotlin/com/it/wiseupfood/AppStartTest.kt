package com.it.wiseupfood

import android.content.Context
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.splash.SplashFragment
import com.it.wiseupfood.tutorial.TutorialFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsToSplashThenTutorialOnFirstStartAndSignInOnceSeen() {
        AppHarness.start()
        val first = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertTrue(AppHarness.current(first) is SplashFragment)
        AppHarness.waitUntil("the tutorial") { AppHarness.current(first) is TutorialFragment }

        RuntimeEnvironment.getApplication().getSharedPreferences("wiseupfood", Context.MODE_PRIVATE)
            .edit().putString("isShow", "no").commit()
        val second = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        AppHarness.waitUntil("the sign-in screen") { AppHarness.current(second) is SignInFragment }
    }
}
