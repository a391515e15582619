/*
 * Covers the branches and error paths behind the product detail jobs, reached through the same
 * ProductSteps helpers. Most tests open a product and check a branch: which tabs exist when the
 * server sends none, what a guest is refused, how feedback and the age question behave, and what a
 * failed or unknown load shows. One test builds four adapters directly and binds a single view
 * holder to several entries in turn, to show that a rebound row takes its new entry's data. The
 * last test feeds list markup to Html.fromHtml with HtmlListTagHandler.
 */
package com.it.wiseupfood

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.AppHarness.waitUntil
import com.it.wiseupfood.ProductSteps.detail
import com.it.wiseupfood.ProductSteps.follow
import com.it.wiseupfood.ProductSteps.guest
import com.it.wiseupfood.ProductSteps.open
import com.it.wiseupfood.ProductSteps.row
import com.it.wiseupfood.ProductSteps.rowNamed
import com.it.wiseupfood.ProductSteps.select
import com.it.wiseupfood.ProductSteps.shown
import com.it.wiseupfood.ProductSteps.shownSections
import com.it.wiseupfood.ProductSteps.signedIn
import com.it.wiseupfood.ProductSteps.tabTitles
import com.it.wiseupfood.ProductSteps.tapRow
import com.it.wiseupfood.ProductSteps.text
import com.it.wiseupfood.adapter.BrandAdapter
import com.it.wiseupfood.adapter.FavouriteCouponAdapter
import com.it.wiseupfood.adapter.HomeAdapter
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.HtmlListTagHandler
import com.it.wiseupfood.adapter.VideoAdapter
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.dialog.FeedbackDialog
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.dialog.ValidationDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.util.ItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules, branches and error paths the product detail jobs rest on, grouped. */
@RunWith(RobolectricTestRunner::class)
class ProductRulesTest {

    /**
     * Runs before every test, like in ProductJobsTest.
     */
    @Before
    fun freshProcess() = ProductSteps.freshProcess()

    @Test
    fun tabs_withoutServerTabsOnlyTheSectionsWithDataShowInTheirOrderTheFirstOpenAndEachTabOpensItsOwn() {
        // With no server tabs, a tab appears only for a section that has data, in a fixed order;
        // Whole Wheat Bread lacks video, source and custom sections, so four tabs remain.
        val detail = open(guest(), "Whole Wheat Bread")          // no video, source or custom sections; no server tabs
        assertEquals(listOf("Nutrition", "Recipes", "Brand", "Coupons"), tabTitles(detail))
        assertEquals(listOf(R.id.rv_nutrition), shownSections(detail))
        // Each select proves that its tab shows its own list.
        select(detail, "Recipes", R.id.rv_recipes)
        select(detail, "Brand", R.id.rv_brand)
        assertEquals(1, detail.requireView().findViewById<RecyclerView>(R.id.rv_brand).adapter!!.itemCount)
        select(detail, "Coupons", R.id.rv_coupon)
        select(detail, "Nutrition", R.id.rv_nutrition)
    }

    @Test
    fun sectionSwitch_eachTabShowsItsListAloneTheServingOnlyWithNutritionAndEachCustomTabItsOwnSection() {
        // ll_Serving is read once and checked as each tab is selected.
        val detail = open(guest(), "Rolled Oats")
        val serving = detail.requireView().findViewById<View>(R.id.ll_Serving)
        // Both custom tabs share rv_undefine, so the name in row 0 tells which section is bound.
        fun custom() = row(detail, R.id.rv_undefine, 0).findViewById<TextView>(R.id.tv_name).text.toString()
        select(detail, "Nutrition", R.id.rv_nutrition)
        assertEquals(View.VISIBLE, serving.visibility)
        for ((title, list) in listOf("Recipes" to R.id.rv_recipes, "Source" to R.id.rv_source, "Brand" to R.id.rv_brand, "Coupons" to R.id.rv_coupon)) {
            select(detail, title, list)
            // The tab title is the assertion message, so a failure names the tab that left the
            // serving row visible.
            assertEquals(title, View.GONE, serving.visibility)
        }
        assertEquals(1, detail.requireView().findViewById<RecyclerView>(R.id.rv_source).adapter!!.itemCount)
        select(detail, "Allergens", R.id.rv_undefine)
        // A custom tab switch rebinds the same list, so the new name is awaited rather than read
        // at once.
        waitUntil("the allergens section") { custom() == "Allergens" }
        select(detail, "Sustainability", R.id.rv_undefine)
        waitUntil("the sustainability section") { custom() == "Sustainability" }
        select(detail, "Video", R.id.rv_video)
        assertEquals(1, detail.requireView().findViewById<RecyclerView>(R.id.rv_video).adapter!!.itemCount)
    }

