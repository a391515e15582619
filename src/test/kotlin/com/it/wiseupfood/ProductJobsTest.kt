/*
 * Drives the product detail screen end to end under Robolectric. Each test gets a guest or
 * signed-in MainActivity from the ProductSteps helpers, opens a product by the name its list row
 * shows, then taps views and checks three things: what is drawn, which intents are started, and
 * what AppHarness.server has recorded. Results that arrive later, such as a like, a tab switch or
 * a rebinding list, are polled with waitUntil rather than asserted at once. The one test that
 * changes server favourites up front, job30, puts them back before it ends.
 */
package com.it.wiseupfood

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.it.wiseupfood.AppHarness.waitUntil
import com.it.wiseupfood.ProductSteps.answeringTheLocation
import com.it.wiseupfood.ProductSteps.app
import com.it.wiseupfood.ProductSteps.base
import com.it.wiseupfood.ProductSteps.detail
import com.it.wiseupfood.ProductSteps.drawable
import com.it.wiseupfood.ProductSteps.favourite
import com.it.wiseupfood.ProductSteps.follow
import com.it.wiseupfood.ProductSteps.guest
import com.it.wiseupfood.ProductSteps.http
import com.it.wiseupfood.ProductSteps.open
import com.it.wiseupfood.ProductSteps.row
import com.it.wiseupfood.ProductSteps.rowNamed
import com.it.wiseupfood.ProductSteps.rowText
import com.it.wiseupfood.ProductSteps.select
import com.it.wiseupfood.ProductSteps.serverFavourites
import com.it.wiseupfood.ProductSteps.shared
import com.it.wiseupfood.ProductSteps.shown
import com.it.wiseupfood.ProductSteps.shownSections
import com.it.wiseupfood.ProductSteps.signedIn
import com.it.wiseupfood.ProductSteps.tabTitles
import com.it.wiseupfood.ProductSteps.tabs
import com.it.wiseupfood.ProductSteps.tapRow
import com.it.wiseupfood.ProductSteps.text
import com.it.wiseupfood.ProductSteps.zoomed
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.dialog.FeedbackDialog
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.SimpleScannerActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import com.it.wiseupfood.ui.nutrition.CouponDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Product detail jobs 30-44 (their places in the list of the app's jobs), run from StartActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductJobsTest {

    /**
     * Runs before every test, so every job below starts from ProductSteps.freshProcess rather than
     * from whatever the previous job left.
     */
    @Before
    fun freshProcess() = ProductSteps.freshProcess()

    // ------------------------------------------------------------------ jobs

    @Test
    fun job30_theProductLoadsAsAGuestAndSignedInWithItsLike() {
        // As a guest the content block ll_data must be visible, and the heart shows its white,
        // unliked drawable, since a guest has no favourites.
        val asGuest = open(guest(), "Rolled Oats")
        assertEquals(View.VISIBLE, asGuest.requireView().findViewById<View>(R.id.ll_data).visibility)
        assertEquals(R.drawable.ic_heart_white, drawable(asGuest.requireView().findViewById(R.id.iv_like)))

        val main = signedIn()
        // The product is liked on the server before the detail opens, so the active heart at the
        // next check comes from the loaded data and not from a tap.
        favourite("1", add = true)
        val detail = open(main, "Rolled Oats")
        assertEquals(R.drawable.ic_heart_active_large, drawable(detail.requireView().findViewById(R.id.iv_like)))
        // Removes the favourite again so later tests find "1" unliked.
        favourite("1", add = false)
    }

    @Test
    fun job31_aBeverageAsksTheAgeAgainUnlessItWasRemembered() {
        val main = signedIn()
        // Waits for the list first, because the beverage filter is tapped on the loaded food list.
        waitUntil("the food list") { rowNamed(main, "Rolled Oats") != null }
        main.findViewById<View>(R.id.tvBeverage).performClick()
        // Answering "of age" without ticking remember means the answer is not kept, so opening a
        // beverage below must ask again.
        shown<AgeConfirmDialog>().findViewById<View>(R.id.tvButton1).performClick()    // of age, not remembered
        tapRow(main, "Orange Juice")
        val detail = detail(main)
        val ask = shown<AgeConfirmDialog>()
        // While the age question is open, the product content stays hidden.
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.ll_data).visibility)
        ask.findViewById<CheckBox>(R.id.cb_remember_me).isChecked = true
        ask.findViewById<View>(R.id.tvButton1).performClick()
        // Both the name and at least one tab are awaited, because the beverage only loads after
        // the confirmed answer.
        waitUntil("the beverage") { text(detail, R.id.tv_name) == "Orange Juice" && tabs(detail).tabCount > 0 }
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.ll_data).visibility)
    }

    @Test
    fun job32_theHeaderAndItsImageZoom() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        // Brand and description come straight from the product's server data.
        assertEquals("Green Valley", text(detail, R.id.tv_brand))
        assertEquals("Rolled Oats by a local maker, cereal.", text(detail, R.id.tv_description))
        detail.requireView().findViewById<View>(R.id.iv_product).performClick()
        // Tapping the product image opens the zoom view with the full media URL, built as base
        // plus the server's relative path.
        assertEquals(base + "media/product/rolled-oats.png", zoomed(main))
    }

    @Test
    fun job33_sectionTabsInTheServersOrderWithTheFirstOpen() {
        val detail = open(guest(), "Rolled Oats")
        // The titles follow the order the server's tab list gives, not a fixed order in the app.
        assertEquals(listOf("Video", "Nutrition", "Recipes", "Source", "Brand", "Coupons", "Sustainability", "Allergens"),
            tabTitles(detail))
        assertEquals(0, tabs(detail).selectedTabPosition)
        // Only the first tab's list is shown on open; shownSections lists the visible section
        // lists, here just the video list.
        assertEquals(listOf(R.id.rv_video), shownSections(detail))
    }

    @Test
    fun job34_likeAndUnlikeTheProductAndTheListHearsIt() {
        val main = signedIn()
        val detail = open(main, "Rolled Oats")
        val heart = detail.requireView().findViewById<ImageView>(R.id.iv_like)
        // Each tap sends the like or unlike to the server; the drawable is awaited first, then
        // serverFavourites confirms the server state matches the icon.
        heart.performClick()
        waitUntil("liked") { drawable(heart) == R.drawable.ic_heart_active_large }
        assertTrue("1" in serverFavourites())
        heart.performClick()
        waitUntil("unliked") { drawable(heart) == R.drawable.ic_heart_white }
        assertTrue("1" !in serverFavourites())
        // The third tap leaves the product liked, so the list row checked below must show it
        // liked.
        heart.performClick()
        waitUntil("liked again") { drawable(heart) == R.drawable.ic_heart_active_large }

        // The back arrow returns to HomeListFragment, and the row's heart uses the smaller
        // ic_heart_active drawable, not the detail screen's large one.
        detail.requireView().findViewById<View>(R.id.iv_back).performClick()
        waitUntil("the list") { AppHarness.current(main) is HomeListFragment }
        waitUntil("the row's heart") { drawable(rowNamed(main, "Rolled Oats")!!.findViewById(R.id.iv_like)) == R.drawable.ic_heart_active }
    }

    @Test
    fun job35_shareSendsTheProductsLink() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        detail.requireView().findViewById<View>(R.id.iv_share).performClick()
        // Sharing starts a chooser, not the send intent directly, so the send intent is read from
        // the chooser's EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is base plus "product/share/" plus the product id "1".
        assertEquals(base + "product/share/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun job36_feedbackIsStoredAndThanked() {
        val main = signedIn()
        val detail = open(main, "Rolled Oats")
        // The stored count is taken first so the check below proves that exactly one entry was
        // added by this send.
        val before = AppHarness.server.feedback().size
        detail.requireView().findViewById<View>(R.id.tvButton).performClick()
        val dialog = shown<FeedbackDialog>()
        // The surrounding spaces are there to show that the stored description is trimmed to
        // "Tasty oats".
        dialog.findViewById<EditText>(R.id.etDescription).setText("  Tasty oats  ")
        dialog.findViewById<View>(R.id.tvButton).performClick()
        val thanks = shown<OkDialog>()
        assertEquals("Thank you for your feedback", thanks.findViewById<TextView>(R.id.tvMessage).text.toString())
        val stored = AppHarness.server.feedback()
        assertEquals(before + 1, stored.size)
        assertEquals("Tasty oats", stored.last().get("description").asString)
        // The feedback is tied to product "1", the id of Rolled Oats.
        assertEquals("1", stored.last().get("product").asString)
    }

    @Test
    fun job37_theVideoPlaysInThePlayer() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        // The first row of the video list starts VideoPlayActivity instead of playing inline.
        row(detail, R.id.rv_video, 0).findViewById<View>(R.id.video_view).performClick()
        val play = shadowOf(main).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // The player receives the full video URL in the "videos" string extra.
        assertEquals(base + "media/video/rolled-oats.mp4", play.getStringExtra("videos"))
    }

    @Test
    fun job38_sourceWithReadMoreTraceabilityTabsAndItsMedia() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        // select switches to the named tab and yields once the given list is the one on show; the
        // rows are read after it.
        select(detail, "Source", R.id.rv_source)
        val source = row(detail, R.id.rv_source, 0)
        assertEquals("Location: 12 Farm Road, Springfield", source.findViewById<TextView>(R.id.tvLocation).text.toString())
        val about = source.findViewById<TextView>(R.id.tvAbout)
        assertTrue(about.text.startsWith("Family farms"))
        assertEquals("From farm to shelf", source.findViewById<TextView>(R.id.tv_traceability).text.toString())

        // The plus/minus icon expands the row, showing ll_contains with the traceability steps.
        source.findViewById<View>(R.id.iv_minus_plus).performClick()
        assertEquals(View.VISIBLE, source.findViewById<View>(R.id.ll_contains).visibility)
        val steps = source.findViewById<TabLayout>(R.id.tabLayout)
        // Each traceability step becomes its own tab, in server order.
        assertEquals(listOf("Harvested", "Processed", "Shipped"), (0 until steps.tabCount).map { steps.getTabAt(it)!!.text.toString() })
        val step = source.findViewById<RecyclerView>(R.id.rv_traceability)
        assertEquals("Picked at the farm.", rowText(step, 0, R.id.tv_description))
        // The step's date is shown in the dd/MM/yyyy-style form "02/05/2024".
        assertEquals("02/05/2024", rowText(step, 0, R.id.tv_date))
        // Selecting the third step rebinds the same rv_traceability list, so the new description
        // is awaited before reading.
        steps.getTabAt(2)!!.view.performClick()
        waitUntil("the third step") { rowText(step, 0, R.id.tv_description) == "Sent to stores." }
        // A step with no date shows "N/A".
        assertEquals("N/A", rowText(step, 0, R.id.tv_date))

        // In the source row the video view opens the thumbnail in the zoom view rather than
        // starting a player.
        source.findViewById<View>(R.id.video_view).performClick()
        assertEquals(base + "media/thumbnail/rolled-oats-farm.jpg", zoomed(main))
    }

    @Test
    fun job39_brandCallsAfterThePermissionOpensItsWebsiteAndMap() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        select(detail, "Brand", R.id.rv_brand)
        val brand = row(detail, R.id.rv_brand, 0)
        val phone = brand.findViewById<TextView>(R.id.tvPhoneNumber)
        assertEquals("5550100101", phone.text.toString())
        // The first tap, without CALL_PHONE granted, only asks for the permission.
        phone.performClick()
        assertTrue(Manifest.permission.CALL_PHONE in shadowOf(main).lastRequestedPermission.requestedPermissions)
        // generateSequence drains every started activity until nextStartedActivity returns null,
        // proving no ACTION_CALL slipped through before the grant.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // After the grant the same tap places the call with a "tel:" URI of the shown number.
        phone.performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:5550100101", call.dataString)

        brand.findViewById<View>(R.id.tvWebsite).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The website opens in an ACTION_VIEW with the brand's URL.
        assertEquals("https://green-valley.example", web.dataString)

        brand.findViewById<View>(R.id.rll_location).performClick()
        val map = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The data string is URI-encoded, so it is decoded before comparing; the query holds the
        // latitude, the longitude and the brand's location name in brackets.
        assertEquals("http://maps.google.com/maps?q=loc:44.98,-93.27 (Green Valley HQ)", Uri.decode(map.dataString))

        brand.findViewById<View>(R.id.iv_image).performClick()
        // The brand image zooms to its full media URL like the other images.
        assertEquals(base + "media/brand/rolled-oats.png", zoomed(main))
    }

    @Test
    fun job40_nutritionValuesTheServingAndTheContainsFlag() {
        val detail = open(guest(), "Rolled Oats")
        select(detail, "Nutrition", R.id.rv_nutrition)
        // The serving row appears only on the Nutrition tab; ProductRulesTest checks it hides on
        // the others.
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.ll_Serving).visibility)
        assertEquals("40g", text(detail, R.id.tv_serving_value))
        val list = detail.requireView().findViewById<RecyclerView>(R.id.rv_nutrition)
        assertEquals(listOf("Energy", "Protein", "Sugar", "Gluten"), (0..3).map { rowText(list, it, R.id.tv_name) })
        // Only three values are compared, because the fourth row, Gluten, is a contains flag with
        // no amount.
        assertEquals(listOf("150kcal", "5g", "2g"), (0..2).map { rowText(list, it, R.id.tv_nutrition) })
        val gluten = row(detail, R.id.rv_nutrition, 3)
        assertEquals(View.GONE, gluten.findViewById<View>(R.id.tv_nutrition).visibility)
        // A flag row hides its amount text and shows the ic_correct check instead.
        assertEquals(R.drawable.ic_correct, drawable(gluten.findViewById(R.id.ic_correct)))
    }

    @Test
    fun job41_recipesTimesTabsLikePdfShareAndZoom() {
        val main = signedIn()
        val detail = open(main, "Rolled Oats")
        select(detail, "Recipes", R.id.rv_recipes)
        val recipe = row(detail, R.id.rv_recipes, 0)
        assertEquals("Overnight Oats", recipe.findViewById<TextView>(R.id.tv_name).text.toString())
        // the picture the row asks Fresco for
        assertTrue(recipe.findViewById<SimpleDraweeView>(R.id.sdvImage).controller.toString().contains("uri=${base}media/recipe/overnight-oats.png,"))
        // The four values are prep time, cook time, the service time count and the servings; a
        // cook time of zero still prints as "0mins".
        assertEquals(listOf("10mins", "0mins", "2", "1bowl"),
            listOf(R.id.tv_proper_time, R.id.tv_cook_time, R.id.tv_service_time, R.id.tv_servings).map { recipe.findViewById<TextView>(it).text.toString() })

        recipe.findViewById<View>(R.id.iv_minus_plus).performClick()
        // Expanding shows ll_contains with one inner list, and that list starts on the nutrition
        // values, which gives "320" in its first row.
        assertEquals(View.VISIBLE, recipe.findViewById<View>(R.id.ll_contains).visibility)
        val inner = recipe.findViewById<RecyclerView>(R.id.rv_ingredient)
        assertEquals("320", rowText(inner, 0, R.id.tv_nutrition))
        // The ingredient and instruction buttons refill the same inner list; instructions number
        // each step as "Step n/total".
        recipe.findViewById<View>(R.id.tv_ingredient).performClick()
        assertEquals(listOf("Rolled oats", "Milk", "Honey"), (0..2).map { rowText(inner, it, R.id.tv_item_name) })
        recipe.findViewById<View>(R.id.tv_instruction).performClick()
        assertEquals("Step 1/3", rowText(inner, 0, R.id.tv_name))
        assertEquals("Mix everything in a jar.", rowText(inner, 0, R.id.tv_description))

        recipe.findViewById<View>(R.id.iv_like).performClick()
        // The row is fetched afresh inside the wait, because the like rebinds the list and may
        // hand the row a new view.
        waitUntil("the recipe liked") { drawable(row(detail, R.id.rv_recipes, 0).findViewById(R.id.iv_like)) == R.drawable.ic_favourite_product }
        // The server's recipe favourites now contain "rcp-1", while the second recipe, checked
        // next, stays unliked.
        assertTrue(http("GET", "recipes/favourites/").contains("\"rcp-1\""))
        assertEquals(R.drawable.ic_heart_black_product, drawable(row(detail, R.id.rv_recipes, 1).findViewById(R.id.iv_like)))

        row(detail, R.id.rv_recipes, 0).findViewById<View>(R.id.iv_download).performClick()
        // The PDF button opens the recipe's generatePdf URL, built from base and the recipe id.
        assertEquals(base + "recipe/rcp-1/generatePdf/", shadowOf(main).nextStartedActivity.dataString)
        row(detail, R.id.rv_recipes, 0).findViewById<View>(R.id.iv_share).performClick()
        // shared(main) reads the text of the share intent that was just started.
        assertEquals(base + "recipe/share/rcp-1", shared(main))
        row(detail, R.id.rv_recipes, 0).findViewById<View>(R.id.sdvImage).performClick()
        assertEquals(base + "media/recipe/overnight-oats.png", zoomed(main))
    }

    @Test
    fun job42_couponsLikePdfShareZoomAndTheCouponDetail() {
        val main = signedIn()
        val detail = open(main, "Rolled Oats")
        select(detail, "Coupons", R.id.rv_coupon)
        val list = detail.requireView().findViewById<RecyclerView>(R.id.rv_coupon)
        // Both coupon rows show their headline; the next check reads the quantity, discount and
        // expiry date of the first row only.
        assertEquals(listOf("Save 10%", "Save $1"), (0..1).map { rowText(list, it, R.id.tv_percent) })
        assertEquals(listOf("100", "0.40", "31 Dec 2030"), listOf(R.id.tv_quantity, R.id.tv_discount_description, R.id.tv_date).map { rowText(list, 0, it) })

        // Only the second coupon is liked, so the first must keep the black outline heart.
        row(detail, R.id.rv_coupon, 1).findViewById<View>(R.id.iv_like).performClick()
        waitUntil("the coupon liked") { drawable(row(detail, R.id.rv_coupon, 1).findViewById(R.id.iv_like)) == R.drawable.ic_favourite_product }
        assertTrue(http("GET", "coupons/favourites/").contains("\"cpn-2\""))
        assertEquals(R.drawable.ic_heart_black_product, drawable(row(detail, R.id.rv_coupon, 0).findViewById(R.id.iv_like)))

        row(detail, R.id.rv_coupon, 0).findViewById<View>(R.id.iv_download).performClick()
        // The coupon PDF URL carries the coupon id and then the product id.
        assertEquals(base + "couponPdf/cpn-1/1/", shadowOf(main).nextStartedActivity.dataString)
        row(detail, R.id.rv_coupon, 0).findViewById<View>(R.id.iv_share).performClick()
        // The coupon share link names the product as a product_id query parameter.
        assertEquals(base + "coupon/share/cpn-1?product_id=1", shared(main))
        row(detail, R.id.rv_coupon, 0).findViewById<View>(R.id.sdvImage).performClick()
        assertEquals(base + "media/coupon/coupon-oats.png", zoomed(main))
        // Back closes the zoom view and returns to the product detail.
        main.onBackPressed()

        waitUntil("the detail in front") { AppHarness.current(main) is ProductDetailFragment }
        // Tapping the coupon row itself opens CouponDetailFragment.
        row(detail, R.id.rv_coupon, 0).performClick()
        waitUntil("the coupon detail") { AppHarness.current(main) is CouponDetailFragment }
        val args = AppHarness.current(main)!!.requireArguments()
        // The argument named "product_id" holds the coupon id, while "product_detail_id" holds the
        // product id.
        assertEquals("cpn-1", args.getString("product_id"))
        assertEquals("1", args.getString("product_detail_id"))
    }

    @Test
    fun job43_customSectionsWithTheirTitleTabsAndDescriptions() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        // Every custom section tab shows its section in the same rv_undefine list, with the
        // section at row 0.
        select(detail, "Sustainability", R.id.rv_undefine)
        var section = row(detail, R.id.rv_undefine, 0)
        assertEquals("Sustainability", section.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("How we care for the land.", section.findViewById<TextView>(R.id.tv_description).text.toString())
        section.findViewById<View>(R.id.iv_minus_plus).performClick()
        assertEquals(View.VISIBLE, section.findViewById<View>(R.id.ll_contains).visibility)
        // Inside a custom section, each title becomes a tab, and the subtitle and the description
        // list follow the selected title.
        val titles = section.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Packaging", "Water"), (0 until titles.tabCount).map { titles.getTabAt(it)!!.text.toString() })
        assertEquals("Recyclable", section.findViewById<TextView>(R.id.tv_undefine_sub_title).text.toString())
        val descriptions = section.findViewById<RecyclerView>(R.id.recyclerDescription)
        assertEquals(listOf("Box", "Film"), (0..1).map { rowText(descriptions, it, R.id.tv_name) })
        // The subtitle changes at once, but the description list is awaited until it is refilled
        // with Water's single entry.
        titles.getTabAt(1)!!.view.performClick()
        assertEquals("Saved", section.findViewById<TextView>(R.id.tv_undefine_sub_title).text.toString())
        waitUntil("the water descriptions") { descriptions.adapter!!.itemCount == 1 && rowText(descriptions, 0, R.id.tv_name) == "Drip" }
        // The title image follows the selected title, so after the switch it zooms Water's image.
        section.findViewById<View>(R.id.sdvImageTitle).performClick()
        assertEquals(base + "media/undefined/water.png", zoomed(main))
        main.onBackPressed()
        waitUntil("the detail in front") { AppHarness.current(main) is ProductDetailFragment }
        // sdvImage is the section's own image, which stays the same whatever title is selected.
        section.findViewById<View>(R.id.sdvImage).performClick()
        assertEquals(base + "media/undefined/sustain.png", zoomed(main))
        main.onBackPressed()

        waitUntil("the detail in front") { AppHarness.current(main) is ProductDetailFragment }
        // Switching to Allergens rebinds row 0 of the same list, so the row is fetched again and
        // its name awaited.
        select(detail, "Allergens", R.id.rv_undefine)
        section = row(detail, R.id.rv_undefine, 0)
        waitUntil("the second section") { section.findViewById<TextView>(R.id.tv_name).text.toString() == "Allergens" }
    }

    @Test
    @Config(shadows = [FusedLocationDevice::class])
    fun job44_aScanReportsTheScanWithTheDevicesLocation() {
        // The scan is made signed in, so the report carries the customer "cus-1".
        val main = signedIn()
        waitUntil("the food list") { rowNamed(main, "Rolled Oats") != null }
        // The scanned code is a URL on the same base, ending in the product's code path.
        val code = base + "q/WUF0001/"
        // The scanner activity is built on its own; handleResult receives the decoded code as if
        // the camera had read it.
        val scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        val before = AppHarness.server.scans().size
        // answeringTheLocation hands this location to the FusedLocationDevice shadow, runs the
        // scan and the hop to MainActivity, then waits until the server has one more scan; it
        // returns the MainActivity that was followed.
        val scanned = answeringTheLocation(Location("fused").apply { latitude = 44.97; longitude = -93.26 }, {
            scanner.handleResult(Result(code, null, null, BarcodeFormat.QR_CODE))
            follow(MainActivity::class.java)
        }) { AppHarness.server.scans().size > before }
        val report = AppHarness.server.scans().last()
        assertEquals(code, report.get("url").asString)
        assertEquals("android", report.get("device_type").asString)
        assertTrue(report.get("device_id").asString.isNotEmpty())
        // Latitude and longitude are stored as the strings of the given device location.
        assertEquals("44.97", report.get("latitude").asString)
        assertEquals("-93.26", report.get("longitude").asString)
        assertEquals("cus-1", report.get("customer").asString)
        // After reporting, the scan opens the scanned product's detail.
        assertEquals("Rolled Oats", text(detail(scanned), R.id.tv_name))
    }
}
