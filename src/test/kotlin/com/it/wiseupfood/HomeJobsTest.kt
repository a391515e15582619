/*
 * Drives the Home tab end to end under Robolectric: a test signs in through the app's own
 * authentication repository against AppHarness.server, starts StartActivity, picks up the
 * MainActivity it leads to, then taps views and waits for the resulting fragment, list, dialog or
 * started intent. The private helpers at the bottom find rows, hearts and filter-dialog rows by
 * id. Where a view holder or drawable must be read before the next frame, they force a measure and
 * layout. They also hand permission results and Play services callbacks to the activity the way
 * the system would. ProductSteps holds the shared app, prefs and server-favourite access, and
 * tests that set a favourite on the server clear it again before they end.
 */
package com.it.wiseupfood

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.vision.barcode.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.it.wiseupfood.AppHarness.waitUntil
import com.it.wiseupfood.ProductSteps.app
import com.it.wiseupfood.ProductSteps.favourite
import com.it.wiseupfood.ProductSteps.follow
import com.it.wiseupfood.ProductSteps.inside
import com.it.wiseupfood.ProductSteps.prefs
import com.it.wiseupfood.ProductSteps.pullDown
import com.it.wiseupfood.ProductSteps.serverFavourites
import com.it.wiseupfood.ProductSteps.shown
import com.it.wiseupfood.ProductSteps.startedOf
import com.it.wiseupfood.adapter.FavouriteFragment
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.contactus.EditProfileFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.core.repository.resource.Status as ResourceStatus
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.dialog.FilterDialog
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.dialog.ProgressDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.ScanActivity
import com.it.wiseupfood.features.activity.SimpleScannerActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.network.module.NetworkModule
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.util.SharedPrefsStore
import com.squareup.moshi.Moshi
import com.tenclouds.fluidbottomnavigation.FluidBottomNavigation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home tab jobs 4, 19-29 (their places in the list of the app's jobs), run from StartActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * Every test begins with ProductSteps.freshProcess, and the helpers below then rebuild
     * sign-in, prefs and activities for that test alone.
     */
    @Before
    fun freshProcess() = ProductSteps.freshProcess()

    // ------------------------------------------------------------------ jobs

    @Test
    fun job4_threeTabsAndTheBarHidesUnderASubScreen() {
        // This is ProductSteps.signedIn, which returns the MainActivity; the private signedIn
        // further down only stores a session and starts nothing.
        val main = ProductSteps.signedIn()
        val home = home(main)
        // Ten rows is the first page the server returns, the count every other test waits for
        // before it acts.
        waitUntil("the list") { rows(main).adapter!!.itemCount == 10 }
        tab(main, 1)
        waitUntil("favourites") { AppHarness.current(main) is FavouriteFragment }
        tab(main, 2)
        waitUntil("settings") { AppHarness.current(main) is MoreFragment }
        tab(main, 0)
        waitUntil("home again") { AppHarness.current(main) is HomeListFragment }
        val again = AppHarness.current(main)
        // Coming back to the home tab builds a new HomeListFragment instead of restoring the first
        // one, so the identity check must fail.
        assertFalse(again === home)
        tab(main, 0)                                       // re-selecting the tab builds nothing
        waitUntil("idle") { true }
        // The fragment is unchanged after re-selecting, and the back stack is empty, so tab
        // switches push nothing that back could pop.
        assertSame(again, AppHarness.current(main))
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)

        // The new home fragment loads its list again, so the rows must be back before row 0 can be
        // clicked.
        waitUntil("the list") { rows(main).adapter!!.itemCount == 10 }
        row(main, 0).performClick()
        waitUntil("the detail") { AppHarness.current(main) is ProductDetailFragment }
        // The bottom bar is hidden while a detail screen is in front.
        assertEquals(View.GONE, bar(main).visibility)
        val detail = AppHarness.current(main)!!
        // A non-empty tv_name means the product has loaded, so back is pressed on a finished
        // screen rather than mid-load.
        waitUntil("the product shown") { detail.view?.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true }
        waitUntil("a look at it") { true }
        main.onBackPressed()
        waitUntil("home in front") { AppHarness.current(main) is HomeListFragment }
        // Popping the detail brings home back and must show the bar again.
        assertEquals(View.VISIBLE, bar(main).visibility)
    }

    @Test
    fun job19_productListPagesOnScrollAndRefreshesOnPull() {
        val main = signedInToTheFood()
        assertEquals("Rolled Oats", rowText(main, 0, R.id.tv_name))
        // Only requests made after this count are checked below, so the first page's own request
        // is not counted.
        val asked = AppHarness.server.requests.size
        // A 100000-pixel scroll reaches the last row of any first page and starts the load of the
        // next one.
        rows(main).scrollBy(0, 100_000)
        rows(main).scrollBy(0, -1)                           // the finger still moving at the bottom before the reply
        rows(main).scrollBy(0, 1)
        // Page 2 holds two products, so the list grows from 10 to 12 rows.
        waitUntil("the second page") { rows(main).adapter!!.itemCount >= 12 }
        waitUntil("idle") { true }
        // Three scroll events led to a single page=2 request, so a scroll while a page is loading
        // must not ask for the same page again.
        assertEquals(1, AppHarness.server.requests.drop(asked).count { "products" in it && "page=2" in it })
        // Twelve distinct names show page 2 was appended without repeating rows of page 1.
        assertEquals(12, home(main).items.map { it.name }.distinct().size)
        assertEquals(12, rows(main).adapter!!.itemCount)
        rows(main).scrollBy(0, 100_000)                      // a short page ends the paging
        waitUntil("idle") { true }
        // Page 2 returned 2 rows, fewer than 10, so a further scroll to the bottom must not ask
        // for page 3.
        assertEquals(12, rows(main).adapter!!.itemCount)

        favourite("1", true)                                 // changed on the server meanwhile
        rows(main).scrollToPosition(0)
        waitUntil("top") { true }
        // The pull gesture on swipeContainer starts the refresh.
        pullDown(main.findViewById(R.id.swipeContainer))
        // After the refresh only the first page of 10 is left. Row 0's heart must show the like
        // set on the server, so the refresh reads fresh data rather than the items already held.
        waitUntil("the refreshed first page") {
            rows(main).adapter!!.itemCount == 10 && heart(main, 0) == R.drawable.ic_heart_active
        }
        // Product 1's favourite is cleared so the server's state does not carry into other tests.
        favourite("1", false)
    }

    @Test
    fun job20_beverageBehindTheAgeCheckRemembered() {
        val main = signedInToTheFood()
        main.findViewById<View>(R.id.tvBeverage).performClick()
        // shown returns the AgeConfirmDialog the tap opened.
        val age = shown<AgeConfirmDialog>()
        age.findViewById<View>(R.id.cb_remember_me).performClick()
        age.findViewById<View>(R.id.tvButton1).performClick()
        // The first beverage row is Orange Juice and the first food row is Rolled Oats, so these
        // names tell which type the list shows.
        waitUntil("beverages") { rowText(main, 0, R.id.tv_name) == "Orange Juice" }
        // Confirming with remember ticked stores ageConfirm and isAgeRemember as true and the type
        // as beverage.
        assertTrue(prefs.getBoolean("ageConfirm", false))
        assertTrue(prefs.getBoolean("isAgeRemember", false))
        assertEquals("beverage", prefs.getString("type", ""))

        main.findViewById<View>(R.id.tvFood).performClick()
        waitUntil("food") { rowText(main, 0, R.id.tv_name) == "Rolled Oats" }
        // Robolectric's record of shown dialogs is cleared, so the check below sees only dialogs
        // opened by the next tap.
        ShadowDialog.reset()
        main.findViewById<View>(R.id.tvBeverage).performClick()   // remembered: no second question
        waitUntil("beverages") { rowText(main, 0, R.id.tv_name) == "Orange Juice" }
        assertTrue(ShadowDialog.getShownDialogs().none { it is AgeConfirmDialog })
    }

    @Test
    fun job21_searchFromTheKeyboardAndClearIt() {
        val main = signedInToTheFood()
        search(main, "juice")                                // across both types
        // The search covers food and beverages and finds two juices.
        waitUntil("the hits") { rows(main).adapter!!.itemCount == 2 }
        assertEquals(setOf("Orange Juice", "Apple Juice"), home(main).items.map { it.name }.toSet())
        // iv_cross empties the box and reloads the full first page of food.
        main.findViewById<View>(R.id.iv_cross).performClick()
        waitUntil("the whole list") { rows(main).adapter!!.itemCount == 10 }
        assertEquals("", main.findViewById<EditText>(R.id.et_search).text.toString())
    }

    @Test
    fun job22_brandFilterSubmitCancelReset() {
        val main = signedInToTheFood()
        main.findViewById<View>(R.id.rll_filter).performClick()
        var dialog = shown<FilterDialog>()
        // The brand names come in the server's order, and the index passed to brandCheck depends
        // on it.
        assertEquals(listOf("Green Valley", "Sunrise Drinks", "Hillside"), brandNames(dialog))
        brandCheck(dialog, 2).performClick()                 // Hillside
        dialog.findViewById<View>(R.id.rll_submit).performClick()
        // Hillside has four food products.
        waitUntil("Hillside's food") { rows(main).adapter!!.itemCount == 4 }
        // The filter button's image becomes filter_apply while brands are applied and goes back to
        // filter_icon once they are reset.
        assertEquals(R.drawable.filter_apply, shadowOf(main.findViewById<ImageView>(R.id.iv_clear_search).drawable).createdFromResId)

        main.findViewById<View>(R.id.rll_filter).performClick()
        dialog = shown()
        // Reopening the dialog shows Hillside still ticked, since the applied brands are kept
        // between openings.
        assertEquals(R.drawable.ic_check_icon_black, shadowOf(brandCheck(dialog, 2).drawable).createdFromResId)
        dialog.findViewById<View>(R.id.ivCancel).performClick()
        waitUntil("idle") { true }
        // Cancelling leaves the filtered list of four rows.
        assertEquals(4, rows(main).adapter!!.itemCount)

        main.findViewById<View>(R.id.rll_filter).performClick()
        shown<FilterDialog>().findViewById<View>(R.id.rll_reset).performClick()
        // Reset drops the brand filter and brings back all ten food rows.
        waitUntil("all food") { rows(main).adapter!!.itemCount == 10 }
        assertEquals(R.drawable.filter_icon, shadowOf(main.findViewById<ImageView>(R.id.iv_clear_search).drawable).createdFromResId)
    }

    @Test
    fun job23_likeAndUnlikeFromTheList() {
        val main = signedInToTheFood()
        // Row i holds product id i+1 in the server's data, so row 1 is product "2" here and row 2
        // is product "3" in job24.
        assertFalse("2" in serverFavourites())
        rowView(main, 1, R.id.iv_like).performClick()
        // heartNow reads the heart before the server answers, so the heart must turn as soon as it
        // is tapped.
        assertEquals(R.drawable.ic_heart_active, heartNow(main, 1))
        waitUntil("the server's like") { "2" in serverFavourites() }
        // A second tap reverses it the same way: the empty heart first, then the server's
        // favourite removed.
        rowView(main, 1, R.id.iv_like).performClick()
        assertEquals(R.drawable.ic_heart_icon, heartNow(main, 1))
        waitUntil("the server's unlike") { "2" !in serverFavourites() }
    }

    @Test
    fun job24_openTheDetailAndTheHeartOnReturn() {
        val main = signedInToTheFood()
        row(main, 2).performClick()
        waitUntil("the detail") { AppHarness.current(main) is ProductDetailFragment }
        val detail = AppHarness.current(main) as ProductDetailFragment
        // The detail receives the product id as the "product_id" argument, "3" for row 2.
        assertEquals("3", detail.requireArguments().getString("product_id"))
        // The heart is clicked only once the detail shows it, after its product has loaded.
        waitUntil("the detail's heart") { detail.view?.findViewById<View>(R.id.iv_like)?.isShown == true }
        detail.requireView().findViewById<View>(R.id.iv_like).performClick()
        waitUntil("the server's like") { "3" in serverFavourites() }
        waitUntil("the detail's heart turned") {
            // The detail uses the large active heart, not the list's smaller one.
            shadowOf(detail.requireView().findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId == R.drawable.ic_heart_active_large
        }
        main.onBackPressed()
        // Back on the list, row 2 shows the like made on the detail, so home must pick up the
        // change on return.
        waitUntil("the heart on the row") { AppHarness.current(main) is HomeListFragment && heart(main, 2) == R.drawable.ic_heart_active }
        // Product 3 is unliked on the server so later tests start without it.
        favourite("3", false)
    }

    @Test
    fun job25_shareFromTheList() {
        val main = signedInToTheFood()
        // Earlier started activities are cleared so nextStartedActivity is the share chooser.
        shadowOf(app).clearNextStartedActivities()
        rowView(main, 0, R.id.iv_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the server's base address, built from its port, followed by the share
        // path for row 0's product.
        assertEquals(AppHarness.server.let { "http://127.0.0.1:${it.port()}/product/share/prd-0001" }, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun job26_avatarOpensEditProfile() {
        val main = signedInToTheFood()
        // rl_image, the avatar, is shown to a signed-in user, while the guest test expects it
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_image).visibility)
        main.findViewById<View>(R.id.ivProfile).performClick()
        waitUntil("edit profile") { AppHarness.current(main) is EditProfileFragment }
        // Edit profile counts as a sub-screen, so the bar is hidden.
        assertEquals(View.GONE, bar(main).visibility)
    }

    @Test
    fun job27_scannerButtonAsksPermissionsThenChecksLocationSettings() {
        // The scanner needs three taps: one asks camera and storage, one asks location, and one
        // checks location settings through Play services.
        val main = signedInToTheFood()
        val home = home(main)
        val fab = main.findViewById<View>(R.id.fab)
        fab.performClick()
        answerPermissions(main, granted = true)              // camera and storage
        // Granting permissions does not start the scanner by itself, so the person must tap again.
        assertNull(startedScanner())
        fab.performClick()                                   // the user taps again after granting
        answerPermissions(main, granted = true)              // location
        assertNull(startedScanner())
        fab.performClick()
        // Play services is a device service: play the connection and the settings answer through the
        // callbacks the app registered on its client.
        val client = home.googleApiClient
        // Only a ConnectionCallbacks whose class is in the app's package matches, so the callback
        // the app registered is the one driven.
        val connected = inside(client) { it is GoogleApiClient.ConnectionCallbacks && it.javaClass.name.startsWith("com.it.wiseupfood") }
            as GoogleApiClient.ConnectionCallbacks
        // Reporting the connection makes the app send its location-settings request, which
        // settingsAnswer then answers.
        connected.onConnected(null)
        // A SUCCESS answer starts SimpleScannerActivity.
        settingsAnswer(client, Status(LocationSettingsStatusCodes.SUCCESS))
        waitUntil("the scanner") { startedScanner() != null }

        fab.performClick()                                   // location is off now: the system dialog asks to turn it on
        (inside(home.googleApiClient) { it is GoogleApiClient.ConnectionCallbacks && it.javaClass.name.startsWith("com.it.wiseupfood") }
            as GoogleApiClient.ConnectionCallbacks).onConnected(null)
        // The resolution is a PendingIntent the app can start for result. FLAG_IMMUTABLE is set
        // because newer Android versions require a mutability flag on every PendingIntent.
        val resolution = PendingIntent.getActivity(app, 0, Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE)
        // RESOLUTION_REQUIRED with a resolution leads the app to start it for result, which is
        // recorded as an intent-sender request with code 1111.
        settingsAnswer(home.googleApiClient, Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution))
        waitUntil("the settings dialog") { shadowOf(main).lastIntentSenderRequest?.requestCode == 1111 }
        // RESULT_OK for code 1111 means location is now on, and the scanner starts.
        shadowOf(main).callOnActivityResult(1111, Activity.RESULT_OK, null)        // the person turns location on
        waitUntil("the scanner") { startedScanner() != null }
    }

    @Test
    fun job28_scannedCodeWithThePrefixOpensTheProductOtherTextOpensAsALink() {
        val main = signedInToTheFood()
        // Scanned text starting with this prefix counts as the app's own product link; the prefix
        // comes from the "urls" pref, which this test removes further down.
        val prefix = "http://127.0.0.1:${AppHarness.server.port()}/q/"
        var scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        // The prefix plus "WUF0013/" gives the code "WUF0013" with the trailing slash dropped. The
        // scanner finishes and starts MainActivity with that code, which opens product_id "13"
        // from "Scanner".
        scanner.handleResult(Result(prefix + "WUF0013/", null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        val scanned = startedOf(MainActivity::class.java)!!
        assertEquals("WUF0013", scanned.getStringExtra("code"))
        // The started intent is given to a new MainActivity, as the system would deliver it.
        val second = Robolectric.buildActivity(MainActivity::class.java, scanned).setup().get()
        waitUntil("the scanned product") { AppHarness.current(second) is ProductDetailFragment }
        assertEquals("13", AppHarness.current(second)!!.requireArguments().getString("product_id"))
        assertEquals("Scanner", AppHarness.current(second)!!.requireArguments().getString("from"))

        // A new scanner is built each time, since the previous one has finished.
        scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        // Text without the prefix is opened with ACTION_VIEW as an ordinary link.
        scanner.handleResult(Result("https://wiseupfood.example/about", null, null, BarcodeFormat.QR_CODE))
        val link = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://wiseupfood.example/about", link.dataString)

        prefs.edit().remove("urls").commit()                 // no link prefix known: no text is the app's own link
        scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        // With no prefix stored, every scan is treated as a link, including this one.
        scanner.handleResult(Result("https://wiseupfood.example/about", null, null, BarcodeFormat.QR_CODE))
        assertEquals("https://wiseupfood.example/about", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun job29_scanActivityOpensTheScannedProduct() {
        signedInToTheFood()
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // The raw value "product-detail/1/" opens product 1, which is Rolled Oats.
        scan.onScanned(Barcode().apply { rawValue = "product-detail/1/" })
        assertTrue(scan.isFinishing)
        // follow picks up the MainActivity the scan started, and detail returns the detail screen
        // in it.
        val detail = ProductSteps.detail(follow(MainActivity::class.java))
        waitUntil("the scanned product") { ProductSteps.text(detail, R.id.tv_name) == "Rolled Oats" }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    fun guestListComesFromThePublicRouteAndAGuestLikeAsksToLogIn() {
        val main = ProductSteps.guest()
        // A guest still gets the ten food rows.
        waitUntil("food") { rows(main).adapter?.itemCount == 10 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_image).visibility)
        rowView(main, 0, R.id.iv_like).performClick()
        // A guest's like is refused on the spot with an OkDialog, and the heart stays empty.
        assertEquals("Please Login to add Favorites", shown<OkDialog>().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals(R.drawable.ic_heart_icon, heart(main, 0))
    }

    @Test
    fun ageCheckCancelKeepsFoodAndConfirmWithoutRememberAsksAgain() {
        val main = signedInToTheFood()
        main.findViewById<View>(R.id.tvBeverage).performClick()
        // tvButton2 cancels the age check, so the list stays on food and ageConfirm stays false.
        shown<AgeConfirmDialog>().findViewById<View>(R.id.tvButton2).performClick()
        waitUntil("idle") { true }
        assertEquals("Rolled Oats", rowText(main, 0, R.id.tv_name))
        assertFalse(prefs.getBoolean("ageConfirm", false))

        main.findViewById<View>(R.id.tvBeverage).performClick()
        shown<AgeConfirmDialog>().findViewById<View>(R.id.tvButton1).performClick()   // remember left unticked
        waitUntil("beverages") { rowText(main, 0, R.id.tv_name) == "Orange Juice" }
        // The default of true makes this pass only if isAgeRemember is actually stored as false.
        assertFalse(prefs.getBoolean("isAgeRemember", true))
        main.findViewById<View>(R.id.tvFood).performClick()
        waitUntil("food") { rowText(main, 0, R.id.tv_name) == "Rolled Oats" }
        ShadowDialog.reset()
        main.findViewById<View>(R.id.tvBeverage).performClick()
        // Without remember, the next beverage tap asks the age question again.
        assertNotNull(shown<AgeConfirmDialog>())
    }

    @Test
    fun aLikeTheServerRefusesPutsTheHeartBack() {
        val main = signedInToTheFood()
        prefs.edit().putString("Token", "no-longer-known").commit()      // the server has ended the session meanwhile
        rowView(main, 0, R.id.iv_like).performClick()
        // The heart turns at once, before the server's refusal arrives.
        assertEquals(R.drawable.ic_heart_active, heartNow(main, 0))
        // When the server refuses, the heart goes back to empty.
        waitUntil("the heart back") { heart(main, 0) == R.drawable.ic_heart_icon }
    }

    @Test
    fun searchWithNoHitsSaysRecordNotFoundAndEmptyingTheBoxBringsTheListBack() {
        val main = signedInToTheFood()
        search(main, "zzz")
        // The search finds nothing, so the list shows no rows.
        waitUntil("the empty answer") { rows(main).adapter!!.itemCount == 0 }
        val error = main.findViewById<TextView>(R.id.tv_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Record Not Found", error.text.toString())
        // Emptying the box reloads the list without a search key, so the app must react to text
        // changes as well as to the editor action.
        main.findViewById<EditText>(R.id.et_search).setText("")          // the text deleted
        waitUntil("the whole list") { rows(main).adapter!!.itemCount == 10 }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun filterCancelKeepsTheAppliedBrands() {
        val main = signedInToTheFood()
        main.findViewById<View>(R.id.rll_filter).performClick()
        var dialog = shown<FilterDialog>()
        brandCheck(dialog, 2).performClick()                 // Hillside
        dialog.findViewById<View>(R.id.rll_submit).performClick()
        waitUntil("Hillside's food") { rows(main).adapter!!.itemCount == 4 }

        main.findViewById<View>(R.id.rll_filter).performClick()
        dialog = shown()
        brandCheck(dialog, 0).performClick()                 // Green Valley ticked, then the dialog cancelled
        dialog.findViewById<View>(R.id.ivCancel).performClick()
        // Rows are counted only once no ProgressDialog is showing, so the count is not read while
        // a load is in progress.
        waitUntil("the list settled") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
        assertEquals(4, rows(main).adapter!!.itemCount)
        main.findViewById<View>(R.id.rll_filter).performClick()
        dialog = shown()
        // The Green Valley tick made before cancelling is dropped, and Hillside stays ticked.
        assertEquals(R.drawable.ic_uncheck_icon, shadowOf(brandCheck(dialog, 0).drawable).createdFromResId)
        assertEquals(R.drawable.ic_check_icon_black, shadowOf(brandCheck(dialog, 2).drawable).createdFromResId)
    }

    @Test
    fun aServerErrorOnTheListSaysSomethingWentWrong() {
        signedIn()
        // The token is replaced before the app starts, so its first list request fails.
        prefs.edit().putString("Token", "no-longer-known").commit()      // a session the server has ended
        val main = startToMain()
        val error = main.findViewById<TextView>(R.id.tv_error)
        waitUntil("the error") { error.visibility == View.VISIBLE }
        assertEquals("Something went wrong", error.text.toString())
        // On that error the list is hidden and only the message is shown.
        assertEquals(View.GONE, rows(main).visibility)
    }

    @Test
    fun locationDeniedOpensTheScannerAndTheSettingsDialogsCancelToo() {
        val main = signedInToTheFood()
        val home = home(main)
        // Camera permissions are granted beforehand, so the first tap asks only for location.
        shadowOf(app).grantPermissions(*home.cameraPermissions)
        val fab = main.findViewById<View>(R.id.fab)
        fab.performClick()
        answerPermissions(main, granted = false)
        // With location denied, the scanner opens without a settings check.
        waitUntil("the scanner") { startedScanner() != null }

        // Granting location makes the next tap go through the settings check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        fab.performClick()
        val client = home.googleApiClient
        (inside(client) { it is GoogleApiClient.ConnectionCallbacks && it.javaClass.name.startsWith("com.it.wiseupfood") }
            as GoogleApiClient.ConnectionCallbacks).onConnected(null)
        val resolution = PendingIntent.getActivity(app, 0, Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE)
        settingsAnswer(client, Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution))
        waitUntil("the settings dialog") { shadowOf(main).lastIntentSenderRequest?.requestCode == 1111 }
        // No scanner is started while the settings dialog is up.
        assertNull(startedScanner())
        shadowOf(main).callOnActivityResult(1111, Activity.RESULT_CANCELED, null)   // the user declines
        waitUntil("the scanner") { startedScanner() != null }
    }

    @Test
    fun aScanNothingCanOpenShowsTheQrMessage() {
        val main = signedInToTheFood()
        // With checkActivities on, Robolectric fails to start an intent that no activity resolves.
        // The scanner then starts MainActivity with the scanned text in "error".
        shadowOf(app).checkActivities(true)                 // no app on this phone views the text
        val scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        scanner.handleResult(Result("not a link", null, null, BarcodeFormat.QR_CODE))
        val error = startedOf(MainActivity::class.java)!!
        assertEquals("not a link", error.getStringExtra("error"))
        Robolectric.buildActivity(MainActivity::class.java, error).setup()
        // MainActivity shows an "error" intent as an OkDialog with qr_code_message.
        assertEquals(app.getString(R.string.qr_code_message), shown<OkDialog>().findViewById<TextView>(R.id.tvMessage).text.toString())
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in as the app does: its own login call to the stand-in stores the token, then what SignIn's openMainScreen stores. */
    private fun signedIn() {
        // The store wraps the same prefs the app reads, so the token saved by login reaches the
        // app.
        val store = SharedPrefsStore(app, prefs, Moshi.Builder().build())
        // runBlocking waits for the suspending login before the test goes on.
        val res = runBlocking {
            AuthenticationRepository(store, NetworkModule.createApiService())
                .login(hashMapOf("email" to "test@example.com", "password" to "Password@123"))
        }
        // If login fails, the test stops here instead of later with a confusing error in the UI.
        assertEquals(ResourceStatus.SUCCESS, res.status)
        // These values match what sign-in stores. The empty type means Home opens on food in these
        // tests, and both age flags false mean the first beverage tap asks the age question.
        store.isShow = "no"
        store.isLoginUser = true
        store.isAgeRemember = false
        store.isAgeConfirm = false
        store.type = ""
    }

    /** Signed in, the app started as the system would, Home's first page of food shown and its brand list in. */
    private fun signedInToTheFood(): MainActivity {
        signedIn()
        val main = startToMain()
        // a filter tap before the brands arrive only fetches them (the person taps again)
        waitUntil("food and brands") { rows(main).adapter?.itemCount == 10 && home(main).filterList.isNotEmpty() }
        return main
    }

    /** StartActivity, the splash, then the MainActivity it starts, brought up as the system would. */
    private fun startToMain(): MainActivity {
        // setup takes StartActivity through create, start and resume; follow then brings up the
        // MainActivity it started.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        return follow(MainActivity::class.java)
    }

    /**
     * This stays null until the app starts SimpleScannerActivity.
     */
    private fun startedScanner(): Intent? = startedOf(SimpleScannerActivity::class.java)

    /**
     * The cast throws if another fragment is in front, which makes a test fail as soon as home is
     * not showing.
     */
    private fun home(main: MainActivity) = AppHarness.current(main) as HomeListFragment
    private fun rows(main: MainActivity): RecyclerView = main.findViewById(R.id.rv_home)
    private fun bar(main: MainActivity): FluidBottomNavigation = main.findViewById(R.id.fluidBottomNavigation)
    /**
     * Tab i is the i-th child of the bar's first LinearLayout: 0 is home, 1 favourites and 2
     * settings, as job4 checks.
     */
    private fun tab(main: MainActivity, i: Int) = ((bar(main).getChildAt(0) as LinearLayout).getChildAt(i)).performClick()

    private fun row(main: MainActivity, i: Int): View {
        val list = rows(main)
        // RecyclerView keeps holders only for laid-out rows, so row i is scrolled into view first.
        list.scrollToPosition(i)
        waitUntil("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun rowView(main: MainActivity, i: Int, id: Int): View = row(main, i).findViewById(id)
    private fun rowText(main: MainActivity, i: Int, id: Int) = (rowView(main, i, id) as TextView).text.toString()
    /**
     * createdFromResId is the drawable resource the heart was last set from, for example
     * ic_heart_active or ic_heart_icon.
     */
    private fun heart(main: MainActivity, i: Int) = shadowOf((rowView(main, i, R.id.iv_like) as ImageView).drawable).createdFromResId

    /** Row i's heart at the next frame, before the app has handled any answer from the server. */
    private fun heartNow(main: MainActivity, i: Int): Int {
        val list = rows(main)
        // Measuring and laying out at the current size rebinds changed rows now, so the heart is
        // read without waiting for the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return shadowOf(list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId
    }

    private fun search(main: MainActivity, text: String) {
        val box = main.findViewById<EditText>(R.id.et_search)
        // The box gets focus first, as it would from a person typing.
        box.requestFocus()
        box.setText(text)
        // IME_ACTION_SEARCH acts as the keyboard's search key, which is what starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun brandRows(dialog: FilterDialog): RecyclerView {
        // The filter dialog's list also has the id rv_home, but the lookup is made inside the
        // dialog, so it finds the brand list.
        val list = dialog.findViewById<RecyclerView>(R.id.rv_home)
        // Dialog rows are not laid out otherwise. A width of 1000 and a height of up to 2000 give
        // every brand row a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return list
    }

    private fun brandNames(dialog: FilterDialog): List<String> {
        val list = brandRows(dialog)
        // The !! fails if some brand row got no holder from the layout above.
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString()
        }
    }

    private fun brandCheck(dialog: FilterDialog, i: Int): ImageView =
        brandRows(dialog).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.cbCheck)

    /** The permission dialog's answer, given as the system gives it to the activity. */
    private fun answerPermissions(main: MainActivity, granted: Boolean) {
        // The permission request may come after the tap returns, so the test waits for one to be
        // recorded.
        waitUntil("a permission request") { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        // Granted permissions are also set in the shadow application, so later permission checks
        // by the app see them.
        if (granted) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // One result per requested permission, all granted or all denied, under the request's own
        // code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        waitUntil("idle") { true }
    }

    /** The location-settings answer, handed to the request the app made on its client. */
    @Suppress("UNCHECKED_CAST")
    private fun settingsAnswer(client: GoogleApiClient, status: Status) {
        // The location-settings request the app made is the BasePendingResult held inside the
        // client.
        val pending = inside(client) { it is BasePendingResult<*> } as BasePendingResult<LocationSettingsResult>
        // setResult hands the answer to the callback the app set on that pending result.
        pending.setResult(LocationSettingsResult(status))
        waitUntil("idle") { true }
    }
}