    @Test
    fun guest_aProductARecipeOrACouponLikeAndFeedbackAskToLogInAndSendNothing() {
        val main = guest()
        val detail = open(main, "Rolled Oats")
        val before = AppHarness.server.feedback().size
        // told reads the OkDialog's message and then dismisses the dialog, so the next
        // shown<OkDialog> is the dialog raised by the next tap.
        fun told(): String {
            val dialog = shown<OkDialog>()
            val message = dialog.findViewById<TextView>(R.id.tvMessage).text.toString()
            dialog.findViewById<View>(R.id.tvButton).performClick()
            return message
        }
        detail.requireView().findViewById<View>(R.id.iv_like).performClick()
        assertEquals("Please Login to add Favorites", told())
        select(detail, "Recipes", R.id.rv_recipes)
        row(detail, R.id.rv_recipes, 0).findViewById<View>(R.id.iv_like).performClick()
        assertEquals("Please Login to add Favorites", told())
        select(detail, "Coupons", R.id.rv_coupon)
        row(detail, R.id.rv_coupon, 0).findViewById<View>(R.id.iv_like).performClick()
        assertEquals("Please Login to add Favorites", told())
        // A guest asking for feedback gets the login message, and the feedback dialog never opens.
        detail.requireView().findViewById<View>(R.id.tvButton).performClick()
        assertEquals("Please login to send feedback", told())
        assertTrue(ShadowDialog.getShownDialogs().none { it is FeedbackDialog })
        // The unchanged count shows that no guest action sent feedback.
        assertEquals(before, AppHarness.server.feedback().size)
    }

    @Test
    fun feedback_anEmptyOrBlankCommentIsRefusedTheDialogStaysAndNothingIsSent() {
        val detail = open(signedIn(), "Rolled Oats")
        val before = AppHarness.server.feedback().size
        detail.requireView().findViewById<View>(R.id.tvButton).performClick()
        val dialog = shown<FeedbackDialog>()
        // An empty comment and a comment of spaces only are both refused, so the comment is
        // checked after trimming.
        for (typed in listOf("", "   ")) {
            dialog.findViewById<EditText>(R.id.etDescription).setText(typed)
            dialog.findViewById<View>(R.id.tvButton).performClick()
            val refused = shown<ValidationDialog>()
            val list = refused.findViewById<LinearLayout>(R.id.llValidation)
            // The validation dialog lists one line per problem; here exactly one.
            assertEquals(listOf("Please enter your comment"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })
            refused.findViewById<View>(R.id.tvButton).performClick()
            // Dismissing the validation keeps the feedback dialog open for another try.
            assertTrue(dialog.isShowing)
        }
        waitUntil("idle") { true }
        // No refused comment reached the server.
        assertEquals(before, AppHarness.server.feedback().size)
    }

    @Test
    fun age_aCancelGoesBackToTheListAndAnAgeRememberedOpensBeveragesWithoutAsking() {
        val main = signedIn()
        waitUntil("the food list") { rowNamed(main, "Rolled Oats") != null }
        main.findViewById<View>(R.id.tvBeverage).performClick()
        // Answering "of age" without remember, so opening a beverage asks again.
        shown<AgeConfirmDialog>().findViewById<View>(R.id.tvButton1).performClick()    // of age, not remembered
        tapRow(main, "Orange Juice")
        detail(main)
        // tvButton2 declines, which sends the app back to the food list instead of loading the
        // beverage.
        shown<AgeConfirmDialog>().findViewById<View>(R.id.tvButton2).performClick()
        waitUntil("the list again") { AppHarness.current(main) is HomeListFragment }

        // A declined answer is not kept, so the next open asks again.
        tapRow(main, "Orange Juice")
        val ask = shown<AgeConfirmDialog>()
        ask.findViewById<CheckBox>(R.id.cb_remember_me).isChecked = true
        ask.findViewById<View>(R.id.tvButton1).performClick()
        waitUntil("the beverage") { text(detail(main), R.id.tv_name) == "Orange Juice" }
        main.onBackPressed()
        waitUntil("the list again") { AppHarness.current(main) is HomeListFragment }

        // The count of age dialogs shown so far is kept, so the check below proves the next open
        // asks nothing.
        val shownBefore = ShadowDialog.getShownDialogs().count { it is AgeConfirmDialog }
        val again = open(main, "Orange Juice")
        // The full tab list proves the beverage loaded with no question asked, since the answer
        // was remembered.
        assertEquals(listOf("Video", "Nutrition", "Recipes", "Source", "Brand", "Coupons", "Sustainability", "Allergens"), tabTitles(again))
        assertEquals(shownBefore, ShadowDialog.getShownDialogs().count { it is AgeConfirmDialog })
    }

