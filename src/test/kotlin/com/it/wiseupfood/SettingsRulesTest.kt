/*
 * Robolectric tests that drive the Settings screens the way a user would, through SettingsSteps:
 * sign in from StartActivity, tap the Settings tab, open a row, type and tap, then read the dialog
 * that shows. The order is fixed: newAccount before signIn, signIn before settingsTab, and
 * settingsTab before open, because open casts the current screen to MoreFragment. Besides what the
 * screen lists, most tests also check the test server: its message count, the stored profile, or
 * whether the old password still gets a token. This shows that a refused form changed nothing
 * there. Tests that change an account make a fresh one, so they leave the seed account alone.
 */
package com.it.wiseupfood

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.it.wiseupfood.SettingsSteps.dialog
import com.it.wiseupfood.SettingsSteps.lines
import com.it.wiseupfood.SettingsSteps.message
import com.it.wiseupfood.SettingsSteps.ok
import com.it.wiseupfood.SettingsSteps.string
import com.it.wiseupfood.SettingsSteps.tap
import com.it.wiseupfood.SettingsSteps.text
import com.it.wiseupfood.SettingsSteps.type
import com.it.wiseupfood.SettingsSteps.visibility
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.changepassword.ChangePasswordFragment
import com.it.wiseupfood.contactus.ContactUsFragment
import com.it.wiseupfood.contactus.EditProfileFragment
import com.it.wiseupfood.contactus.HelpUsFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import com.tenclouds.fluidbottomnavigation.FluidBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Random

