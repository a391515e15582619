package com.it.wiseupfood

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.AppHarness.waitUntil
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.IdentityHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** Steps a person takes to reach a product's screen, and what the product tests read back from it and the stand-in. */
internal object ProductSteps {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("wiseupfood", Context.MODE_PRIVATE)
    val base get() = "http://127.0.0.1:${AppHarness.server.port()}/"

    /** Starts the stand-in; statics outlive a test in Robolectric's shared class loader, so they start as a fresh app process has them. */
    fun freshProcess() {
        AppHarness.start()
        MoreFragment.guestMode = false
        HomeListFragment.isFiltering = false
        HomeListFragment.shouldRefreshList = false
        ProductDetailFragment.isScanMode = false
        prefs.edit().putString("isShow", "no").commit()
    }


    fun signedIn(): MainActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil("sign-in") { AppHarness.current(start) is SignInFragment }
        start.findViewById<EditText>(R.id.etEmailId).setText("test@example.com")
        start.findViewById<EditText>(R.id.edtPassword).setText("Password@123")
        start.findViewById<View>(R.id.tvButton).performClick()
        return follow(MainActivity::class.java)
    }

    fun guest(): MainActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil("sign-in") { AppHarness.current(start) is SignInFragment }
        start.findViewById<View>(R.id.tvGuest).performClick()
        return follow(MainActivity::class.java)
    }

    fun <T : Activity> follow(type: Class<T>): T {
        var started: Intent? = null
        waitUntil("${type.simpleName} to start") { started = startedOf(type); started != null }
        return Robolectric.buildActivity(type, started).setup().get()
    }

    fun startedOf(type: Class<*>): Intent? {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.component?.className == type.name) return next
        }
    }

    /** The Home row showing [name], laid out, or null. */
    fun rowNamed(main: MainActivity, name: String): View? {
        val home = AppHarness.current(main) as? HomeListFragment ?: return null
        val list = main.findViewById<RecyclerView>(R.id.rv_home) ?: return null
        val i = home.items.indexOfFirst { it.name == name }
        if (i < 0 || i >= (list.adapter?.itemCount ?: 0)) return null
        list.scrollToPosition(i)                                  // as a person scrolls to it
        val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: return null
        return if (row.findViewById<TextView>(R.id.tv_name).text.toString() == name) row else null
    }

    /** Taps the Home row of [name] and waits for the detail it opens to show the product with its tabs. */
    fun open(main: MainActivity, name: String): ProductDetailFragment {
        tapRow(main, name)
        val detail = detail(main)
        waitUntil("the detail of $name") { text(detail, R.id.tv_name) == name && tabs(detail).tabCount > 0 }
        return detail
    }

    fun tapRow(main: MainActivity, name: String) {
        var row: View? = null
        waitUntil("$name in the list") { row = rowNamed(main, name); row != null }
        row!!.performClick()
    }

    fun detail(main: MainActivity): ProductDetailFragment {
        waitUntil("the detail screen") { (AppHarness.current(main) as? ProductDetailFragment)?.view != null }
        return AppHarness.current(main) as ProductDetailFragment
    }

    /** Taps the section tab titled [title], as a person does, and waits for its list to be the one shown. */
    fun select(detail: ProductDetailFragment, title: String, list: Int) {
        val i = tabTitles(detail).indexOf(title)
        assertTrue("no tab $title in ${tabTitles(detail)}", i >= 0)
        tabs(detail).getTabAt(i)!!.view.performClick()
        waitUntil("the $title section") { shownSections(detail) == listOf(list) }
    }

    /** Row [i] of the detail's section list [list], laid out. */
    fun row(detail: ProductDetailFragment, list: Int, i: Int): View = row(detail.requireView().findViewById(list), i)

    fun row(list: RecyclerView, i: Int): View {
        waitUntil("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun rowText(list: RecyclerView, i: Int, id: Int) = row(list, i).findViewById<TextView>(id).text.toString()

    /** The text sent with the share chooser started last. */
    fun shared(main: MainActivity): String {
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    fun text(detail: ProductDetailFragment, id: Int) = detail.requireView().findViewById<TextView>(id).text.toString()

    fun drawable(view: ImageView) = shadowOf(view.drawable).createdFromResId

    fun tabs(detail: ProductDetailFragment) = detail.requireView().findViewById<TabLayout>(R.id.tabLayout)

    fun tabTitles(detail: ProductDetailFragment) = tabs(detail).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    val sections = listOf(R.id.rv_video, R.id.rv_nutrition, R.id.rv_recipes, R.id.rv_source, R.id.rv_brand, R.id.rv_coupon, R.id.rv_undefine)

    /** The section lists the screen shows now. */
    fun shownSections(detail: ProductDetailFragment) =
        sections.filter { detail.requireView().findViewById<View>(it).visibility == View.VISIBLE }

    /** The image the zoom screen in front was opened with. */
    fun zoomed(main: MainActivity): String {
        waitUntil("the zoom screen") { AppHarness.current(main) is PhotoZoomFragment }
        return AppHarness.current(main)!!.requireArguments().getString("image")!!
    }

    inline fun <reified T : android.app.Dialog> shown(): T {
        waitUntil("a ${T::class.java.simpleName}") { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T
    }

    /**
     * Runs the main looper task by task and plays the device as soon as the scanned product's screen asks it:
     * Play services connects, the location settings are on, and the fused provider's last location is [at].
     * The server holds the product's detail until then, as a phone's cached location comes before the network.
     */
    fun answeringTheLocation(at: Location, scan: () -> MainActivity, done: () -> Boolean): MainActivity {
        val looper = shadowOf(Looper.getMainLooper())
        FusedLocationDevice.asked.clear()
        val hold = java.util.concurrent.CountDownLatch(1).also { AppHarness.server.detailHold = it }
        try {
            val main = scan()
            var connected = false
            var answered = false
            val end = System.currentTimeMillis() + 20_000
            while (!done()) {
                assertTrue("timed out waiting for the scan report", System.currentTimeMillis() < end)
                if (looper.isIdle) { looper.idleFor(Duration.ofMillis(10)); Thread.sleep(2) } else looper.runOneTask()
                val detail = AppHarness.current(main) as? ProductDetailFragment
                if (!connected && detail?.view != null) {
                    connected = true
                    val client = detail.googleApiClient
                    (inside(client) { it is GoogleApiClient.ConnectionCallbacks && it.javaClass.name.startsWith("com.it.wiseupfood") }
                        as GoogleApiClient.ConnectionCallbacks).onConnected(null)
                    @Suppress("UNCHECKED_CAST")
                    (inside(client) { it is BasePendingResult<*> } as BasePendingResult<LocationSettingsResult>)
                        .setResult(LocationSettingsResult(Status(LocationSettingsStatusCodes.SUCCESS)))
                }
                FusedLocationDevice.asked.removeFirstOrNull()?.let { it.setResult(at); answered = true; hold.countDown() }
            }
            assertTrue("the location was never asked for", answered)
            return main
        } finally {
            hold.countDown()
            AppHarness.server.detailHold = null
        }
    }

    /** The first object inside [root]'s Play services internals (fields, collections, arrays) that [match] accepts. */
    fun inside(root: Any, match: (Any) -> Boolean): Any {
        val seen = IdentityHashMap<Any, Boolean>()
        val queue = ArrayDeque<Any>().apply { add(root) }
        while (queue.isNotEmpty()) {
            val o = queue.removeFirst()
            if (seen.put(o, true) != null) continue
            if (o !== root && match(o)) return o
            when {
                o is Collection<*> -> o.filterNotNullTo(queue)
                o is Map<*, *> -> o.values.filterNotNullTo(queue)
                o is Array<*> -> o.filterNotNullTo(queue)
                o.javaClass.name.startsWith("com.google.android.gms") -> {
                    var c: Class<*>? = o.javaClass
                    while (c != null && c != Any::class.java) {
                        for (f in c.declaredFields) {
                            if (java.lang.reflect.Modifier.isStatic(f.modifiers) || f.type.isPrimitive) continue
                            f.isAccessible = true
                            f.get(o)?.let(queue::add)
                        }
                        c = c.superclass
                    }
                }
            }
        }
        throw AssertionError("nothing found inside $root")
    }

    fun token() = prefs.getString("Token", "")!!

    fun http(method: String, path: String): String {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer ${token()}")
        return c.inputStream.bufferedReader().readText()
    }

    /** Product ids in the signed-in customer's favourites on the server. */
    fun serverFavourites(): Set<String> =
        Regex("\"id\":\"(\\d+)\"").findAll(http("GET", "products/favourites/?page=1&size=100")).map { it.groupValues[1] }.toSet()

    fun favourite(id: String, add: Boolean) { http(if (add) "POST" else "DELETE", "products/$id/favourite/") }

    /** A finger pulling the list down from its top, past the refresh distance. */
    fun pullDown(swipe: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        val x = swipe.width / 2f
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in 1..20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y * 10, MotionEvent.ACTION_MOVE, x, 10f + y * 40, 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 810f, 0))
        assertTrue(swipe.isRefreshing)
        // Robolectric draws no frames, so the spinner's settle animation never ends by itself: end it
        // as the last drawn frame does (ViewGroup calls the animated child's onAnimationEnd).
        val spinner = (0 until swipe.childCount).map(swipe::getChildAt).first { it.javaClass.simpleName == "CircleImageView" }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }
}

/** The phone's fused location provider: the test answers each last-location request the app makes. */
@Implements(value = FusedLocationProviderClient::class, isInAndroidSdk = false)
class FusedLocationDevice {
    @Implementation
    fun getLastLocation(): Task<Location> = TaskCompletionSource<Location>().also { asked.add(it) }.task

    companion object {
        val asked = ArrayList<TaskCompletionSource<Location>>()
    }
}
