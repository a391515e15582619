/*
 * Drives the start and account flows end to end under Robolectric. Tests launch StartActivity or
 * MainActivity through AccountSteps, type into and tap the real views, and check the intents that
 * come next, the stored preferences and the accounts held by AppHarness.server. Some tests change
 * the shared server seed or account data and restore it in a finally block so later tests see the
 * usual values. Two shadows declared at the bottom of the file answer the Facebook "me" request
 * and record every Firebase event.
 */
package com.it.wiseupfood

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.analytics.FirebaseAnalytics
import com.it.wiseupfood.SettingsSteps.tap
import com.it.wiseupfood.SettingsSteps.text
import com.it.wiseupfood.SettingsSteps.type
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.contactus.EditProfileFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.signup.SignUpFragment
import com.it.wiseupfood.tutorial.TutorialFragment
import com.it.wiseupfood.dialog.UpgradeDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Start and account jobs (numbered by their place in the list of the app's jobs), each run as a person runs it: from StartActivity,
 * typed text and taps on the real views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FacebookGraph::class, FirebaseEvents::class])
class AccountJobsTest {

    @Test
    fun job3_aDeepLinkOpensTheMainScreenAndThatProduct() {
        // A VIEW intent carrying a product link goes in, and the product number is the link's last
        // path segment.
        val start = AccountSteps.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.appbackend.example/product/1")))
        // The next activity's intent carries that number as "code" and the event name that marks a
        // third-party scan.
        val next = AccountSteps.nextActivity(start, MainActivity::class.java)
        assertEquals("1", next.getStringExtra("code"))
        assertEquals("scan_third_party", next.getStringExtra("event"))

        // nextActivity only yields the intent, so MainActivity is built from it and set up to
        // actually run it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The product detail counts only once its view exists and its product_id argument matches
        // the number from the link.
        AppHarness.waitUntil("the product detail") {
            main.supportFragmentManager.fragments.any { it is ProductDetailFragment && it.view != null && it.arguments?.getString("product_id") == "1" }
        }
    }

    @Test
    fun job7_theSplashAsksWithTheVersionCodeOffersTheUpgradeAndRemindMeGoesOn() {
        // The seed is shared by all tests, so raising the latest version to 2 here must be undone
        // in the finally block below.
        val version = AppHarness.start().seed().getAsJsonObject("app_version")
        version.addProperty("latest", "2")
        try {
            val start = AccountSteps.launch()
            AppHarness.waitUntil("the upgrade dialog") { ShadowDialog.getLatestDialog() is UpgradeDialog }
            val dialog = ShadowDialog.getLatestDialog()
            // A visible remind-me button means the upgrade is offered but not forced; in the
            // forced case that button is GONE.
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_remind_me).visibility)
            // the information the server sent for version code 1 is cached
            val urls = JSONObject(AccountSteps.prefs().getString("urls", "{}")!!)
            // The cached server answer keeps isRequired as "no", which agrees with the remind-me
            // button being shown.
            assertEquals("no", urls.getJSONObject("appVersion").getString("isRequired"))

