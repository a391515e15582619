/*
 * Runs each Settings job end to end against the local test server: a test creates an account, or
 * passes null, signs in, opens the Settings tab and then drives views with the tap and type
 * extensions from SettingsSteps. Where it can, a test checks a result twice, once on the screen
 * and once at the server through profile, token, lastMessage or bytes. AppHarness.waitUntil polls
 * because server replies and fragment swaps arrive only after the step that causes them. Started
 * activities are read from Robolectric's shadow records, and where the app waits for a permission
 * result, an activity result or a configuration change, the test delivers it by hand.
 */
package com.it.wiseupfood

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import com.google.android.exoplayer2.Player
import com.it.wiseupfood.SettingsSteps.dialog
import com.it.wiseupfood.SettingsSteps.message
import com.it.wiseupfood.SettingsSteps.ok
import com.it.wiseupfood.SettingsSteps.tap
import com.it.wiseupfood.SettingsSteps.text
import com.it.wiseupfood.SettingsSteps.type
import com.it.wiseupfood.SettingsSteps.visibility
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.changepassword.ChangePasswordFragment
import com.it.wiseupfood.contactus.ContactUsFragment
import com.it.wiseupfood.contactus.EditProfileFragment
import com.it.wiseupfood.contactus.HelpUsFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import org.junit.Assert.assertArrayEquals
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