/** The rules, branches and error paths the Settings jobs rest on, grouped by screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    /**
     * A getter, so the title string is looked up on each use rather than once when the test
     * instance is built.
     */
    private val whoops get() = string(R.string.whoops)
    /**
     * Granted together to the application in the photo tests, so the app already holds them when
     * the camera row is tapped.
     */
    private val cameraAndStorage = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun editProfile_emptyAndInvalidFieldsAreListedAndNothingIsSent() {
        val email = SettingsSteps.newAccount("Sam", "Cook")
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)

        // Whitespace-only input still counts as empty: all three fields are listed in the dialog
        // below.
        for (field in listOf(R.id.et_first_name, R.id.et_last_name, R.id.et_email)) edit.type(field, "  ")
        edit.tap(R.id.tvButton)
        // dialog waits for a showing dialog with this title, lines reads its llValidation rows in
        // order, and ok dismisses it so the next wait sees a new dialog.
        dialog(whoops).apply {
            assertEquals(listOf(string(R.string.first_name), string(R.string.last_name), string(R.string.email)), lines())
            ok()
        }

        edit.type(R.id.et_first_name, "Sam")
        // Only the broken fields are listed: "C00k" has digits and gives valid_last_name, "sam@"
        // gives email_invalid, and the valid first name adds no line.
        edit.type(R.id.et_last_name, "C00k")
        edit.type(R.id.et_email, "sam@")
        edit.tap(R.id.tvButton)
        assertEquals(listOf(string(R.string.valid_last_name), string(R.string.email_invalid)), dialog(whoops).lines())

        // Read from the server with the account's own token; the names given at newAccount are
        // still there, so neither refused submit was sent.
        val stored = SettingsSteps.profile(email)
        assertEquals(listOf("Sam", "Cook", email), listOf("first_name", "last_name", "email").map { stored[it].asString })
    }

    @Test
    fun helpAndContact_aGuestGetsEmptyFormsAndEmptyOrInvalidFieldsAreListedAndNothingIsSent() {
        val main = SettingsSteps.signIn(null)
        SettingsSteps.settingsTab(main)
        // Server message count before the forms, compared at the end to prove neither form posted
        // anything.
        val before = AppHarness.server.messages().size

        val help = SettingsSteps.open<HelpUsFragment>(main, R.id.tvHelpSupport)
        assertEquals("", help.text(R.id.et_first_name))
        assertEquals("", help.text(R.id.et_email))
        help.tap(R.id.tvButton)
        dialog(whoops).apply {
            assertEquals(listOf(R.string.name, R.string.email, R.string.title, R.string.query).map { string(it) }, lines())
            ok()
        }
        // Wait for MoreFragment before the next open, which would fail its cast while the help
        // screen is still current.
        help.requireActivity().onBackPressed()
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }

        val contact = SettingsSteps.open<ContactUsFragment>(main, R.id.tvContactUs)
        contact.type(R.id.et_first_name, "J0hn")
        contact.type(R.id.et_email, "john@")
        contact.type(R.id.et_mobile_number, "555012")
        contact.tap(R.id.tvButton)
        // Five lines in field order: three invalid values, then the empty subject and message.
        assertEquals(listOf(R.string.valid_name, R.string.email_invalid, R.string.valid_mobile_no, R.string.subject, R.string.message)
            .map { string(it) }, dialog(whoops).lines())

        assertEquals(before, AppHarness.server.messages().size)
    }

    @Test
    fun changePassword_emptyFieldsAShortNewPasswordAMismatchedConfirmationAndTheOldOneAgainAreRefused() {
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val change = SettingsSteps.open<ChangePasswordFragment>(main, R.id.tvChangePassword)

        // Each call fills all three fields, submits, and dismisses the dialog, so every call
        // returns only its own validation lines.
        fun submit(old: String, new: String, confirm: String): List<String> {
            change.type(R.id.edtOldPassword, old)
            change.type(R.id.edtNewPassword, new)
            change.type(R.id.edtConfirmPassword, confirm)
            change.tap(R.id.tvButton)
            return dialog(whoops).lines().also { ShadowDialog.getLatestDialog().ok() }
        }

        assertEquals(listOf(R.string.old_password, R.string.new_password, R.string.confirm_password).map { string(it) },
            submit("", "", ""))
        // "abc" fails both the new-password rule and the confirmation rule, so two lines come
        // back.
        assertEquals(listOf(R.string.valid_new_password, R.string.valid_password).map { string(it) },
            submit(SettingsSteps.PASSWORD, "abc", "abc"))
        // Both values are valid but differ in the last character, so only the mismatch line is
        // listed.
        assertEquals(listOf(string(R.string.password_not_match)), submit(SettingsSteps.PASSWORD, "Fresh@456", "Fresh@457"))
        // A new password equal to the old one is refused with its own line.
        assertEquals(listOf(string(R.string.password_match)), submit(SettingsSteps.PASSWORD, SettingsSteps.PASSWORD, SettingsSteps.PASSWORD))

        // The original password still signs in, so none of the four submits changed it.
        assertTrue(SettingsSteps.token(email) != null)
    }

    @Test
    fun changePassword_theEyeShowsATypedPasswordAndMasksItAgainButLeavesAnEmptyFieldAlone() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        SettingsSteps.settingsTab(main)
        val change = SettingsSteps.open<ChangePasswordFragment>(main, R.id.tvChangePassword)
        val field = change.requireView().findViewById<EditText>(R.id.edtNewPassword)

        // With the field empty, tapping the eye leaves the mask in place.
        change.tap(R.id.ivNewShowPassword)
        assertTrue(field.transformationMethod is PasswordMask)
        change.type(R.id.edtNewPassword, "Fresh@456")
        change.tap(R.id.ivNewShowPassword)
        // Once there is text, each tap switches between plain text and PasswordMask.
        assertTrue(field.transformationMethod is HideReturnsTransformationMethod)
        change.tap(R.id.ivNewShowPassword)
        assertTrue(field.transformationMethod is PasswordMask)
    }

    @Test
    fun changePassword_aWrongOldPasswordIsRefusedByTheServerUnderWhoops() {
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val change = SettingsSteps.open<ChangePasswordFragment>(main, R.id.tvChangePassword)

        change.type(R.id.edtOldPassword, "Wrong@123")
        change.type(R.id.edtNewPassword, "Fresh@456")
        change.type(R.id.edtConfirmPassword, "Fresh@456")
        change.tap(R.id.tvButton)

        // The server's refusal text is shown as the message under the whoops title, and the screen
        // stays open.
        assertEquals("Current password is incorrect", dialog(whoops).message())
        assertTrue(AppHarness.current(main) is ChangePasswordFragment)
        assertTrue(SettingsSteps.token(email) != null)
    }

    @Test
    fun photo_aGalleryPictureWithThePermissionsHeldIsCroppedAndUploaded() {
        // The FileProvider is registered before the app needs it to share a picture file.
        SettingsSteps.fileProvider()
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*cameraAndStorage)
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)

        edit.tap(R.id.rll_camera)
        // The camera row opens a choice dialog; its gallery entry starts a chooser wrapping an
        // ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvGallery).performClick()
        val gallery = SettingsSteps.startedForResult(main, Intent.ACTION_CHOOSER)
        assertEquals(Intent.ACTION_PICK, gallery.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // 300 by 400 pixels in one colour, so the file and its crop stay small.
        val picked = picture(main, 300, 400, Random(1), false)
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // runCrop runs CropImageActivity and hands its result to main, which then uploads the
        // cropped file.
        SettingsSteps.runCrop(main)
        // Polls the server profile until its image field is non-empty, which marks a finished
        // upload.
        AppHarness.waitUntil("the stored picture") { SettingsSteps.profile(email)["image"].asString.isNotEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun photo_anUploadTheServerRefusesShowsItsErrorAndKeepsNoPicture() {
        SettingsSteps.fileProvider()
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*cameraAndStorage)
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)

        // a large, detailed photo: its crop is over the server's size limit
        edit.tap(R.id.rll_camera)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvGallery).performClick()
        val gallery = SettingsSteps.startedForResult(main, Intent.ACTION_CHOOSER)
        val picked = picture(main, 2000, 2000, Random(2), true)
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Above 2 × 1024 × 1024 = 2,097,152 bytes, the size the server refuses.
        assertTrue(SettingsSteps.runCrop(main).size > 2 * 1024 * 1024)

        assertTrue(dialog(whoops).message().startsWith("The image is too large"))
        assertEquals("", SettingsSteps.profile(email)["image"].asString)
        // The server and the app's stored preferences both keep an empty image after the refusal.
        assertEquals("", AccountSteps.prefs().getString("image", ""))
    }

    @Test
    fun photo_aPermanentlyDeniedPermissionOffersTheAppSettings() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)

        edit.tap(R.id.rll_camera)
        val asked = shadowOf(main).lastRequestedPermission
        // Answers the request the camera tap made with DENIED for every permission, under the same
        // request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(offer.isShowing)
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var settings: Intent? = null
        AppHarness.waitUntil("the app settings") {
            // nextStartedActivity removes the intent it returns, so the last non-null one is kept
            // across polls.
            settings = shadowOf(main).nextStartedActivity ?: settings
            settings?.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        // The settings intent points at this app's own package.
        assertEquals("package:com.it.wiseupfood", settings!!.dataString)
    }

    @Test
    fun offline_theContentScreensAndTheFormsSayNetworkErrorAndSendNothing() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        val settings = SettingsSteps.settingsTab(main)
        val before = AppHarness.server.messages().size
        // A null active network makes ConnectivityManager report no connection.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        for (row in listOf(R.id.tvWhoWeAre, R.id.tvTermCondition, R.id.tvPrivacyPolicy)) {
            settings.tap(row)
            assertEquals(string(R.string.network_error), dialog(whoops).message())
            ShadowDialog.getLatestDialog().ok()
            // Identity check: after each error the same Settings instance is still current, and no
            // new screen was pushed.
            AppHarness.waitUntil("still on Settings") { AppHarness.current(main) === settings }
        }

        val help = SettingsSteps.open<HelpUsFragment>(main, R.id.tvHelpSupport)
        help.type(R.id.et_first_name, "Sam Cook")
        help.type(R.id.et_email, "sam@example.com")
        help.type(R.id.et_title, "Missing product")
        // All help fields hold valid values, so the only thing that can stop the send is the
        // network.
        help.type(R.id.etDescription, "Please add rye bread.")
        help.tap(R.id.tvButton)
        assertEquals(string(R.string.network_error), dialog(whoops).message())
        assertEquals(before, AppHarness.server.messages().size)
    }

    @Test
    fun screens_eachScreenLeavesNoKeyboardWatchOnTheWindowWhenLeft() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        SettingsSteps.settingsTab(main)
        // Layout-listener count on the window while Settings shows, the baseline for every screen.
        val before = layoutListeners(main)
        fun leave(screen: Fragment): Int {
            main.onBackPressed()
            // Also waits until the left screen's view is gone, so its teardown has run before
            // counting.
            AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment && screen.view == null }
            return layoutListeners(main)
        }
        val after = listOf(leave(SettingsSteps.open<HelpUsFragment>(main, R.id.tvHelpSupport)),
            leave(SettingsSteps.open<ContactUsFragment>(main, R.id.tvContactUs)),
            leave(SettingsSteps.open<ChangePasswordFragment>(main, R.id.tvChangePassword)),
            leave(SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)))
        val bar = main.findViewById<FluidBottomNavigation>(R.id.fluidBottomNavigation).getChildAt(0) as ViewGroup
        // The bar's first child holds the tab views, and the one at index 0 is clicked here.
        bar.getChildAt(0).performClick()                    // Home's list, left for Settings again
        AppHarness.waitUntil("the home list") { (AppHarness.current(main) as? HomeListFragment)?.view != null }
        SettingsSteps.settingsTab(main)
        // Five counts, one per screen left plus the Home round trip, must all equal the baseline.
        assertEquals(List(5) { before }, after + layoutListeners(main))
    }

    @Test
    fun aboutUs_withoutTheServersMediaDirectoriesTheTextShowsAndTheVideoIsHidden() {
        // Removes "directories" from the seed's information object that the server answers with;
        // the finally block puts it back for other tests.
        val information = AppHarness.start().seed().getAsJsonObject("information")
        val directories = information.remove("directories")
        try {
            val main = SettingsSteps.signIn(null)
            SettingsSteps.settingsTab(main)
            val about = SettingsSteps.open<WhoWeAreFragment>(main, R.id.tvWhoWeAre)
            AppHarness.waitUntil("the about-us content") { about.text(R.id.tv_heading) == "Who we are" }
            assertTrue(about.text(R.id.tv_whoweare).startsWith("WiseUpFood shows where your food comes from."))
            // Without media directories the video row is hidden while the text still loads.
            assertEquals(View.GONE, about.visibility(R.id.rll_video))
        } finally {
            information.add("directories", directories)
        }
    }

    @Test
    fun video_withoutAUrlThePlayerScreenOpensAndClosesByItsBackIcon() {
        // Started with no extra data, so the player has no URL.
        val screen = Robolectric.buildActivity(VideoPlayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java)).setup()
        screen.get().findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.get().isFinishing)
        // Drives the rest of the lifecycle so the activity is destroyed.
        screen.pause().stop().destroy()
    }

    /** The global layout listeners on the window of [main] (ViewTreeObserver keeps them in a hidden CopyOnWriteArray). */
    private fun layoutListeners(main: MainActivity): Int {
        // Reflection on the private field; it is null while no listener has been added, which
        // counts as 0.
        val list = ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners").apply { isAccessible = true }
            .get(main.window.decorView.viewTreeObserver) ?: return 0
        // size is called reflectively because the list's class is not public API.
        return list.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(list) as Int
    }

    /** A picture file as the gallery holds it: one colour, or noise that compresses badly when [detailed]. */
    private fun picture(context: Context, width: Int, height: Int, random: Random, detailed: Boolean): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (detailed) {
            // One row buffer is reused: each row is filled with random colours and written one
            // pixel high, so 2000 by 2000 makes 4,000,000 pixels and 12,000,000 random draws.
            val row = IntArray(width)
            for (y in 0 until height) {
                for (x in 0 until width) row[x] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256))
                bitmap.setPixels(row, 0, width, 0, y, width, 1)
            }
        } else bitmap.eraseColor(Color.BLUE)
        // Named by size in filesDir, so a later call with the same size overwrites the file.
        return File(context.filesDir, "picked-${width}x$height.png").apply {
            // PNG is lossless, so Android ignores the quality argument of 100.
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