            // Choosing remind-me lets the start flow go on to the tutorial as if no upgrade were
            // offered.
            dialog.findViewById<View>(R.id.tv_remind_me).performClick()
            AccountSteps.waitFor<TutorialFragment>(start)
        } finally {
            // Restores the latest version to 1 even when an assertion above fails.
            version.addProperty("latest", "1")
        }
    }

    @Test
    fun job8_theTutorialPagesThroughTheServerStepsToSignInAndShowsOnce() {
        val start = AccountSteps.launch()
        val tutorial = AccountSteps.waitFor<TutorialFragment>(start)
        val pager = tutorial.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The pages come from the server, so the test waits for three pages in the adapter and at
        // least one page view attached before reading texts.
        AppHarness.waitUntil("the pages") { pager.adapter?.count == 3 && pager.childCount > 0 }
        assertTrue(AccountSteps.texts(pager).containsAll(listOf("Scan", "Scan the QR code on the pack.")))

        // Two taps on next move the pager from page 0 to page 2, the last of three.
        tutorial.tap(R.id.tv_next)
        tutorial.tap(R.id.tv_next)
        assertEquals(2, pager.currentItem)
        assertEquals("Get Started", tutorial.text(R.id.tv_next))
        // On the last page the same button leaves the tutorial for sign-in.
        tutorial.tap(R.id.tv_next)
        AccountSteps.waitFor<SignInFragment>(start)

        // A fresh launch goes straight to sign-in, which shows the tutorial is not offered a
        // second time.
        AccountSteps.waitFor<SignInFragment>(AccountSteps.launch())
    }

    @Test
    fun job9_anEmailLoginStoresTheTokenAndUserAndOpensTheMainScreen() {
        val signIn = AccountSteps.signInScreen()
        signIn.type(R.id.etEmailId, AccountSteps.EMAIL)
        signIn.type(R.id.edtPassword, AccountSteps.PASSWORD)
        // what the HTTP client logs goes to java.util.logging here (to the system log on a phone)
        val logged = CopyOnWriteArrayList<String>()
        // Collects every message the logger publishes. A CopyOnWriteArrayList is used because the
        // HTTP client may log from its own threads while the test reads the list.
        val okHttpLog = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(okHttpLog)
        signIn.tap(R.id.tvButton)

        val next = AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        // The handler is removed before the assertions so that later tests do not keep appending
        // to this list.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(okHttpLog)
        assertEquals("customer/login/", next.getStringExtra("type"))
        // CLEAR_TASK must be set, so Back from the main screen cannot return to sign-in; the next
        // assertion checks that the sign-in activity is finishing.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(signIn.requireActivity().isFinishing)
        val prefs = AccountSteps.prefs()
        assertTrue(prefs.getBoolean("LoginUser", false))
        assertTrue(prefs.getString("authState", "")!!.contains(AccountSteps.EMAIL))
        // The stored token must be accepted by the server's profile call with status 200, not
        // merely be present.
        assertEquals(200, AccountSteps.profileStatus(prefs.getString("Token", "")!!))
        // The password is checked both raw and URL-encoded, as a form body would carry it,
        // together with the token; no logged line may contain any of the three.
        val secrets = listOf(AccountSteps.PASSWORD, URLEncoder.encode(AccountSteps.PASSWORD, "UTF-8"), prefs.getString("Token", "")!!)
        assertEquals(emptyList<String>(), logged.filter { line -> secrets.any { line.contains(it) } })
    }

    @Test
    fun job10_rememberMeFillsTheFieldsAfterTheNextLogout() {
        // The first login is made with remember-me on, which is what should fill the fields after
        // logging out.
        val main = AccountSteps.logIn(rememberMe = true)
        AccountSteps.logOutFromSettings(main)

        // The logout yields an intent for StartActivity; launching it must reach sign-in.
        val signIn = AccountSteps.waitFor<SignInFragment>(AccountSteps.launch(AccountSteps.nextActivity(main, StartActivity::class.java)))
        // The fields are filled after the view exists, so the test waits for the email before
        // checking the password and the box.
        AppHarness.waitUntil("the remembered fields") { signIn.text(R.id.etEmailId) == AccountSteps.EMAIL }
        assertEquals(AccountSteps.PASSWORD, signIn.text(R.id.edtPassword))
        assertTrue(signIn.requireView().findViewById<CheckBox>(R.id.cb_remember_me).isChecked)
    }

    @Test
    fun job11_continueAsGuestOpensTheMainScreenSignedOut() {
        val signIn = AccountSteps.signInScreen()
        signIn.tap(R.id.tvGuest)

        AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        // guestMode is a static flag on MoreFragment, so the main screen's fragments can read it
        // without any stored login.
        assertTrue(MoreFragment.guestMode)
        // The default true would make a missing key fail, so LoginUser must be stored as false.
        assertFalse(AccountSteps.prefs().getBoolean("LoginUser", true))
        // The default "x" would make a missing key fail, so the token must be stored as an empty
        // string.
        assertEquals("", AccountSteps.prefs().getString("Token", "x"))
    }

    @Test
    fun job12_facebookSignInLogsInAtTheServerAndOpensTheMainScreen() {
        val signIn = AccountSteps.signInScreen()
        // The Graph shadow answers the app's "me" request with this object, so it must be set
        // before the tap.
        FacebookGraph.me = JSONObject().put("id", "fb-12").put("name", "Fay Book").put("first_name", "Fay")
            .put("last_name", "Book").put("email", "fay.book@example.com")
        signIn.tap(R.id.ll_facebook)
        // The app must have asked for Facebook's own login activity, checked by its class name.
        val asked = shadowOf(signIn.requireActivity()).nextStartedActivityForResult.intent
        assertEquals("com.facebook.FacebookActivity", asked.component!!.className)
        AccountSteps.facebookSignedIn(signIn, "fb-12")

        AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        // The account the server now holds for that email keeps the Facebook id as social_id.
        assertEquals("fb-12", AppHarness.server.account("fay.book@example.com").get("social_id").asString)
        assertEquals(200, AccountSteps.profileStatus(AccountSteps.prefs().getString("Token", "")!!))
    }

    @Test
    fun job13_googleSignInLogsInAtTheServerAndOpensTheMainScreen() {
        val signIn = AccountSteps.signInScreen()
        signIn.tap(R.id.ll_google)
        val asked = shadowOf(signIn.requireActivity()).nextStartedActivityForResult.intent
        // Builds a signed-in Google account from JSON through zaa. The id, the email and the token
        // are what the app passes on to the server.
        val account = GoogleSignInAccount.zaa(JSONObject().put("id", "g-13").put("tokenId", "google-id-token")
            .put("email", "gee.mail@example.com").put("displayName", "Gee Mail").put("givenName", "Gee")
            .put("familyName", "Mail").put("expirationTime", "4102444800").put("obfuscatedIdentifier", "g-13")
            .put("grantedScopes", JSONArray()).toString())
        // The account is returned as the result of the very intent the app started, under the
        // extra name "googleSignInAccount".
        shadowOf(signIn.requireActivity()).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))

        AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        val customer = AppHarness.server.account("gee.mail@example.com")
        assertEquals("g-13", customer.get("social_id").asString)
        // The server records which provider the social login came from.
        assertEquals("google", customer.get("social_type").asString)
    }

    @Test
    fun job14_anUnknownSocialAccountWithoutEmailCompletesTheSignUpForm() {
        val signIn = AccountSteps.signInScreen()
        // This Facebook profile has no email, which is what sends an unknown social account to the
        // sign-up form.
        FacebookGraph.me = JSONObject().put("id", "fb-14").put("name", "Noe Mail").put("first_name", "Noe").put("last_name", "Mail")
        signIn.tap(R.id.ll_facebook)
        AccountSteps.facebookSignedIn(signIn, "fb-14")

        val signUp = AccountSteps.waitFor<SignUpFragment>(signIn.requireActivity())
        assertEquals("Noe", signUp.text(R.id.et_first_name))
        // The first name is filled from the Facebook profile and the password row is hidden, since
        // a social account signs up without a password.
        assertEquals(View.GONE, signUp.requireView().findViewById<View>(R.id.rllPassword).visibility)
        signUp.type(R.id.et_last_name, "Mailer")
        signUp.type(R.id.et_email, "noe.mailer@example.com")
        signUp.tap(R.id.tvButton)

        AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        val customer = AppHarness.server.account("noe.mailer@example.com")
        assertEquals("fb-14", customer.get("social_id").asString)
        // The social id is kept, and the last name typed here replaces the one from Facebook.
        assertEquals("Mailer", customer.get("last_name").asString)
    }

    @Test
    fun job15_anEmailSignUpCreatesTheAccountAndOpensTheMainScreen() {
        val signIn = AccountSteps.signInScreen()
        // Sign-up is opened from the sign-in screen's link, not from a social login.
        signIn.tap(R.id.llSignUp)
        val signUp = AccountSteps.waitFor<SignUpFragment>(signIn.requireActivity())
        signUp.type(R.id.et_first_name, "Ada")
        signUp.type(R.id.et_last_name, "Lovelace")
        signUp.type(R.id.et_email, "ada.lovelace@example.com")
        signUp.type(R.id.edt_password, "Engine@1843")
        signUp.type(R.id.edt_confirm_password, "Engine@1843")
        // All five fields pass the local checks, so the tap goes to the server.
        signUp.tap(R.id.tvButton)

        AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        assertEquals("Ada", AppHarness.server.account("ada.lovelace@example.com").get("first_name").asString)
        assertTrue(AccountSteps.prefs().getBoolean("LoginUser", false))
        // The new account is also logged in at once: the flag is set and the stored token works
        // for the profile call.
        assertEquals(200, AccountSteps.profileStatus(AccountSteps.prefs().getString("Token", "")!!))
    }

    @Test
    fun job16_forgotPasswordSendsTheCodeAndOpensTheResetScreen() {
        val reset = AccountSteps.forgotPassword(AccountSteps.signInScreen())
        // The confirmation dialog must appear before the reset screen is checked.
        AccountSteps.okDialog("An OTP has been sent to your email")
        // The server must now hold a code for the email.
        assertNotEquals(null, AppHarness.server.otp(AccountSteps.EMAIL))
        // The first code box being visible shows the reset screen is in place.
        assertEquals(View.VISIBLE, reset.requireView().findViewById<View>(R.id.etOne).visibility)
    }

    @Test
    fun job17_theMailedCodeResetsThePasswordAndSignInTakesTheNewOne() {
        // keepingPassword wraps the reset so that the account ends with its usual password for
        // later tests.
        AccountSteps.keepingPassword {
            val reset = AccountSteps.forgotPassword(AccountSteps.signInScreen())
            // The code is read from the server, just as the mailed one would be typed.
            AccountSteps.submitReset(reset, AppHarness.server.otp(AccountSteps.EMAIL)!!, "Fresh@2024")
            // The button on the success dialog leads back to sign-in.
            AccountSteps.okDialog("Your password has been reset, please log in").findViewById<View>(R.id.tvButton).performClick()

            val signIn = AccountSteps.waitFor<SignInFragment>(reset.requireActivity())
            signIn.type(R.id.etEmailId, AccountSteps.EMAIL)
            signIn.type(R.id.edtPassword, "Fresh@2024")
            signIn.tap(R.id.tvButton)
            // Reaching the main screen with the new password shows the reset took effect.
            AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)
        }
    }

    @Test
    fun job18_afterTheCountdownResendSendsANewCodeThatTheResetTakes() {
        AccountSteps.keepingPassword {
            val reset = AccountSteps.forgotPassword(AccountSteps.signInScreen())
            // One digit is typed so the test can check that resend clears the boxes.
            reset.type(R.id.etOne, "1")
            assertTrue(reset.text(R.id.tvResendCode).startsWith("Resend in"))
            // The countdown must run out before resend can be tapped, so this wait takes a longer
            // limit of 90.
            AppHarness.waitUntil("the end of the countdown", 90) { reset.text(R.id.tvResendCode) == "Resend Code" }
            reset.tap(R.id.tvResendCode)
            // Both the cleared boxes and the restarted countdown must be seen before the new code
            // is used.
            AppHarness.waitUntil("the cleared boxes and the new countdown") { reset.text(R.id.etOne).isEmpty() && reset.text(R.id.tvResendCode).startsWith("Resend in") }
            // the old request is gone at the server: the reset goes through only with the id the resend brought
            AccountSteps.submitReset(reset, AppHarness.server.otp(AccountSteps.EMAIL)!!, "Again@2024")
            // The success dialog appears only if the code from the resend was accepted.
            AccountSteps.okDialog("Your password has been reset, please log in")
        }
    }

    @Test
    fun job58_logoutAsksFirstAndAGuestSignsInFromSettings() {
        // Remember-me is off, so after logout the email field must come up empty.
        val main = AccountSteps.logIn(rememberMe = false)
        AccountSteps.logOutFromSettings(main)
        assertFalse(AccountSteps.prefs().getBoolean("LoginUser", true))
        assertEquals("", AccountSteps.prefs().getString("Token", "x"))

        val signIn = AccountSteps.waitFor<SignInFragment>(AccountSteps.launch(AccountSteps.nextActivity(main, StartActivity::class.java)))
        assertEquals("", signIn.text(R.id.etEmailId))
        signIn.tap(R.id.tvGuest)
        val guest = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.nextActivity(signIn.requireActivity(), MainActivity::class.java)).setup().get()
        // A guest reaches sign-in from the settings tab's login row, which leads back to
        // StartActivity.
        SettingsSteps.settingsTab(guest).tap(R.id.rll_login)
        val again = AccountSteps.waitFor<SignInFragment>(AccountSteps.launch(AccountSteps.nextActivity(guest, StartActivity::class.java)))
        // Signs in to a second, newly created account, so the profile check below tells the two
        // apart.
        again.type(R.id.etEmailId, SettingsSteps.newAccount("Sam", "Cook"))          // another person's account
        again.type(R.id.edtPassword, SettingsSteps.PASSWORD)
        again.tap(R.id.tvButton)
        val second = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.nextActivity(again.requireActivity(), MainActivity::class.java)).setup().get()
        // A real login must clear the static guest flag that the earlier guest entry set.
        assertFalse(MoreFragment.guestMode)
        AppHarness.waitUntil("the avatar") { second.findViewById<View>(R.id.rl_image).visibility == View.VISIBLE }
        second.findViewById<View>(R.id.ivProfile).performClick()
        val edit = AccountSteps.waitFor<EditProfileFragment>(second)
        // The edit screen must load the second account's data, not the data of the earlier login
        // or of the guest.
        AppHarness.waitUntil("Sam's own profile") { edit.text(R.id.et_first_name) == "Sam" }
    }

    @Test
    fun job5_aDeactivatedAccountGetsTheDialogAndIsLoggedOut() {
        val main = AccountSteps.logIn(rememberMe = false)
        // The main screen is finished so that the next start begins from StartActivity, as a new
        // app start would.
        main.finish()
        val customer = AppHarness.server.account(AccountSteps.EMAIL)
        // The account is deactivated at the server only, while the app still holds its token; the
        // finally block below reactivates it.
        customer.addProperty("active", false)
        try {
            // the next start: the splash sends the signed-in user on, and the first call is refused
            val start = AccountSteps.launch()
            val again = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.nextActivity(start, MainActivity::class.java)).setup().get()
            // Tapping the dialog's button is what triggers the logout.
            AccountSteps.okDialog("Your account has been deactivated by Super Admin, please contact to our support team for further details")
                .findViewById<View>(R.id.tvButton).performClick()

            val next = AccountSteps.nextActivity(again, StartActivity::class.java)
            // The logout intent carries isLogout, and the defaults of true and "x" make the next
            // two checks fail if the keys are missing rather than cleared.
            assertTrue(next.getBooleanExtra("isLogout", false))
            assertFalse(AccountSteps.prefs().getBoolean("LoginUser", true))
            assertEquals("", AccountSteps.prefs().getString("Token", "x"))
            // Launching that intent ends at sign-in, not at the main screen.
            AccountSteps.waitFor<SignInFragment>(AccountSteps.launch(next))
        } finally {
            customer.addProperty("active", true)
        }
    }

    @Test
    fun job6_theAppOpenAndTheEmailLoginAreLoggedToFirebase() {
        // MyApplication logged the app start before this test's first line
        assertEquals(FirebaseAnalytics.Event.APP_OPEN, FirebaseEvents.logged.last().first)
        // The app-open event is expected to carry "app" as its source.
        assertEquals("app", FirebaseEvents.logged.last().second!!.getString(FirebaseAnalytics.Param.SOURCE))
        // Clearing the list leaves only events from the login below.
        FirebaseEvents.logged.clear()

        val signIn = AccountSteps.signInScreen()
        signIn.type(R.id.etEmailId, AccountSteps.EMAIL)
        signIn.type(R.id.edtPassword, AccountSteps.PASSWORD)
        signIn.tap(R.id.tvButton)
        // Takes the latest login event, since other events may be logged after it.
        val login = FirebaseEvents.logged.last { it.first == FirebaseAnalytics.Event.LOGIN }.second!!
        assertEquals("login", login.getString(FirebaseAnalytics.Param.SCREEN_NAME))
        // The item id is the tapped button's resource id turned into a string.
        assertEquals("" + R.id.tvButton, login.getString(FirebaseAnalytics.Param.ITEM_ID))
    }
}

