/*
 * Checks the validation messages, server error answers and timing rules behind sign-in, sign-up,
 * password reset, the splash and the tutorial. Each test drives the real screens through
 * AccountSteps. The local helper listed reads and dismisses the validation dialog, and answer
 * reads and dismisses the OK dialog. Tests that change the shared server seed or the account's
 * password restore it in finally blocks or through keepingPassword.
 */
package com.it.wiseupfood

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.it.wiseupfood.SettingsSteps.tap
import com.it.wiseupfood.SettingsSteps.text
import com.it.wiseupfood.SettingsSteps.type
import com.it.wiseupfood.changepassword.ForgotPasswordFragment
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.dialog.ValidationDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.signup.SignUpFragment
import com.it.wiseupfood.splash.SplashFragment
import com.it.wiseupfood.tutorial.TutorialFragment
import com.it.wiseupfood.dialog.UpgradeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The rules and error paths the start and account jobs rest on (issue 8), grouped by screen. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /** What the validation dialog lists, after dismissing it; empty when no validation dialog came up. */
    private fun listed(): List<String> {
        // Any other kind of latest dialog, or none at all, counts as no validation.
        val dialog = ShadowDialog.getLatestDialog() as? ValidationDialog ?: return emptyList()
        // A dialog dismissed by an earlier call is still the latest one, so it is ignored unless
        // it is showing.
        if (!dialog.isShowing) return emptyList()
        // Reads the messages in the order they appear in the list, then dismisses the dialog so
        // the next call reports only a new one.
        return AccountSteps.texts(dialog.findViewById<View>(R.id.llValidation)).also { dialog.dismiss() }
    }

    /** The message of the OK dialog showing, waiting for it, after dismissing it. */
    private fun answer(): String =
        AccountSteps.okDialog().let { it.findViewById<TextView>(R.id.tvMessage).text.toString().also { _ -> it.dismiss() } }

    @Test
    fun login_emptyAndInvalidFieldsAreListedAndAWrongPasswordGetsTheServersMessage() {
        val signIn = AccountSteps.signInScreen()
        signIn.tap(R.id.tvButton)
        // Both missing fields are reported together, email first.
        assertEquals(listOf("Please enter your email", "Please enter your password"), listed())

        signIn.type(R.id.etEmailId, "test@@example.com")
        signIn.type(R.id.edtPassword, AccountSteps.PASSWORD)
        signIn.tap(R.id.tvButton)
        // With a malformed email and a valid password, only the email message remains.
        assertEquals(listOf("Please enter a valid email"), listed())

        signIn.type(R.id.etEmailId, AccountSteps.EMAIL)
        signIn.type(R.id.edtPassword, "Wrong@123")
        signIn.tap(R.id.tvButton)
        // A well-formed but wrong login gets the server's message in an OK dialog instead of a
        // validation list.
        assertEquals("Invalid email or password", answer())
        // No activity is started and the login flag stays false.
        assertNull(shadowOf(signIn.requireActivity()).nextStartedActivity)
        assertFalse(AccountSteps.prefs().getBoolean("LoginUser", false))
    }

    @Test
    fun signUp_emptyInvalidAndMismatchedFieldsAreListedAndAKnownEmailGetsTheServersMessage() {
        val signIn = AccountSteps.signInScreen()
        signIn.tap(R.id.llSignUp)
        val signUp = AccountSteps.waitFor<SignUpFragment>(signIn.requireActivity())
        // Fills all five fields on every call, so no value carries over from the previous submit,
        // then taps and returns what was listed.
        fun submit(first: String, last: String, email: String, password: String, confirm: String): List<String> {
            signUp.type(R.id.et_first_name, first)
            signUp.type(R.id.et_last_name, last)
            signUp.type(R.id.et_email, email)
            signUp.type(R.id.edt_password, password)
            signUp.type(R.id.edt_confirm_password, confirm)
            signUp.tap(R.id.tvButton)
            return listed()
        }

        // With every field empty, five messages come back in field order.
        assertEquals(listOf("Please enter your first name", "Please enter your last name", "Please enter your email",
            "Please enter your password", "Please confirm your password"), submit("", "", "", "", ""))
        // The names are refused for a leading digit and a trailing hyphen, the email has no
        // domain, and the password is too short. Confirmation equals the password, so it adds no
        // message.
        assertEquals(listOf("Please enter a valid first name", "Please enter a valid last name", "Please enter a valid email",
            "Password length is not valid"), submit("1ada", "Lovelace-", "ada@", "abc", "abc"))
        // Only the mismatch remains once every other field is valid.
        assertEquals(listOf("Passwords don't match"), submit("Ada", "Lovelace", "ada.l@example.com", "Engine@1843", "Engine@1844"))

        // The email already belongs to an account, so the local checks pass with an empty list and
        // the server refuses.
        assertEquals(emptyList<String>(), submit("Ada", "Lovelace", AccountSteps.EMAIL, "Engine@1843", "Engine@1843"))
        assertEquals("This email is already registered", answer())
        // No activity is started after the refusal.
        assertNull(shadowOf(signIn.requireActivity()).nextStartedActivity)
    }

    @Test
    fun forgotPassword_anEmptyInvalidOrUnknownEmailIsRefusedAndEachTapGetsOneAnswer() {
        val signIn = AccountSteps.signInScreen()
        signIn.tap(R.id.tvForgotPassword)
        val forgot = AccountSteps.waitFor<ForgotPasswordFragment>(signIn.requireActivity())
        forgot.tap(R.id.tvButton)
        assertEquals(listOf("Please enter your email"), listed())
        forgot.type(R.id.etEmailId, "nobody@")
        forgot.tap(R.id.tvButton)
        assertEquals(listOf("Please enter a valid email"), listed())

        forgot.type(R.id.etEmailId, "nobody@example.com")
        forgot.tap(R.id.tvButton)
        assertEquals("This email is not registered", answer())
        // A second tap on the same unknown email must bring a second, separate answer.
        forgot.tap(R.id.tvButton)
        assertEquals("This email is not registered", answer())
        // Exactly two OK dialogs were shown: one per tap, none doubled.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is OkDialog })
        // The screen stays on forgot-password after the refusals.
        assertTrue(AppHarness.current(signIn.requireActivity()) is ForgotPasswordFragment)
    }

    @Test
    fun reset_emptyShortAndMismatchedFieldsAreListedAWrongCodeGetsTheServersMessageAndResendWaits() {
        AccountSteps.keepingPassword {
            val reset = AccountSteps.forgotPassword(AccountSteps.signInScreen())
            // Dismisses the dialog confirming the code was sent, so later reads see only new
            // dialogs.
            answer()
            val otp = AppHarness.server.otp(AccountSteps.EMAIL)!!
            reset.tap(R.id.tvButton)
            // With every field empty, three entries are listed; the first is the plain text "OTP".
            assertEquals(listOf("OTP", "Please enter a new password", "Please confirm your password"), listed())

            reset.type(R.id.etOne, "1")
            reset.type(R.id.etTwo, "2")
            reset.type(R.id.et_new_password, "abc")
            reset.type(R.id.et_confirm_password, "abc")
            reset.tap(R.id.tvButton)
            // Two of the four code boxes are not a full code, and a three-letter password fails
            // the length rule.
            assertEquals(listOf("Enter valid otp", "Password length is not valid"), listed())

            AccountSteps.submitReset(reset, otp, "Fresh@2024", "Fresh@2025")
            assertEquals(listOf("Passwords don't match"), listed())

            // Builds a different code of four digits by adding one and wrapping. For example,
            // "0420" becomes "0421" and "9999" becomes "0000", so it never equals the real code.
            AccountSteps.submitReset(reset, ((otp.toInt() + 1) % 10000).toString().padStart(4, '0'), "Fresh@2024")
            assertEquals("Invalid OTP", answer())

            // while the countdown runs, a tap on resend sends nothing
            reset.tap(R.id.tvResendCode)
            // The server's code is unchanged, so no resend reached it.
            assertEquals(otp, AppHarness.server.otp(AccountSteps.EMAIL))
            assertTrue(reset.text(R.id.tvResendCode).startsWith("Resend in"))
        }
    }

    @Test
    fun offlineStart_theSplashSaysSoAndStays() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the app sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val start = AccountSteps.launch()
        // The splash reports the missing connection in an OK dialog.
        assertEquals("No internet connection. Please try again.", answer())
        // Five seconds pass, longer than the splash's delay, and the splash must still be showing
        // without starting anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(AppHarness.current(start) is SplashFragment)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun splash_aSignedInUserLeavingDuringTheDelayIsNotSentOn() {
        AppHarness.start()
        // The user counts as signed in, so the splash would go on to the main screen.
        AccountSteps.prefs().edit().putBoolean("LoginUser", true).commit()
        // Built directly, not through AccountSteps, to keep the controller needed below to pause,
        // stop and destroy the activity.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup()
        // the server's answer is cached as it arrives: the splash's 3-second step is pending from then on
        AppHarness.waitUntil("the server's information") { AccountSteps.prefs().contains("urls") }
        start.pause().stop().destroy()
        // Four seconds pass, longer than the 3-second step, after the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // A destroyed splash must not start the next activity.
        assertNull(shadowOf(start.get()).nextStartedActivity)
    }

    @Test
    fun splash_aRequiredUpgradeOnlyOpensTheStoreASignedInUserGoesOnAndANullLinkStartsNormally() {
        val version = AppHarness.start().seed().getAsJsonObject("app_version")
        version.addProperty("latest", "2")
        // A minimum of 2 makes the upgrade required, not merely offered.
        version.addProperty("minimum", "2")
        try {
            val start = AccountSteps.launch()
            AppHarness.waitUntil("the upgrade dialog") { ShadowDialog.getLatestDialog() is UpgradeDialog }
            val dialog = ShadowDialog.getLatestDialog()
            // A required upgrade hides remind-me, so the only way on is the store.
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_remind_me).visibility)
            dialog.findViewById<View>(R.id.tv_upgrade_now).performClick()
            val store = shadowOf(start).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.it.wiseupfood", store.dataString)
            // Opening the store also finishes the start activity.
            assertTrue(start.isFinishing)
        } finally {
            version.addProperty("latest", "1")
            // Restores both versions before the rest of the test, which expects no upgrade.
            version.addProperty("minimum", "1")
        }

        AccountSteps.prefs().edit().putBoolean("LoginUser", true).commit()
        // With no upgrade pending, a signed-in user goes straight on to the main screen.
        AccountSteps.nextActivity(AccountSteps.launch(), MainActivity::class.java)

        AccountSteps.prefs().edit().putBoolean("LoginUser", false).commit()
        // A product link whose id is the text "null" must start the app normally, reaching the
        // tutorial because the user is signed out.
        val link = AccountSteps.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.appbackend.example/product/null")))
        AccountSteps.waitFor<TutorialFragment>(link)
    }

    @Test
    fun tutorial_skipGoesToSignInAndTheLastPageFollowsTheServersStepCount() {
        val skipped = AccountSteps.launch()
        // Skip leaves the tutorial at once for sign-in.
        AccountSteps.waitFor<TutorialFragment>(skipped).tap(R.id.tv_skip)
        AccountSteps.waitFor<SignInFragment>(skipped)

        val steps = AppHarness.server.seed().getAsJsonObject("information").getAsJsonObject("website_content")
            .getAsJsonObject("technologies").getAsJsonArray("how_we_works_steps")
        // Appends a fourth step to the shared seed; the finally block removes it again.
        steps.add(JsonObject().apply {
            addProperty("publicId", "st-4"); addProperty("heading", "Share")
            addProperty("description", "Send a product to a friend."); addProperty("image", "step-share.png")
        })
        try {
            // With isShow set to "yes", the next launch shows the tutorial again, as the wait
            // below needs.
            AccountSteps.prefs().edit().putString("isShow", "yes").commit()
            val start = AccountSteps.launch()
            val tutorial = AccountSteps.waitFor<TutorialFragment>(start)
            val pager = tutorial.requireView().findViewById<ViewPager>(R.id.viewPager)
            AppHarness.waitUntil("the pages") { pager.adapter?.count == 4 }
            // Three taps move from page 0 to page 3, the last of four, so the last page follows
            // the server's count, not a fixed three.
            repeat(3) { tutorial.tap(R.id.tv_next) }
            assertEquals(3, pager.currentItem)
            assertEquals("Get Started", tutorial.text(R.id.tv_next))
            // Skip is invisible on the last page but keeps its space in the layout.
            assertEquals(View.INVISIBLE, tutorial.requireView().findViewById<View>(R.id.tv_skip).visibility)
            tutorial.tap(R.id.tv_next)
            AccountSteps.waitFor<SignInFragment>(start)
        } finally {
            // The added step sits at index 3, after the three seeded ones, so removing it leaves
            // the seed as it was.
            steps.remove(3)
        }
    }
}