    @Test
    fun load_offlineNothingIsAskedAFailedLoadSaysSomethingWentWrongAndAScannedCodeWithoutAProductGoesBackWithTheQrMessage() {
        val main = guest()
        waitUntil("the food list") { rowNamed(main, "Whole Wheat Bread") != null }
        // The current network info is saved so the offline step below can restore it.
        val network = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        val online = main.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, opening the product only shows the network error and keeps the
        // content hidden.
        network.setActiveNetworkInfo(null)
        tapRow(main, "Whole Wheat Bread")
        val offline = shown<OkDialog>()
        assertEquals(main.getString(R.string.network_error), offline.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals(View.GONE, detail(main).requireView().findViewById<View>(R.id.ll_data).visibility)
        offline.findViewById<View>(R.id.tvButton).performClick()
        main.onBackPressed()
        // Back online before the server-side failure below.
        network.setActiveNetworkInfo(online)

        AppHarness.server.withdrawn().add("2")                    // taken off the shelf while the list shows it
        try {
            // The finally block removes "2" again even if a check fails, so later tests see the
            // product.
            waitUntil("the list again") { AppHarness.current(main) is HomeListFragment }
            tapRow(main, "Whole Wheat Bread")
            val failed = detail(main)
            val error = failed.requireView().findViewById<TextView>(R.id.tv_error)
            // A failed load shows "Something went wrong" and hides the loading shimmer.
            waitUntil("the error") { error.visibility == View.VISIBLE }
            assertEquals("Something went wrong", error.text.toString())
            assertEquals(View.GONE, failed.requireView().findViewById<View>(R.id.shimmerViewContainer).visibility)
        } finally {
            AppHarness.server.withdrawn().remove("2")
        }

        // A deep link with a code that matches no product goes through StartActivity to
        // MainActivity.
        Robolectric.buildActivity(StartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://link.appbackend.example/NOPE"))).setup()
        val scanned = follow(MainActivity::class.java)
        waitUntil("back on the list") { ShadowToast.getTextOfLatestToast() != null && AppHarness.current(scanned) is HomeListFragment }
        // The same qr_code_message appears twice, once as a toast and once in an OkDialog, while
        // the app returns to the food list.
        assertEquals(scanned.getString(R.string.qr_code_message), ShadowToast.getTextOfLatestToast())
        assertEquals(scanned.getString(R.string.qr_code_message), shown<OkDialog>().findViewById<TextView>(R.id.tvMessage).text.toString())
    }

    @Test
    fun scan_aDeepLinkReportsTheScanWithoutALocationWhenTheDeviceHasNone() {
        // The same product code as the scan job, this time sent as a deep link.
        val link = "https://link.appbackend.example/WUF0001"
        val before = AppHarness.server.scans().size
        Robolectric.buildActivity(StartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val main = follow(MainActivity::class.java)
        waitUntil("the scan report") { AppHarness.server.scans().size > before }
        val report = AppHarness.server.scans().last()
        assertEquals(link, report.get("url").asString)
        assertEquals("android", report.get("device_type").asString)
        // With no device location, the report leaves out all six location fields instead of
        // sending them empty.
        for (absent in listOf("latitude", "longitude", "city", "state", "country", "zip_code")) assertFalse(absent, report.has(absent))
        assertEquals("", report.get("customer").asString)
        // The link still opens the linked product.
        waitUntil("the product") { text(detail(main), R.id.tv_name) == "Rolled Oats" }
    }

    @Test
    fun recycledRows_aRowShowsTheBrandDetailsAndVideoOfItsNewEntryAndDropsAnImageTheNewEntryLacks() {
        // The themed wrapper lets the row layouts inflate with the app theme, outside any
        // activity.
        val context = ContextThemeWrapper(ProductSteps.app, R.style.AppTheme)
        val parent = FrameLayout(context)
        val taps = object : ItemClickListener.OnItemClickListener { override fun onItemClick(view: View?, position: Int, tag: String) {} }
        // Every directory points at the same image path, so each adapter builds its URLs from one
        // base.
        val urls = UrlDto().apply { directories = UrlDto.Directories().apply { imageDir = "${ProductSteps.base}media/image/"; videoDir = imageDir; iconDir = imageDir; assetDir = imageDir } }
        // image takes the file name from the URI that the Fresco controller's description shows,
        // the last path segment before the comma; it returns null when the view has no URI.
        fun image(row: RecyclerView.ViewHolder, id: Int) =
            Regex("uri=[^,]*/([^/,]+),").find(row.itemView.findViewById<SimpleDraweeView>(id).controller.toString())?.groupValues?.get(1)
        // Each outcome is collected in seen and checked in one assertion at the end, so a single
        // failure reports every adapter's result.
        val seen = LinkedHashMap<String, Any?>()

        val full = ProductDto().apply { name = "Green Valley"; image = "gv.png"; phone = "555 0101"; location = "Farm Road"; website = "gv.example" }
        val brands = BrandAdapter(context, arrayListOf(ProductDto(), full, ProductDto()), urls, taps)
        val brand = brands.onCreateViewHolder(parent, 0)
        // The same holder is bound first to an empty brand and then to a full one; every detail
        // view must be visible again after the second bind.
        brands.onBindViewHolder(brand, 0)
        brands.onBindViewHolder(brand, 1)
        val details = listOf(R.id.tv_name, R.id.tv_phone, R.id.tvPhoneNumber, R.id.tv_location, R.id.tvLocation, R.id.tvWebsiteText, R.id.tvWebsite)
        seen["brand views hidden"] = details.filter { brand.itemView.findViewById<View>(it).visibility != View.VISIBLE }.map(context.resources::getResourceEntryName)
        assertEquals(listOf("Green Valley", "555 0101", "Farm Road", "gv.example"),
            listOf(R.id.tv_name, R.id.tvPhoneNumber, R.id.tvLocation, R.id.tvWebsite).map { brand.itemView.findViewById<TextView>(it).text.toString() })
        assertEquals("gv.png", image(brand, R.id.iv_image))
        // Rebinding to a brand with no image must leave no image, not the previous row's "gv.png".
        brands.onBindViewHolder(brand, 2)
        seen["brand image"] = image(brand, R.id.iv_image)

        val oats = HomeDto.Result().apply { mainImage = HomeDto.Result.ProductsImage().apply { imageUrl = "oats.png" } }
        val products = HomeAdapter(context, arrayListOf(oats, HomeDto.Result()), taps).apply { imageBaseUrl = urls.directories!!.imageDir!! }
        val product = products.onCreateViewHolder(parent, 0)
        products.onBindViewHolder(product, 0)
        assertEquals("oats.png", image(product, R.id.sdvImage))
        // Same check for a product entry without a main image.
        products.onBindViewHolder(product, 1)
        seen["product image"] = image(product, R.id.sdvImage)

        val coupon = CouponDto.Result().apply { productImage = "oats.png" }
        val coupons = FavouriteCouponAdapter(context, arrayListOf(coupon, CouponDto.Result()), taps).apply { urlDto = urls }
        val couponRow = coupons.onCreateViewHolder(parent, 0)
        coupons.onBindViewHolder(couponRow, 0)
        assertEquals("oats.png", image(couponRow, R.id.sdvImage))
        // Same check for a coupon entry without a product image.
        coupons.onBindViewHolder(couponRow, 1)
        seen["coupon image"] = image(couponRow, R.id.sdvImage)

        val videos = VideoAdapter(context, arrayListOf(ProductDto(), ProductDto().apply { video = "v.mp4"; thumbnail = "v.png" }), urls, taps)
        val video = videos.onCreateViewHolder(parent, 0)
        videos.onBindViewHolder(video, 0)
        // Bound first to an entry with no video and then to one with a video, the row's video
        // layout must be shown.
        videos.onBindViewHolder(video, 1)
        seen["video shown"] = video.videoLayout!!.visibility == View.VISIBLE
        assertEquals(mapOf("brand views hidden" to emptyList<String>(), "brand image" to null, "product image" to null, "coupon image" to null, "video shown" to true), seen)
    }

    @Test
    fun numberedText_anOuterListCountsOnAfterANestedList() {
        // customTag wraps a nested list whose items carry no number, and customTagLi marks an
        // item.
        val html = "<ol><customTagLi>One</customTagLi><customTagLi>Two</customTagLi>" +
            "<customTag><customTagLi>Sub</customTagLi></customTag><customTagLi>Three</customTagLi></ol>"
        // The outer count goes on from 2 to 3 after the nested item, so the nested list does not
        // reset or consume the outer numbering.
        assertEquals("1. One\n2. Two\nSub\n3. Three\n", Html.fromHtml(html, null, HtmlListTagHandler()).toString())
    }
}