/** Settings jobs 49-57, 59 and 60 (their places in the list of the app's jobs), each run as a person runs it from StartActivity through the Settings tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Test
    fun job49_settingsShowTheSignedInProfileFromTheServer() {
        val email = SettingsSteps.newAccount("Sam", "Cook")
        val main = SettingsSteps.signIn(email)
        val settings = SettingsSteps.settingsTab(main)

        // newAccount("Sam", "Cook") appears as one name with a single space between, and for a
        // signed-in user the rll_login row carries the logout label.
        assertEquals("Sam Cook", settings.text(R.id.tvProfileName))
        assertEquals(email, settings.text(R.id.tvEmail))
        assertEquals(View.VISIBLE, settings.visibility(R.id.tvEditProfile))
        assertEquals(View.VISIBLE, settings.visibility(R.id.tvChangePassword))
        assertEquals(SettingsSteps.string(R.string.logout), settings.text(R.id.rll_login))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fluidBottomNavigation).visibility)
    }

    @Test
    fun job49_aGuestSeesTheReducedListAndTheLoginRowLeadsToSignIn() {
        // With null in place of an email, the test expects the guest layout: the profile, password
        // and logout rows are gone, while help and the login row stay.
        val main = SettingsSteps.signIn(null)
        val settings = SettingsSteps.settingsTab(main)

        for (row in listOf(R.id.tvEditProfile, R.id.tvChangePassword, R.id.tvLogout, R.id.editView))
            assertEquals(View.GONE, settings.visibility(row))
        assertEquals(View.VISIBLE, settings.visibility(R.id.tvHelpSupport))
        assertEquals(View.VISIBLE, settings.visibility(R.id.rll_login))

        settings.tap(R.id.rll_login)
        // nextStartedActivity takes the next intent from Robolectric's record, so a check that
        // fails here still shows which screen the tap actually started.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(StartActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("isLogout", false))
        // The isLogout extra, together with finishing MainActivity, means the person lands on a
        // fresh StartActivity with no Main screen left behind it.
        assertTrue(main.isFinishing)
    }

    @Test
    fun job50_editProfileSavesTheNewNameAtTheServerAndGoesBack() {
        val email = SettingsSteps.newAccount("Sam", "Cook")
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)
        assertEquals("Sam", edit.text(R.id.et_first_name))
        assertEquals("Cook", edit.text(R.id.et_last_name))
        assertEquals(email, edit.text(R.id.et_email))

        edit.type(R.id.et_first_name, "Samuel")
        // The test asserts that the save button shows once a field has been edited.
        assertEquals(View.VISIBLE, edit.visibility(R.id.tvButton))
        edit.tap(R.id.tvButton)
        val done = dialog(SettingsSteps.string(R.string.success))
        assertEquals("Your profile updated successfully.", done.message())
        // The first name is read back from the server's profile, not from the screen, so the
        // assertion proves the save reached the server.
        assertEquals("Samuel", SettingsSteps.profile(email)["first_name"].asString)

        done.ok()
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }
    }

    @Test
    fun job51_aCameraPhotoIsCroppedUploadedAndBecomesTheAvatar() {
        SettingsSteps.fileProvider()
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val edit = SettingsSteps.open<EditProfileFragment>(main, R.id.tvEditProfile)

        // the first tap asks for the camera and storage; the person allows them and taps again
        edit.tap(R.id.rll_camera)
        // The first tap only asks for permissions, and Robolectric records that request in
        // lastRequestedPermission.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // Granting through the shadow application does not call the activity back, so the result
        // is delivered here with every permission granted, as when a person allows all of them.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        edit.tap(R.id.rll_camera)
        // The second tap opens a chooser dialog, and tvCamera picks the camera path from it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCamera).performClick()

        // the camera writes its photo where the app asked and answers OK
        val camera = SettingsSteps.startedForResult(main, MediaStore.ACTION_IMAGE_CAPTURE)
        // The app names the file to write in EXTRA_OUTPUT, so the photo has to appear at that Uri
        // and not in the result.
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        main.contentResolver.openOutputStream(photo)!!.use {
            // A 400×300 solid red JPEG at quality 90 gives the crop screen a real image to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result Intent is empty because the photo is already waiting at the EXTRA_OUTPUT Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent())

        // the crop screen runs on the photo and hands its result back to the main screen
        val cropped = SettingsSteps.runCrop(main)
        AppHarness.waitUntil("the stored picture") { SettingsSteps.profile(email)["image"].asString.isNotEmpty() }
        val image = SettingsSteps.profile(email)["image"].asString
        // The bytes the server serves must equal the cropped bytes from runCrop, which proves the
        // cropped output was uploaded and not the raw photo.
        assertArrayEquals(cropped, SettingsSteps.bytes("http://127.0.0.1:${AppHarness.server.port()}/media/customer/$image"))
        // The stored name also has to reach the app's own preferences under "image".
        AppHarness.waitUntil("the stored image in the app") { AccountSteps.prefs().getString("image", "") == image }
    }

    @Test
    fun job52_changePasswordAtTheServerAndGoBack() {
        val email = SettingsSteps.newAccount()
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val change = SettingsSteps.open<ChangePasswordFragment>(main, R.id.tvChangePassword)

        change.type(R.id.edtOldPassword, SettingsSteps.PASSWORD)
        change.type(R.id.edtNewPassword, "Fresh@456")
        change.type(R.id.edtConfirmPassword, "Fresh@456")
        change.tap(R.id.tvButton)

        assertEquals("Password changed successfully", dialog(SettingsSteps.string(R.string.success)).message())
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }
        // The old password must now get no token while the new one gets one, so the stored
        // password changed at the server and not only in the form.
        assertNull(SettingsSteps.token(email))
        assertTrue(SettingsSteps.token(email, "Fresh@456") != null)
    }

    @Test
    fun job53_helpAndSupportIsPrefilledAndTheQueryReachesTheServer() {
        val email = SettingsSteps.newAccount("Sam", "Cook")
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val help = SettingsSteps.open<HelpUsFragment>(main, R.id.tvHelpSupport)
        // The name is polled for because the form is filled after the screen opens, and it holds
        // first and last name together in et_first_name.
        AppHarness.waitUntil("the name filled in") { help.text(R.id.et_first_name) == "Sam Cook" }
        assertEquals(email, help.text(R.id.et_email))

        help.type(R.id.et_title, "Missing product")
        help.type(R.id.etDescription, "Please add rye bread.")
        help.tap(R.id.tvButton)

        dialog(SettingsSteps.string(R.string.success))
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }
        // lastMessage is the last record the server kept; "support" marks it as coming from Help &
        // Support.
        val sent = SettingsSteps.lastMessage()
        assertEquals("support", sent["kind"].asString)
        assertEquals("Sam Cook", sent["name"].asString)
        assertEquals(email, sent["email"].asString)
        assertEquals("Missing product", sent["title"].asString)
        assertEquals("Please add rye bread.", sent["query"].asString)
    }

    @Test
    fun job54_contactUsIsPrefilledAndTheMessageReachesTheServer() {
        val email = SettingsSteps.newAccount("Sam", "Cook")
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        val contact = SettingsSteps.open<ContactUsFragment>(main, R.id.tvContactUs)
        AppHarness.waitUntil("the name filled in") { contact.text(R.id.et_first_name) == "Sam Cook" }
        assertEquals(email, contact.text(R.id.et_email))

        contact.type(R.id.et_mobile_number, "5550199999")
        contact.type(R.id.et_subject, "Partnership")
        contact.type(R.id.etDescription, "We grow oats.")
        contact.tap(R.id.tvButton)

        dialog(SettingsSteps.string(R.string.success))
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }
        val sent = SettingsSteps.lastMessage()
        assertEquals("contact", sent["kind"].asString)
        // Comparing two lists in field order lets one failure show all five sent values at once.
        assertEquals(listOf("Sam Cook", email, "5550199999", "Partnership", "We grow oats."),
            listOf("name", "email", "mobile_number", "subject", "message").map { sent[it].asString })
    }

    @Test
    fun job55_aboutUsShowsTheServerContentAndItsVideoOpensThePlayer() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        SettingsSteps.settingsTab(main)
        val video = aboutUsVideo(main)
        assertEquals(VideoPlayActivity::class.java.name, video.component?.className)
        // The video URL is the server's address plus media/content/about-us.mp4, passed to the
        // player in the "videos" extra.
        assertEquals("http://127.0.0.1:${AppHarness.server.port()}/media/content/about-us.mp4", video.getStringExtra("videos"))
    }

    @Test
    fun job56_termsAndConditionsShowTheServerContent() {
        // A guest, signed in with null, can reach the terms too.
        val main = SettingsSteps.signIn(null)
        SettingsSteps.settingsTab(main)
        val terms = SettingsSteps.open<TermsAndConditionsFragment>(main, R.id.tvTermCondition)

        AppHarness.waitUntil("the terms") { terms.text(R.id.tv_terms).startsWith("Use the app for personal") }
        assertEquals(SettingsSteps.string(R.string.terms_condition), terms.text(R.id.tvTitle))
        // The content also goes into the WebView through loadDataWithBaseURL, which the shadow
        // records so the loaded page can be checked.
        val page = shadowOf(terms.requireView().findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("Use the app for personal, non-commercial purposes."))
        // The bottom navigation is hidden while the terms screen is open.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fluidBottomNavigation).visibility)
    }

    @Test
    fun job57_privacyPolicyShowsTheServerContent() {
        val main = SettingsSteps.signIn(SettingsSteps.newAccount())
        SettingsSteps.settingsTab(main)
        val privacy = SettingsSteps.open<PrivacyPolicyFragment>(main, R.id.tvPrivacyPolicy)

        AppHarness.waitUntil("the policy") { privacy.text(R.id.tv_privacy).startsWith("We keep your e-mail and name") }
        assertEquals(SettingsSteps.string(R.string.privacy_policy), privacy.text(R.id.tvTitle))
    }

    @Test
    fun job59_theVideoPlaysItsUrlGoesFullscreenAndBackAndClosesAtTheEnd() {
        val main = SettingsSteps.signIn(null)
        SettingsSteps.settingsTab(main)
        val video = aboutUsVideo(main)
        val screen = Robolectric.buildActivity(VideoPlayActivity::class.java, video).setup()
        val player = screen.get()

        // The player must be loading exactly the URL that the about-us screen passed to it.
        assertEquals(video.getStringExtra("videos"), player.player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(player.player.playWhenReady)

        val fullscreen = player.findViewById<View>(R.id.btn_fullscreen)
        fullscreen.performClick()
        // Robolectric does not rotate on a requested orientation, so the landscape configuration
        // is fed in by hand before fullscreen is checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        screen.configurationChange(Configuration(player.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertTrue(player.isFullscreen())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // In fullscreen the player view moves into a dialog, which must show and hold playerView.
        assertTrue(dialog.findViewById<View>(R.id.playerView) != null)

        fullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        screen.configurationChange(Configuration(player.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertFalse(player.isFullscreen())
        assertFalse(dialog.isShowing)
        // After the second tap the dialog closes and playerView is back in the activity's own
        // layout.
        assertTrue(player.findViewById<View>(R.id.playerView) != null)

        AppHarness.waitUntil("the end of the video") { player.player.playbackState == Player.STATE_ENDED }
        // Once playback reaches STATE_ENDED, the activity finishes by itself.
        assertTrue(player.isFinishing)
    }

    @Test
    fun job60_theAvatarOpensInTheZoomAndItsCrossClosesIt() {
        val email = SettingsSteps.newAccount()
        // The picture is uploaded before sign-in, so the profile already carries an image when
        // Settings loads.
        val image = SettingsSteps.uploadPicture(email, byteArrayOf(1, 2, 3))
        val main = SettingsSteps.signIn(email)
        SettingsSteps.settingsTab(main)
        // The tap waits until the signed-in user's image matches, since before that the avatar has
        // no URL to open.
        AppHarness.waitUntil("the signed-in profile") { MoreFragment.currentUser?.image == image }

        (AppHarness.current(main) as MoreFragment).tap(R.id.ivProfile)
        AppHarness.waitUntil("the zoom") { AppHarness.current(main).let { it is PhotoZoomFragment && it.view != null } }
        val zoom = AppHarness.current(main) as PhotoZoomFragment
        // The zoom screen gets the full media/customer URL built from the stored image name.
        assertEquals("http://127.0.0.1:${AppHarness.server.port()}/media/customer/$image", zoom.requireArguments().getString("image"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.fluidBottomNavigation).visibility)

        zoom.tap(R.id.ivCross)
        // Closing the zoom with the cross returns to Settings and brings the bottom navigation
        // back.
        AppHarness.waitUntil("back on Settings") { AppHarness.current(main) is MoreFragment }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fluidBottomNavigation).visibility)
    }

    /**
     * Used by jobs 55 and 59: opens Who We Are, waits for the server's heading, checks the text
     * and the video row, taps the video and returns the intent it started; that intent leaves the
     * record once read.
     */
    private fun aboutUsVideo(main: MainActivity): Intent {
        val about = SettingsSteps.open<WhoWeAreFragment>(main, R.id.tvWhoWeAre)
        AppHarness.waitUntil("the about-us content") { about.text(R.id.tv_heading) == "Who we are" }
        assertTrue(about.text(R.id.tv_whoweare).startsWith("WiseUpFood shows where your food comes from."))
        assertEquals(View.VISIBLE, about.visibility(R.id.rll_video))
        about.tap(R.id.video_view)
        return shadowOf(main).nextStartedActivity
    }
}
