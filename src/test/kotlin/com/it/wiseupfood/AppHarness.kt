package com.it.wiseupfood

import android.content.pm.Signature
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.Server
import org.junit.Assert.fail
import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in once and points the app at it; waits for the app's main looper. */
object AppHarness {
    val server: Server by lazy {
        Server.start(0).also { System.setProperty("wiseupfood.api.url", "http://127.0.0.1:${it.port()}/") }
    }

    /** Starts the stand-in and gives the installed app the signing certificate a phone reports. */
    fun start(): Server {
        // the property is process-wide while each Robolectric sandbox has its own stand-in: point the app at this one
        System.setProperty("wiseupfood.api.url", "http://127.0.0.1:${server.port()}/")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("3082"))
        // a phone creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.it.wiseupfood.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.it.wiseupfood.com.squareup.picasso")
        return server
    }

    /** Runs the main looper (and its delayed posts) until [done] holds, or fails after [seconds]. */
    fun waitUntil(what: String, seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun current(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.container)

    fun <T : View> FragmentActivity.view(id: Int): T = findViewById(id)
}