/**
 * Facebook's Graph service (not rebuilt) answering the app's "me" request with [me], through the callback the app gave
 * the request; other Graph requests go unanswered, as with no connection to Facebook.
 */
@Implements(GraphRequest::class, isInAndroidSdk = false)
class FacebookGraph {
    /**
     * The real GraphRequest this shadow stands in for, read for its path and callback.
     */
    @RealObject
    lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        // Only the "me" path is answered, synchronously and with no error. Any other request gets
        // no callback at all.
        if (request.graphPath == "me") request.callback.onCompleted(GraphResponse(request, null, me.toString(), me))
        // No async task is returned because no work was started.
        return null
    }

    /**
     * A companion value, so the test sets the profile once and every shadowed request sees it. It
     * is not reset between tests.
     */
    companion object {
        var me = JSONObject()
    }
}

/** Records what the app logs to the real Firebase Analytics, which it then logs as before. */
@Implements(FirebaseAnalytics::class, isInAndroidSdk = false)
class FirebaseEvents {
    /**
     * The real FirebaseAnalytics, needed so the event can still be passed on.
     */
    @RealObject
    lateinit var analytics: FirebaseAnalytics

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // The event is recorded before it is passed on, so a failure in the real call still leaves
        // it in the list.
        logged.add(name to params)
        // @Direct calls the real logEvent through the reflector, bypassing this shadow, so there
        // is no recursion.
        reflector(Firebase::class.java, analytics).logEvent(name, params)
    }

    @ForType(FirebaseAnalytics::class)
    interface Firebase {
        @Direct
        fun logEvent(name: String, params: Bundle?)
    }

    companion object {
        /**
         * A companion list, so events from every FirebaseAnalytics instance gather in one place.
         */
        val logged = ArrayList<Pair<String, Bundle?>>()
    }
}
