package com.it.wiseupfood

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import com.tenclouds.fluidbottomnavigation.FluidBottomNavigation
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Steps a person takes to reach the Settings tab, and what the tests read back from the screen and the stand-in. */
internal object SettingsSteps {
    const val PASSWORD = "Secret@123"

    /** A new account at the stand-in, so the changes a test makes stay out of the seed account others sign in with. */
    fun newAccount(first: String = "Sam", last: String = "Cook"): String {
        AppHarness.start()
        val email = "settings-${System.nanoTime()}@example.com"
        val (code, body) = http("POST", "customer/add/", mapOf("email" to email, "password" to PASSWORD, "first_name" to first, "last_name" to last))
        assertEquals(body, 200, code)
        return email
    }

    /** From StartActivity: signs in with [email] (or as a guest when null) and opens the main screen the app starts. */
    fun signIn(email: String?): MainActivity {
        AppHarness.start()
        AccountSteps.prefs().edit().putString("isShow", "no").commit()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        AppHarness.waitUntil("the sign-in screen") { AppHarness.current(start).let { it is SignInFragment && it.view != null } }
        if (email == null) {
            start.findViewById<View>(R.id.tvGuest).performClick()
        } else {
            start.findViewById<TextView>(R.id.etEmailId).text = email
            start.findViewById<TextView>(R.id.edtPassword).text = PASSWORD
            start.findViewById<View>(R.id.tvButton).performClick()
        }
        var next: Intent? = null
        AppHarness.waitUntil("the main screen") {
            next = shadowOf(start).nextStartedActivity ?: next
            next?.component?.className == MainActivity::class.java.name
        }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Taps the Settings tab of the bottom bar and waits for the settings list. */
    fun settingsTab(main: MainActivity): MoreFragment {
        val bar = main.findViewById<FluidBottomNavigation>(R.id.fluidBottomNavigation)
        (bar.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        AppHarness.waitUntil("the settings list") {
            (AppHarness.current(main) as? MoreFragment)?.view?.findViewById<View>(R.id.ll_setting)?.visibility == View.VISIBLE
        }
        return AppHarness.current(main) as MoreFragment
    }

    /** Taps the row [row] of Settings and waits for the screen of type [T] with its view. */
    inline fun <reified T : Fragment> open(main: MainActivity, row: Int): T {
        (AppHarness.current(main) as MoreFragment).requireView().findViewById<View>(row).performClick()
        AppHarness.waitUntil("the screen ${T::class.java.simpleName}") { AppHarness.current(main).let { it is T && it.view != null } }
        return AppHarness.current(main) as T
    }

    fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()
    fun Fragment.type(id: Int, value: String) { requireView().findViewById<TextView>(id).text = value }
    fun Fragment.tap(id: Int) { requireView().findViewById<View>(id).performClick() }
    fun Fragment.visibility(id: Int): Int = requireView().findViewById<View>(id).visibility

    /** The dialog on top, once one with [title] shows. */
    fun dialog(title: String): Dialog {
        AppHarness.waitUntil("the dialog \"$title\"") {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.tvTitle)?.text.toString() == title } == true
        }
        return ShadowDialog.getLatestDialog()
    }

    fun Dialog.message(): String = findViewById<TextView>(R.id.tvMessage).text.toString()

    /** The lines a ValidationDialog lists. */
    fun Dialog.lines(): List<String> {
        val list = findViewById<ViewGroup>(R.id.llValidation)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
    }

    fun Dialog.ok() { findViewById<View>(R.id.tvButton).performClick() }

    /** The app's FileProvider, created as a phone creates the manifest's providers at start. Its paths are kept in a
     *  static cache, which outlives the test's own data directory here (a phone starts a new process): cleared first. */
    fun fileProvider() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val info = RuntimeEnvironment.getApplication().packageManager
            .resolveContentProvider("com.it.wiseupfood.provider", PackageManager.GET_META_DATA)!!
        Robolectric.buildContentProvider(FileProvider::class.java).create(info)
    }

    /** The next activity the app started for a result whose intent has [action] (earlier ones, e.g. permission requests, are passed over). */
    fun startedForResult(activity: Activity, action: String): Intent {
        var next: Intent? = null
        AppHarness.waitUntil("the app to start $action") {
            next = shadowOf(activity).nextStartedActivityForResult?.intent ?: next
            next?.action == action
        }
        return next!!
    }

    /** Runs the crop screen the app started on its picture and hands its result back to [main]: the cropped file's bytes. */
    fun runCrop(main: MainActivity): ByteArray {
        var started: ShadowActivity.IntentForResult? = null
        AppHarness.waitUntil("the crop screen") {
            started = shadowOf(main).nextStartedActivityForResult ?: started
            started?.intent?.component?.className == CropImageActivity::class.java.name
        }
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, started!!.intent).setup().get()
        val result = shadowOf(crop).resultIntent
        shadowOf(main).receiveResult(started!!.intent, shadowOf(crop).resultCode, result)
        val uri = result.getParcelableExtra<Uri>(CropImage.CROP_IMAGE_EXTRA_RESULT)
        return if (uri == null) ByteArray(0) else File(uri.path!!).readBytes()
    }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    // ---------------------------------------------------------------- the stand-in, as a second client

    fun http(method: String, path: String, form: Map<String, String> = emptyMap(), token: String? = null): Pair<Int, String> {
        val c = URL("http://127.0.0.1:${AppHarness.server.port()}/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (form.isNotEmpty()) {
            c.doOutput = true
            c.outputStream.use { out ->
                out.write(form.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
            }
        }
        val code = c.responseCode
        val body = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        return code to body
    }

    fun bytes(url: String): ByteArray = (URL(url).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }

    /** Signs in at the stand-in with [password]: the token, or null when refused. */
    fun token(email: String, password: String = PASSWORD): String? {
        val (code, body) = http("POST", "customer/login/", mapOf("email" to email, "password" to password))
        return if (code == 200) JsonParser.parseString(body).asJsonObject["access_token"].asString else null
    }

    fun profile(email: String, password: String = PASSWORD): JsonObject =
        JsonParser.parseString(http("GET", "customer/profile/", token = token(email, password)).second).asJsonObject

    /** Gives the account a profile picture at the stand-in, as an earlier upload from the app would have. */
    fun uploadPicture(email: String, picture: ByteArray): String {
        val boundary = "settings-boundary"
        val c = URL("http://127.0.0.1:${AppHarness.server.port()}/customer/profile/image/").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer ${token(email)}")
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        val body = ByteArrayOutputStream()
        body.write("--$boundary\r\nContent-Disposition: form-data; name=\"image\"; filename=\"me.jpg\"\r\n\r\n".toByteArray())
        body.write(picture)
        body.write("\r\n--$boundary--\r\n".toByteArray())
        c.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, c.responseCode)
        return profile(email)["image"].asString
    }

    fun lastMessage(): JsonObject = AppHarness.server.messages().last()
}
