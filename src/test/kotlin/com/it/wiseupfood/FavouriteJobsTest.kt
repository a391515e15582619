/*
 * Drives the Favourites tab of the main screen under Robolectric against the local backend server
 * that AppHarness starts. Each test signs in a fresh account, seeds likes with direct HTTP calls
 * carrying that account's token, opens the tab, then taps rows, tabs and buttons and checks the
 * lists, dialogs and started intents, and what the server holds afterwards. The helpers share one
 * piece of state, the token field, which signIn must set before like or favourites is called.
 * Every wait goes through AppHarness.waitUntil, which runs the main looper until a condition
 * holds, so checks after a tap wait on a condition rather than a fixed delay.
 */
package com.it.wiseupfood

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.AccountSteps.texts
import com.it.wiseupfood.AppHarness.view
import com.it.wiseupfood.ProductSteps.base
import com.it.wiseupfood.ProductSteps.pullDown
import com.it.wiseupfood.adapter.FavouriteFragment
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.ui.nutrition.CouponDetailFragment
import com.tenclouds.fluidbottomnavigation.FluidBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 45-48: the Favourites tab (products, recipes, coupons) and the coupon detail, signed in, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")      // a phone's screen: a whole product row fits the list, as the pager needs
class FavouriteJobsTest {

    // ---------------------------------------------------------------- jobs

    /** Job 45: list, paging (each page asked once), heart unlike, share, detail with an unlike there, pull to refresh. */
    @Test
    fun favouriteProducts() {
        // A new account means the likes seeded below are the only favourites the server returns
        // for this token.
        val main = signIn(SettingsSteps.newAccount())
        (1..11).forEach { like("products/$it/favourite/") }
        val fav = openFavourites(main)
        val rv = fav.list(R.id.rv_favourite)
        // Eleven likes but ten rows: the first page stops at ten and the eleventh only arrives
        // with the next page.
        waitRows(rv, 10)
        assertTrue(texts(rv.rowAt(0)).containsAll(listOf("Rolled Oats", "Rolled Oats by a local maker, cereal.")))

        rv.scrollBy(0, 100_000)                                  // to the last row: the next page loads
        awaitAnswer(fav)                                         // answered, not shown yet: the last row again asks nothing
        // While that answer is held back, moving off the end and back reaches the last row again;
        // the pager must not ask for the next page a second time.
        rv.scrollBy(0, -1)
        rv.scrollBy(0, 100_000)
        waitRows(rv, 11)
        val shown = System.currentTimeMillis()
        // The looper keeps running for a second so that a duplicate page request would have its
        // rows appended before the count is checked.
        AppHarness.waitUntil("a second for any other answer") { System.currentTimeMillis() - shown > 1000 }
        assertEquals(11, rv.adapter!!.itemCount)
        // Back to the top so that row 0 is in sight for the taps below.
        rv.scrollBy(0, -100_000)

        // Row 0 is the first product liked, which the server lists as prd-0001; the shared link is
        // the base address plus that id.
        val share = started(main) { rv.rowAt(0).findViewById<View>(R.id.iv_share).performClick() }
        assertEquals(base + "product/share/prd-0001", sharedText(share))

        // The heart on a row unlikes it, and the row leaves the list: eleven minus one is ten.
        rv.rowAt(0).findViewById<View>(R.id.iv_like).performClick()
        waitRows(rv, 10)
        assertFalse(favourites("products").contains("\"prd-0001\""))
        assertTrue(texts(rv.rowAt(0)).contains("Whole Wheat Bread"))

        rv.rowAt(0).performClick()                              // the detail, unliked there
        // Waits on the name rather than on the fragment alone, because the name shows only once
        // the detail has its data.
        AppHarness.waitUntil("the product detail") { detailName(main) == "Whole Wheat Bread" }
        pause()
        // The detail replaced the favourites in the container, so the current fragment is the
        // detail screen.
        val detail = AppHarness.current(main) as ProductDetailFragment
        detail.requireView().findViewById<View>(R.id.iv_like).performClick()
        waitIdle()
        // After the detail's unlike, the server no longer lists prd-0002 for this account.
        assertFalse(favourites("products").contains("\"prd-0002\""))
        detail.requireView().findViewById<View>(R.id.iv_back).performClick()
        // Back returns to the same fragment instance, and the unlike made in the detail is handed
        // back, so the list drops to nine.
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }
        waitRows(rv, 9)
        assertTrue(texts(rv.rowAt(0)).contains("Greek Yogurt"))

