package com.it.wiseupfood

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import com.it.wiseupfood.SettingsSteps.tap
import com.it.wiseupfood.SettingsSteps.text
import com.it.wiseupfood.SettingsSteps.type
import com.it.wiseupfood.changepassword.ForgotPasswordFragment
import com.it.wiseupfood.changepassword.ResetPasswordFragment
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps a person takes on the start and account screens, and what the tests read back. */
internal object AccountSteps {
    const val EMAIL = "test@example.com"
    const val PASSWORD = "Password@123"

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("wiseupfood", Context.MODE_PRIVATE)

    /** Starts the app from its launcher activity (or with [intent]) against the stand-in. */
    fun launch(intent: Intent? = null): StartActivity {
        AppHarness.start()
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    inline fun <reified T : Fragment> waitFor(activity: FragmentActivity): T {
        AppHarness.waitUntil("the screen ${T::class.java.simpleName}") { AppHarness.current(activity).let { it is T && it.view != null } }
        return AppHarness.current(activity) as T
    }

    /** The sign-in screen of a start after the tutorial was seen. */
    fun signInScreen(): SignInFragment {
        AppHarness.start()
        prefs().edit().putString("isShow", "no").commit()
        return waitFor(launch())
    }

    /** Waits for [from] to start an activity of [type] and gives its intent. */
    fun nextActivity(from: Activity, type: Class<out Activity>): Intent {
        var next: Intent? = null
        AppHarness.waitUntil("${type.simpleName} to start") {
            next = shadowOf(from).nextStartedActivity ?: next
            next?.component?.className == type.name
        }
        return next!!
    }

    /** Signs in with the seed account by e-mail and opens the main screen the app starts. */
    fun logIn(rememberMe: Boolean): MainActivity {
        val signIn = signInScreen()
        signIn.type(R.id.etEmailId, EMAIL)
        signIn.type(R.id.edtPassword, PASSWORD)
        signIn.requireView().findViewById<CheckBox>(R.id.cb_remember_me).isChecked = rememberMe
        signIn.tap(R.id.tvButton)
        return Robolectric.buildActivity(MainActivity::class.java, nextActivity(signIn.requireActivity(), MainActivity::class.java)).setup().get()
    }

    /** Settings, Log Out, and "Yes" in the confirmation. */
    fun logOutFromSettings(main: MainActivity) {
        SettingsSteps.settingsTab(main).tap(R.id.tvLogout)
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(texts(confirm).contains("Are you sure you want to log out?"))
        val yes = listOf(R.id.tvButton1, R.id.tvButton2).map { confirm.findViewById<TextView>(it) }.first { it.text.toString() == "Yes" }
        yes.performClick()
    }

    /** Facebook's answer to the login the app asked for, delivered to the callback the app registered. */
    fun facebookSignedIn(signIn: SignInFragment, userId: String) {
        @Suppress("UNCHECKED_CAST")
        val callback = SignInFragment::class.java.getDeclaredField("facebookCallback")
            .apply { isAccessible = true }.get(signIn) as FacebookCallback<LoginResult>
        val token = AccessToken("facebook-access-token", "facebook-app", userId, listOf("public_profile", "email"),
            null, null, null, null, null, null)
        callback.onSuccess(LoginResult(token, setOf("public_profile", "email"), emptySet()))
    }

    /** Forgot password from the sign-in screen for the seed account; gives the reset screen it opens. */
    fun forgotPassword(signIn: SignInFragment): ResetPasswordFragment {
        signIn.tap(R.id.tvForgotPassword)
        val forgot = waitFor<ForgotPasswordFragment>(signIn.requireActivity())
        forgot.type(R.id.etEmailId, EMAIL)
        forgot.tap(R.id.tvButton)
        return waitFor(signIn.requireActivity())
    }

    fun submitReset(reset: ResetPasswordFragment, otp: String, password: String, confirm: String = password) {
        listOf(R.id.etOne, R.id.etTwo, R.id.etThree, R.id.etFour).forEachIndexed { i, box -> reset.type(box, otp.substring(i, i + 1)) }
        reset.type(R.id.et_new_password, password)
        reset.type(R.id.et_confirm_password, confirm)
        reset.tap(R.id.tvButton)
    }

    /** Runs [steps], then gives the seed account its password back, as others sign in with it. */
    fun keepingPassword(steps: () -> Unit) {
        val customer = AppHarness.start().account(EMAIL)
        val saved = customer.get("password")
        try { steps() } finally { customer.add("password", saved) }
    }

    /** The stand-in's answer to a profile request with [token]: 200 for a token it issued. */
    fun profileStatus(token: String): Int {
        val c = java.net.URL("http://127.0.0.1:${AppHarness.server.port()}/customer/profile/").openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer $token")
        return c.responseCode.also { c.disconnect() }
    }

    /**
     * The OK dialog showing (with [message] when given), waiting for it. Google's client, signed out after each sign-in
     * answer, may show its own dialog over it on this phone without Play services.
     */
    fun okDialog(message: String? = null): OkDialog {
        fun find() = ShadowDialog.getShownDialogs().lastOrNull {
            it is OkDialog && it.isShowing && (message == null || it.findViewById<TextView>(R.id.tvMessage).text.toString() == message)
        } as OkDialog?
        AppHarness.waitUntil("the dialog ${message ?: ""}") { find() != null }
        return find()!!
    }

    fun texts(dialog: Dialog?): List<String> = dialog?.window?.decorView?.let { texts(it) } ?: emptyList()

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