        like("products/12/favourite/")                           // liked elsewhere, shown after a pull
        // A pull reloads from the first page, which now holds the nine remaining products plus the
        // one liked just above.
        pullDown(fav.requireView().findViewById(R.id.swipeContainer))
        waitRows(rv, 10)
    }

    /** Job 46: list with times, the expanding sections, zoom, share, PDF link, unlike (a product favourite stays). */
    @Test
    fun favouriteRecipes() {
        val main = signIn(SettingsSteps.newAccount())
        // One product like means the product list answers with a row; waiting for it before the
        // recipes tab is tapped keeps a late product answer from hiding the recipe list.
        like("products/3/favourite/")
        like("recipes/rcp-1/favourite/")
        like("recipes/rcp-2/favourite/")
        val fav = openFavourites(main)
        waitRows(fav.list(R.id.rv_favourite), 1)
        fav.requireView().findViewById<View>(R.id.ll_recipes).performClick()
        val rv = fav.list(R.id.rv_recipes)
        waitRows(rv, 2)
        // Rows come in the order liked: rcp-1 first. Times carry a "mins" suffix, and the serving
        // count is a bare number.
        assertEquals(listOf("Overnight Oats", "10mins", "0mins", "2"),
            listOf(R.id.tv_name, R.id.tv_proper_time, R.id.tv_cook_time, R.id.tv_service_time).map { rv.text(0, it) })
        assertEquals(listOf("Oat Pancakes", "10mins", "15mins", "4"),
            listOf(R.id.tv_name, R.id.tv_proper_time, R.id.tv_cook_time, R.id.tv_service_time).map { rv.text(1, it) })

        val row = rv.rowAt(0)
        val sections = row.findViewById<View>(R.id.ll_contains)
        val sectionList = row.findViewById<RecyclerView>(R.id.rv_ingredient)
        // Before any section is chosen, the row's section list shows nutrition values.
        assertTrue(texts(sectionList).containsAll(listOf("Calories", "320", "Protein", "11g")))
        // Ingredients and instructions reuse the same section list; the pause lets it rebind
        // before its texts are read.
        row.findViewById<View>(R.id.tv_ingredient).performClick()
        pause()
        assertTrue(texts(sectionList).containsAll(listOf("Rolled oats", "Milk", "Honey")))
        row.findViewById<View>(R.id.tv_instruction).performClick()
        pause()
        // Instruction steps are numbered against the total: three steps give "Step 1/3" through
        // "Step 3/3".
        assertTrue(texts(sectionList).containsAll(listOf("Step 1/3", "Mix everything in a jar.", "Step 3/3", "Serve cold.")))
        // The minus/plus control toggles the whole sections block, so two taps bring it back to
        // visible.
        row.findViewById<View>(R.id.iv_minus_plus).performClick()
        assertEquals(View.GONE, sections.visibility)
        row.findViewById<View>(R.id.iv_minus_plus).performClick()
        assertEquals(View.VISIBLE, sections.visibility)

        row.findViewById<View>(R.id.sdvImage).performClick()
        // zoomedImage reads the image address from the zoom screen's arguments and closes the
        // screen again before returning.
        assertEquals(base + "media/recipe/overnight-oats.png", zoomedImage(main))

        val share = started(main) { row.findViewById<View>(R.id.iv_share).performClick() }
        assertEquals(base + "recipe/share/rcp-1", sharedText(share))
        val pdf = started(main) { row.findViewById<View>(R.id.iv_download).performClick() }
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals(base + "recipe/rcp-1/generatePdf/", pdf.dataString)
        // Share and PDF only start activities; the favourites fragment stays current in the
        // container.
        assertTrue(AppHarness.current(main) === fav)

        row.findViewById<View>(R.id.iv_like).performClick()
        waitRows(rv, 1)
        assertEquals("Oat Pancakes", rv.text(0, R.id.tv_name))
        assertFalse(favourites("recipes").contains("\"rcp-1\""))
        // Unliking a recipe leaves the product favourite liked earlier in place.
        assertTrue(favourites("products").contains("\"prd-0003\""))
    }

    /** Job 47: list, share, zoom, PDF link and the detail each from its own control, then unlike. */
    @Test
    fun favouriteCoupons() {
        val main = signIn(SettingsSteps.newAccount())
        // A coupon like carries the product it belongs to as a product_id form field.
        like("coupon/cpn-1/favourite/", mapOf("product_id" to "1"))
        like("coupon/cpn-2/favourite/", mapOf("product_id" to "2"))
        like("coupon/cpn-3/favourite/", mapOf("product_id" to "13"))
        val fav = openFavourites(main)
        fav.requireView().findViewById<View>(R.id.ll_coupon).performClick()
        val rv = fav.list(R.id.rv_coupon)
        waitRows(rv, 3)
        // Row 0 is cpn-1, tied to product 1, which shows as Rolled Oats.
        assertEquals(listOf("Save 10%", "OATS10", "Rolled Oats", "10% off any oats pack.", "0.40", "100", "31 Dec 2030"),
            listOf(R.id.tv_percent, R.id.tv_name, R.id.tv_product_name, R.id.tv_description,
                R.id.tv_discount_description, R.id.tv_quantity, R.id.tv_date).map { rv.text(0, it) })
        // Other discount kinds fill the same percent field differently: a fixed amount and a
        // buy-one offer.
        assertEquals("Save $1", rv.text(1, R.id.tv_percent))
        assertEquals("Buy one, get one", rv.text(2, R.id.tv_percent))

        val row = rv.rowAt(0)
        val share = started(main) { row.findViewById<View>(R.id.iv_share).performClick() }
        // The coupon's share link names the product in a query parameter, while the PDF path below
        // puts both ids in the path.
        assertEquals(base + "coupon/share/cpn-1?product_id=prd-0001", sharedText(share))
        val pdf = started(main) { row.findViewById<View>(R.id.iv_download).performClick() }
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals(base + "couponPdf/cpn-1/prd-0001/", pdf.dataString)
        assertTrue(AppHarness.current(main) === fav)

        row.findViewById<View>(R.id.sdvImage).performClick()
        assertEquals(base + "media/coupon/coupon-oats.png", zoomedImage(main))

        row.performClick()
        AppHarness.waitUntil("the coupon detail") { AppHarness.current(main) is CouponDetailFragment }
        // The argument named product_id carries the coupon id here, and product_detail_id carries
        // the product id.
        val args = AppHarness.current(main)!!.requireArguments()
        assertEquals(listOf("cpn-1", "prd-0001", "Rolled Oats (Green Valley)"),
            listOf("product_id", "product_detail_id", "name").map { args.getString(it) })
        main.onBackPressed()
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }
        // Leaving the detail without a change keeps all three rows.
        assertEquals(3, rv.adapter!!.itemCount)

        rv.rowAt(0).findViewById<View>(R.id.iv_like).performClick()
        waitRows(rv, 2)
        // With cpn-1 gone, cpn-2, whose code is SAVE1, moves to the top.
        assertEquals("SAVE1", rv.text(0, R.id.tv_name))
        assertFalse(favourites("coupons").contains("\"cpn-1\""))
    }

    /** Job 48: the coupon detail from a favourite coupon: its fields, zooms, links, like toggles, result handed back. */
    @Test
    fun couponDetail() {
        val main = signIn(SettingsSteps.newAccount())
        like("coupon/cpn-1/favourite/", mapOf("product_id" to "1"))
        val fav = openFavourites(main)
        fav.requireView().findViewById<View>(R.id.ll_coupon).performClick()
        val rv = fav.list(R.id.rv_coupon)
        waitRows(rv, 1)
        rv.rowAt(0).performClick()
        val v = shownCouponDetail(main)
        assertEquals(listOf("Discount: Save 10%", "Rolled Oats", "Cereal (Oats)", "Savings: 0.40", "Quantity: 100",
            "Expiration Date: 31 Dec 2030", "10% off any oats pack."),
            listOf(R.id.tv_title, R.id.tv_name, R.id.tv_product_name, R.id.tv_discount_description, R.id.tv_quantity,
                R.id.tv_date, R.id.tv_description).map { v.findViewById<TextView>(it).text.toString() })
        // The scanner block is visible for this coupon, and its heart starts full because the
        // coupon is liked.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rll_scanner).visibility)
        assertEquals(R.drawable.ic_heart_active_large, heart(v))

        // The product image and the barcode each open their own zoom screen with their own
        // address.
        v.findViewById<View>(R.id.iv_product).performClick()
        assertEquals(base + "media/product/rolled-oats.png", zoomedImage(main))
        v.findViewById<View>(R.id.iv_scaner).performClick()
        assertEquals(base + "media/barcode/barcode-cpn-1.png", zoomedImage(main))

        val pdf = started(main) { v.findViewById<View>(R.id.iv_download).performClick() }
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals(base + "couponPdf/cpn-1/prd-0001/", pdf.dataString)
        val share = started(main) { v.findViewById<View>(R.id.iv_share).performClick() }
        assertEquals(base + "coupon/share/cpn-1?product_id=prd-0001", sharedText(share))

        v.findViewById<View>(R.id.iv_like).performClick()        // unlike, like again, unlike
        // waitIdle waits until no dialog is showing, so each toggle's request has finished before
        // the heart and the server are checked.
        waitIdle()
        assertEquals(R.drawable.ic_heart_white, heart(v))
        assertFalse(favourites("coupons").contains("\"cpn-1\""))
        v.findViewById<View>(R.id.iv_like).performClick()
        waitIdle()
        assertEquals(R.drawable.ic_heart_active_large, heart(v))
        assertTrue(favourites("coupons").contains("\"cpn-1\""))
        v.findViewById<View>(R.id.iv_like).performClick()
        waitIdle()
        assertFalse(favourites("coupons").contains("\"cpn-1\""))

        v.findViewById<View>(R.id.iv_back).performClick()       // the result: the row goes
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }
        // The last toggle left the coupon unliked, so on return the only row goes and the list is
        // empty.
        waitRows(rv, 0)
    }

    // ---------------------------------------------------------------- branches

    /** A guest gets the login message in place of the tabs. */
    @Test
    fun guestIsToldToLogIn() {
        // A null e-mail signs in as a guest, with no account.
        val fav = openFavourites(SettingsSteps.signIn(null))
        AppHarness.waitUntil("the login message") {
            fav.requireView().findViewById<TextView>(R.id.tv_error).text == "Please Login to See Favorites"
        }
        assertEquals(View.VISIBLE, fav.requireView().findViewById<View>(R.id.tv_error).visibility)
        assertEquals(View.GONE, fav.requireView().findViewById<View>(R.id.ll_contains).visibility)
        // The product list exists but stays empty for a guest.
        assertEquals(0, fav.list(R.id.rv_favourite).adapter!!.itemCount)
    }

    /** Offline, a tab tap says so and asks nothing. */
    @Test
    fun offlineTabTapShowsTheNetworkError() {
        val main = signIn(SettingsSteps.newAccount())
        like("recipes/rcp-1/favourite/")
        val fav = openFavourites(main)
        // The empty product message shows only once the first product answer has come, with
        // nothing liked.
        AppHarness.waitUntil("the empty product list") { fav.requireView().findViewById<View>(R.id.tv_error).isShown }
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // With no active network reported, the tab tap is expected to show the network dialog
        // instead of asking the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        fav.requireView().findViewById<View>(R.id.ll_recipes).performClick()
        pause()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("No internet connection. Please try again."))
        // The recipe list stays empty because no request went out.
        assertEquals(0, fav.list(R.id.rv_recipes).adapter!!.itemCount)
    }

    /** Each tab with nothing liked says so; removing the last row says so too. */
    @Test
    fun emptyTabsSayRecordNotFound() {
        val main = signIn(SettingsSteps.newAccount())
        val fav = openFavourites(main)
        val error = fav.requireView().findViewById<TextView>(R.id.tv_error)
        // The first answer is the empty product list.
        AppHarness.waitUntil("the empty message") { error.visibility == View.VISIBLE && error.text == "Record not found" }
        for (tab in listOf(R.id.ll_recipes, R.id.ll_coupon, R.id.ll_product)) {
            fav.requireView().findViewById<View>(tab).performClick()        // a tab tap hides the message first
            assertEquals(View.GONE, error.visibility)
            AppHarness.waitUntil("the empty message") { error.visibility == View.VISIBLE && error.text == "Record not found" }
        }
        // Liked directly on the server; the tab tap that follows loads it.
        like("recipes/rcp-3/favourite/")
        fav.requireView().findViewById<View>(R.id.ll_recipes).performClick()
        val rv = fav.list(R.id.rv_recipes)
        waitRows(rv, 1)
        assertEquals(View.GONE, error.visibility)
        rv.rowAt(0).findViewById<View>(R.id.iv_like).performClick()
        waitRows(rv, 0)
        assertEquals(View.VISIBLE, error.visibility)
        // Removing the last row shows the message with this capitalisation, unlike the empty-tab
        // answer checked above.
        assertEquals("Record Not Found", error.text.toString())
    }

    /** A tab tap starts that list again from page 1: products paged to 11 rows come back as the first 10. */
    @Test
    fun switchingTabsReloadsTheFirstPage() {
        val main = signIn(SettingsSteps.newAccount())
        (1..11).forEach { like("products/$it/favourite/") }
        like("recipes/rcp-1/favourite/")
        val fav = openFavourites(main)
        val products = fav.list(R.id.rv_favourite)
        waitRows(products, 10)
        // Scrolling to the end loads the second page: eleven rows.
        products.scrollBy(0, 100_000)
        waitRows(products, 11)
        fav.requireView().findViewById<View>(R.id.ll_recipes).performClick()
        waitRows(fav.list(R.id.rv_recipes), 1)
        // Only the chosen tab's list is visible.
        assertEquals(View.GONE, products.visibility)
        fav.requireView().findViewById<View>(R.id.ll_product).performClick()
        // Returning to products starts again from page 1, so the eleventh row is gone.
        waitRows(products, 10)
        assertEquals(View.VISIBLE, products.visibility)
        assertEquals(View.GONE, fav.list(R.id.rv_recipes).visibility)
    }

    /** A detail left without a change, or liked back, keeps the row; only a detail left unliked removes it. */
    @Test
    fun detailsHandBackTheLikeState() {
        val main = signIn(SettingsSteps.newAccount())
        like("products/1/favourite/")
        like("coupon/cpn-1/favourite/", mapOf("product_id" to "1"))
        val fav = openFavourites(main)
        val products = fav.list(R.id.rv_favourite)
        waitRows(products, 1)
        products.rowAt(0).performClick()
        AppHarness.waitUntil("the product detail") { detailName(main) == "Rolled Oats" }
        pause()
        // Back from a detail with no change keeps the row.
        main.onBackPressed()
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }
        pause()
        assertEquals(1, products.adapter!!.itemCount)

        fav.requireView().findViewById<View>(R.id.ll_coupon).performClick()
        val coupons = fav.list(R.id.rv_coupon)
        waitRows(coupons, 1)
        coupons.rowAt(0).performClick()
        val v = shownCouponDetail(main)
        // Unlike and then like again: the detail ends liked, so the coupon row must stay.
        v.findViewById<View>(R.id.iv_like).performClick()
        waitIdle()
        v.findViewById<View>(R.id.iv_like).performClick()
        waitIdle()
        assertEquals(R.drawable.ic_heart_active_large, heart(v))
        main.onBackPressed()
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }
        pause()
        assertEquals(1, coupons.adapter!!.itemCount)
    }

    /** A coupon without an expiry date reads N/A on the product's coupon list, the favourite list and the coupon detail. */
    @Test
    fun aCouponWithoutAnExpiryDateReadsNA() {
        val main = signIn(SettingsSteps.newAccount())
        like("products/4/favourite/")
        like("coupon/cpn-4/favourite/", mapOf("product_id" to "4"))
        val fav = openFavourites(main)
        // Product 4's row opens its detail, where cpn-4 is listed under the Coupons tab.
        fav.list(R.id.rv_favourite).rowAt(0).performClick()
        val product = ProductSteps.detail(main)
        AppHarness.waitUntil("the product's tabs") { ProductSteps.tabs(product).tabCount > 0 }
        ProductSteps.select(product, "Coupons", R.id.rv_coupon)
        // cpn-4 has no expiry date, so its date reads N/A.
        assertEquals("N/A", ProductSteps.rowText(product.requireView().findViewById(R.id.rv_coupon), 0, R.id.tv_date))
        main.onBackPressed()
        AppHarness.waitUntil("the favourites again") { AppHarness.current(main) === fav }

        fav.requireView().findViewById<View>(R.id.ll_coupon).performClick()
        val coupons = fav.list(R.id.rv_coupon)
        waitRows(coupons, 1)
        assertEquals("N/A", coupons.text(0, R.id.tv_date))
        coupons.rowAt(0).performClick()
        assertEquals("Expiration Date: N/A", shownCouponDetail(main).findViewById<TextView>(R.id.tv_date).text.toString())
    }

    /** Url data without the base link: the PDF buttons of a recipe, a coupon and the coupon detail start nothing. */
    @Test
    fun withoutABaseLinkThePdfButtonsStartNothing() {
        // Edits the server's seed data in place: without the api entry under information.urls, the
        // app has no base address for PDF links.
        val urls = AppHarness.server.seed().getAsJsonObject("information").getAsJsonObject("urls")
        urls.remove("api")
        try {
            val main = signIn(SettingsSteps.newAccount())
            like("recipes/rcp-1/favourite/")
            like("coupon/cpn-1/favourite/", mapOf("product_id" to "1"))
            val fav = openFavourites(main)
            fav.requireView().findViewById<View>(R.id.ll_recipes).performClick()
            val recipes = fav.list(R.id.rv_recipes)
            waitRows(recipes, 1)
            startsNothing(main) { recipes.rowAt(0).findViewById<View>(R.id.iv_download).performClick() }
            fav.requireView().findViewById<View>(R.id.ll_coupon).performClick()
            val coupons = fav.list(R.id.rv_coupon)
            waitRows(coupons, 1)
            startsNothing(main) { coupons.rowAt(0).findViewById<View>(R.id.iv_download).performClick() }
            coupons.rowAt(0).performClick()
            val detail = shownCouponDetail(main)
            startsNothing(main) { detail.findViewById<View>(R.id.iv_download).performClick() }
        } finally {
            // The finally block puts the entry back, so later tests on the same server find it.
            urls.addProperty("api", "{base}")
        }
    }

    // ---------------------------------------------------------------- helpers

    private var token = ""

    /** From StartActivity, signed in with a new account (so no other test's favourites show), its token kept for [call]. */
    private fun signIn(email: String): MainActivity =
        SettingsSteps.signIn(email).also { token = AccountSteps.prefs().getString("Token", "")!! }

    /**
     * Sends a request with the current account's token and fails with an IllegalStateException
     * naming the method, path, code and body on any status other than 200.
     */
    private fun call(method: String, path: String, form: Map<String, String> = emptyMap()): String {
        val (code, body) = SettingsSteps.http(method, path, form, token)
        check(code == 200) { "$method $path -> $code $body" }
        return body
    }

    /** A like as the app's detail screen sends it: POST {kind}/{id}/favourite/ with the session's Bearer token. */
    private fun like(path: String, form: Map<String, String> = emptyMap()) = call("POST", path, form)

    /** What the stand-in holds as this account's favourites of one kind (products, recipes, coupons). */
    private fun favourites(kind: String) = call("GET", "$kind/favourites/?page=1&size=100")

    /**
     * Taps the bar's second item, Favourites, and waits for its first answer, the product list or a message, as a
     * person does: every product answer shows the product list, so one arriving after a tab tap hides that tab's list.
     */
    private fun openFavourites(main: MainActivity): FavouriteFragment {
        // The bar's first child holds the items; item 1 is Favourites.
        val bar = main.view<FluidBottomNavigation>(R.id.fluidBottomNavigation)
        (bar.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Ready when the shimmer is gone and either product rows or the error message show.
        AppHarness.waitUntil("the favourites tab and its first answer") {
            val v = (AppHarness.current(main) as? FavouriteFragment)?.view
            v != null && v.findViewById<View>(R.id.shimmerViewContainer).visibility == View.GONE &&
                (v.findViewById<RecyclerView>(R.id.rv_favourite).adapter!!.itemCount > 0 || v.findViewById<View>(R.id.tv_error).visibility == View.VISIBLE)
        }
        return AppHarness.current(main) as FavouriteFragment
    }

    /** Waits, the main looper held, until the next product answer has come and waits to be shown (postValue keeps it). */
    private fun awaitAnswer(fav: FavouriteFragment) {
        // Takes the same HomeViewModel the fragment uses, by passing the fragment as owner and its
        // own factory.
        val answers = ViewModelProvider(fav, fav.viewModelFactory)[HomeViewModel::class.java].favouriteList
        // LiveData keeps a value given to postValue in this private field until the main looper
        // dispatches it.
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val end = System.currentTimeMillis() + 15_000
        // Sleeps instead of running the looper, so the answer stays pending; the loop ends once
        // the field holds a Resource rather than LiveData's not-set marker.
        while (pending.get(answers) !is Resource<*>) {
            // Fails after 15 seconds without a product answer.
            assertTrue("no product answer", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** The coupon detail a tap opened, once its coupon shows. */
    private fun shownCouponDetail(main: MainActivity): View {
        // The detail's data block turns visible only once its coupon has loaded.
        AppHarness.waitUntil("the coupon detail") {
            (AppHarness.current(main) as? CouponDetailFragment)?.view?.findViewById<View>(R.id.ll_data)?.visibility == View.VISIBLE
        }
        return AppHarness.current(main)!!.requireView()
    }

    private fun FavouriteFragment.list(id: Int): RecyclerView = requireView().findViewById(id)

    /**
     * Null while the row is not laid out, for example when it is scrolled out of sight.
     */
    private fun RecyclerView.row(i: Int): View? = findViewHolderForAdapterPosition(i)?.itemView

    /** Row [i], scrolled into sight first. */
    private fun RecyclerView.rowAt(i: Int): View {
        // Scrolls only when the row is missing, then waits for a layout pass to bind it.
        if (row(i) == null) {
            scrollToPosition(i)
            AppHarness.waitUntil("row $i in sight") { row(i) != null }
        }
        return row(i)!!
    }

    /**
     * Reads the text of view [id] in row [i], bringing the row into sight first.
     */
    private fun RecyclerView.text(i: Int, id: Int) = rowAt(i).findViewById<TextView>(id).text.toString()

    private fun waitRows(rv: RecyclerView, n: Int) =
        AppHarness.waitUntil("$n rows, not ${rv.adapter?.itemCount}") {
            // For rows to read, children must be laid out as well; for zero rows, only the
            // adapter's count is checked.
            rv.adapter?.itemCount == n && (n == 0 || rv.childCount > 0)
        }

    /** Lets the request a tap started finish: no progress dialog left showing. */
    private fun waitIdle() {
        // The condition also holds when no dialog was ever shown, because a null compares as not
        // true.
        AppHarness.waitUntil("the request to finish") { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** A person looking at the screen for a moment. */
    private fun pause() = AppHarness.waitUntil("a moment") { true }

    /**
     * Null when the current fragment is not a product detail or has no view.
     */
    private fun detailName(main: MainActivity): String? =
        (AppHarness.current(main) as? ProductDetailFragment)?.view?.findViewById<TextView>(R.id.tv_name)?.text?.toString()

    /**
     * The resource id Robolectric recorded for the heart's current drawable, which tells full from
     * empty.
     */
    private fun heart(v: View) = shadowOf(v.findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId

    /** The zoom screen the tap opened: its image address; its cross closes it again. */
    private fun zoomedImage(main: MainActivity): String {
        // Waits for the zoom screen, reads its image argument, closes it with the cross and waits
        // until it has left the container.
        AppHarness.waitUntil("the zoom screen") { AppHarness.current(main) is PhotoZoomFragment }
        val zoom = AppHarness.current(main) as PhotoZoomFragment
        val image = zoom.requireArguments().getString("image")!!
        zoom.requireView().findViewById<View>(R.id.ivCross).performClick()
        AppHarness.waitUntil("the zoom screen closed") { AppHarness.current(main) !== zoom }
        return image
    }

    /** The activity the tap started. */
    private fun started(main: MainActivity, tap: () -> Unit): Intent {
        val shadow = shadowOf(main)
        // Drains intents started earlier, so the one returned belongs to this tap.
        while (shadow.nextStartedActivity != null) Unit
        tap()
        // Peeks so the intent stays queued for the line below to take.
        AppHarness.waitUntil("an activity started") { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity
    }

    /** The tap starts no activity. */
    private fun startsNothing(main: MainActivity, tap: () -> Unit) {
        val shadow = shadowOf(main)
        // Drains earlier starts first; the pause then lets the tap's work run before the queue is
        // checked for anything new.
        while (shadow.nextStartedActivity != null) Unit
        tap()
        pause()
        assertNull(shadow.nextStartedActivity)
    }

    /**
     * Share goes through a chooser wrapping an ACTION_SEND with plain text; the link is that text.
     */
    private fun sharedText(chooser: Intent): String {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}
