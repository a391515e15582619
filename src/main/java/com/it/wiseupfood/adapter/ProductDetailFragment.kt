package com.it.wiseupfood.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.dialog.FeedbackDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.ui.nutrition.CouponDetailFragment
import com.it.wiseupfood.util.ClickCallback
import com.it.wiseupfood.util.InputValidator
import com.it.wiseupfood.util.OnItemClickListener
import com.it.wiseupfood.util.SharedPrefsStore
import com.it.wiseupfood.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.product_detail_new.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Takes the view model factory through its constructor and hands it to the viewModels delegate and
 * to CouponDetailFragment. As View.OnClickListener it receives the header buttons and the section
 * headers registered in initRecycler and initPager, and onClick routes each of them.
 */
class ProductDetailFragment(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment(), View.OnClickListener {
    /**
     * The adapters below stay null until setupRecyclerViews creates them in onViewCreated, so
     * populateViews and showTab must not run before that.
     */
    private var videoAdapter: VideoAdapter? = null
    private var detailAdapter: DetailTabAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    /**
     * Assigned only in connectGoogleApi, which runs just in the "Scanner" flow;
     * startLocationUpdates reads it, so it must run only after the client has been built.
     */
    lateinit var googleApiClient: GoogleApiClient
    /**
     * Starts as an empty ProductDto and is replaced by getInstance, setProduct or a successful
     * productDetail result; every section, like and share action reads the current value.
     */
    private var product = ProductDto()
    /**
     * Read from the "product_id" argument in onCreate; it is the id used to fetch the detail and
     * is appended to share, feedback and coupon links.
     */
    var productId = ""
    /**
     * This same list instance is handed to RecipesAdapter, so it is refilled with clear and addAll
     * and never reassigned; a new list would leave the adapter showing the old one.
     */
    var recipes = ArrayList<ProductDto.Recipes>()
    /**
     * Shared with CouponAdapter in the same way; actionListener and the coupon observers index
     * into it by position.
     */
    private var coupons = ArrayList<ProductDto.Coupon>()
    /**
     * Shared with UndefineAdapter; once a custom tab is picked in showTab it holds just the entry
     * for that tab.
     */
    var undefinedItems = ArrayList<ProductDto.Undefine>()
    /**
     * Detail entries in the order of the TabLayout tabs, so a tab position indexes straight into
     * it in onTabSelected and in showTab's custom branch.
     */
    private var tabEntries = ArrayList<ProductDto>()
    /**
     * Directory prefixes and link bases for every image, video, share and PDF address built here.
     * It starts empty and is replaced through setUrlDto when urlData arrives; the adapters receive
     * the new object in populateViews.
     */
    var urls = UrlDto()
    private var nutritions = ArrayList<ProductDto.Nutrition>()
    private var nutritionAdapter: NutritionAdapter? = null
    private var sourceAdapter: SourceAdapter? = null
    var undefineAdapter: UndefineAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    /**
     * Backing list of DetailTabAdapter in rv_detail; populateViews rebuilds it with one entry per
     * section the product has.
     */
    private var detailList = ArrayList<ProductDto>()
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * The section list currently visible. initRecycler points it at rv_video, and each showTab
     * call hides it before pointing it at the new section's list.
     */
    var recyclerView: RecyclerView? = null
        private set
    /**
     * The section label now highlighted; showTab resets its colour to white before highlighting
     * the next label.
     */
    var titleView: TextView? = null
        private set
    /**
     * The indicator image under the active section header, hidden and replaced on every showTab
     * call.
     */
    private var selectedIndicator: ImageView? = null
    /**
     * Index of the recipe or coupon whose like request is waiting for a reply; it is set before
     * the request so the recipe and coupon observers know which item to update.
     */
    var likePosition = 0
    /**
     * Index of the coupon opened in CouponDetailFragment; onActivityResult applies the returned
     * like flag to that coupon.
     */
    var couponPosition = 0
    private var sourceType = 0
    /**
     * 0.0 means no position known; loadProducts leaves out any coordinate still at 0.0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * selectTab changes the section headers only while this is false; its named branches set it to
     * true.
     */
    private var loaded = false

    /**
     * Time in elapsedRealtime milliseconds of the last accepted share tap in onClick.
     */
    var lastShareClickTime: Long = 0
    private var adapter: RecipesAdapter? = null
    private var url: String? = null
    /**
     * Set from the logoDir directory when urlData arrives; prefixed to the header image name and
     * passed to the source, custom and coupon adapters.
     */
    private var imageBaseUrl = ""
    /**
     * Holds a single element, the product, after populateViews; the video, source and brand
     * adapters all show this one list.
     */
    private var productItems = ArrayList<ProductDto>()
    /**
     * Passed unchanged to the scan requests in loadProducts; it stays 0 unless a caller sets it.
     */
    var categoryId: Int = 0
    /**
     * Decides, in populateViews' server-tab loop, whether a matched tab may still choose the
     * opening section or the current tab name.
     */
    var isTabSelected: Boolean = false
    private var brandLabel: String? = null
    private var position: Int = 0
    private var code: String? = null
    private var productName: String? = null


    /**
     * Pager whose page count follows the tab count; every page is a fresh SourceDetailFragment.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Returns 0 once the fragment's view is gone, so the pager never reads a TabLayout from a
         * destroyed view.
         */
        override fun getCount(): Int {
            return if (view?.findViewById<View?>(R.id.tabLayout) == null
            ) 0 else requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount
        }

        /**
         * POSITION_NONE makes the ViewPager drop and recreate every page whenever the adapter is
         * notified, so pages follow the current tabs.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * The page content is the same fragment type for every position; position is not used.
         */
        override fun getItem(position: Int): Fragment {
            return SourceDetailFragment()
        }
    }

    /**
     * Scoped to this fragment and built with the factory passed to the constructor.
     */
    private val viewModel by viewModels<HomeViewModel> {
        viewModelFactory
    }

    /**
     * Opens the zoom screen for a custom section's image. The view id chooses the source: sdvImage
     * uses the item's own image and sdvImageTitle uses the image of the title the adapter has
     * selected. An empty name sends avatarDir alone; for example avatarDir "A/" with image "x.png"
     * gives "A/x.png".
     */
    private val undefineImageListener = object : ClickCallback {
        override fun onItemClicked(view: View?, position: Int, position1: Int) {
            var image: String?
            when (view?.id) {
                R.id.sdvImage -> {
                    image = if (undefinedItems[position].image.isNullOrEmpty()) {
                        urls.directories!!.avatarDir!!
                    } else {
                        urls.directories!!.avatarDir + undefinedItems[position].image
                    }
                    val bundle = Bundle()
                    bundle.putString("image", image)
                    bundle.putString("type", "product")
                    val frag1 = PhotoZoomFragment()
                    frag1.arguments = bundle
                    addFragmentWithFade(R.id.container, frag1,"PictureZoomFragment")
                }
                R.id.sdvImageTitle -> {
                    try {
                        // Reads the title picked by the adapter's selectedTab; a null titles list,
                        // a null selectedTab or an index out of range is caught and logged, and
                        // nothing opens.
                        image = if (undefinedItems[position].titles!![undefineAdapter?.selectedTab!!]?.image.isNullOrEmpty()) {
                            urls.directories!!.avatarDir!!
                        } else {
                            urls.directories!!.avatarDir + undefinedItems[position].titles!![undefineAdapter?.selectedTab!!]?.image
                        }
                        val bundle = Bundle()
                        bundle.putString("image", image)
                        bundle.putString("type", "product")
                        val frag1 = PhotoZoomFragment()
                        frag1.arguments = bundle
                        addFragmentWithFade(R.id.container, frag1,"PictureZoomFragment")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Becomes true through isUpdating after a like or dislike succeeds; onDestroy reports it as
     * "isUpdate".
     */
    private var initialized = false
    private var locality = ""
    /**
     * The "from" argument. "Scanner" turns on location, screen-event logging and the scan request,
     * and changes how a failed lookup is handled.
     */
    private var openedFrom = ""
    /**
     * The "event" argument, passed to logScreenEvent in the scanner flow.
     */
    private var event = ""
    /**
     * Product category, overwritten from the loaded product when that has one; "beverage" puts the
     * age dialog in front of populateViews.
     */
    private var category = ""
    /**
     * Written by setCategory and read by getBrand.
     */
    private var brand2 = ""
    private var adminArea = ""
    private var country = ""
    private var postalCode = ""
    private var city = ""
    private var subAdminArea = ""
    /**
     * Name of the section shown. It also works as a marker: "coupon" is set before opening a
     * coupon's detail so onActivityResult knows to apply the returned flag, and getDescription
     * returns it for the detail adapter.
     */
    var currentTab: String? = "Video"


//    image zoom
    private val pictureListener = object : ClickCallback {
        // Handles clicks from SourceAdapter. position1 of -1 means the product's own media; any
        // other value is passed back to the adapter's selectPosition.
        override fun onItemClicked(view: View?, position: Int, position1: Int) {
            if (position1 == -1) {
                val image: String?
                val frag = if (product.source.isNullOrEmpty()) {
                    // With no source file, the zoom screen gets videoDir alone.
                    image = urls.directories?.videoDir
                    val bundle = Bundle()
                    bundle.putString("image", image)
                    bundle.putString("type", "product")
                    PhotoZoomFragment().apply { arguments = bundle }
                } else {
                    // The extension is everything after the first dot, matched by suffix and
                    // ignoring case. "clip.mp4" gives "mp4" and plays as video, while "photo.JPG"
                    // gives "JPG" and opens the zoom screen. A name beginning with a dot gives an
                    // empty extension and also plays as video.
                    val dotPosition = product.source!!.indexOf('.')
                    var fileExt = ""
                    if (dotPosition > 0) {
                        fileExt = product.source!!.substring(dotPosition + 1)
                    }
                    if (fileExt.endsWith("png", true) || fileExt.endsWith(
                            "jpeg",
                            true
                        ) || fileExt.endsWith("jpg", true) || fileExt.endsWith(
                            "gif",
                            true
                        )
                    ) {
                        val bundle = Bundle()
                        image = urls.directories?.videoDir + product.imageName
                        bundle.putString("image", image)
                        bundle.putString("type", "product")
                        PhotoZoomFragment().apply { arguments = bundle }
                    } else {

                        (activity as MainActivity).logShareEvent(view!!,"video","ProductDetail")
                        // The video address joins iconDir and the source name; the method returns
                        // here so the zoom fragment below is not added.
                        val videoUrl = urls.directories?.iconDir + product.source
                        val playVideo = Intent(requireActivity(), VideoPlayActivity::class.java)
                        playVideo.putExtra("videos", videoUrl)
                        startActivity(playVideo)
                        return
                    }
                }
                // Adds the zoom fragment chosen above over the container with the
                // "PictureZoomFragment" tag.
                addFragmentWithFade(R.id.container, frag,"PictureZoomFragment")
            } else {
                // Any other position selects that cell in SourceAdapter through sectionAdapter.
                sectionAdapter?.selectPosition(position, position1)
            }
        }
    }

    // switches the visible detail section to the clicked tab
    private var tabClickListener: OnItemClickListener = object : OnItemClickListener {
        // Passes the tapped entry's type and position from DetailTabAdapter straight to showTab.
        override fun onItemClick(view: View?, position: Int, type: String) {
            showTab(type, position)
        }
    }

    // handles the actions of the detail sections: contact, maps, media, favourites and sharing
    private var actionListener: OnItemClickListener = object : OnItemClickListener {
        // The branches are tried in order and the first match wins. Most use contains, so a type
        // holding two keys goes to the earlier branch; LOCATION, SOURCE and like use exact
        // equality so that SOURCE_LOCATION and like_coupon reach their own branches.
        override fun onItemClick(view: View?, position: Int, type: String) {
            if (type.contains("PHONE")) {
                // ACTION_CALL places the call directly and needs the phone permission, so this tap
                // stops after asking for it with request code 1001; the call is placed only on a
                // later tap once granted.
                if (hasMissingPermission(requireActivity(), *phonePermissions)) {
                    requestPermissions(phonePermissions, 1001)
                    return
                }
                if (product.phone.isNullOrEmpty()) {
                    return
                }
                // Returns above when the product has no phone number, so an empty "tel:" address
                // is never started.
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:" + product.phone)
                startActivity(intent)
            } else if (type.contains("WEBSITE")) {
                if (product.website.isNullOrEmpty()) {
                    return
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(product.website)))
            } else if (type == "LOCATION") {
                if (product.locationName.isNullOrEmpty()) {
                    return
                }
                if (product.latitude.isNullOrEmpty()) {
                    return
                }
                if (product.longitude.isNullOrEmpty()) {
                    return
                }
                // Needs all three values. Latitude "12.9", longitude "77.6" and name "Store" give
                // the map query "loc:12.9,77.6 (Store)", opened by whatever app handles
                // ACTION_VIEW.
                val mapUrl = "http://maps.google.com/maps?q=loc:" + product.latitude + "," + product.longitude +
                        " (" + product.locationName + ")"
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
            } else if (type == "SOURCE") {
                // Same image-or-video choice as pictureListener, but here an empty source does
                // nothing.
                if (!product.source.isNullOrEmpty()) {
                    val dotPosition = product.source!!.indexOf('.')
                    var fileExt = ""
                    if (dotPosition > 0) {
                        fileExt = product.source!!.substring(dotPosition + 1)
                    }
                    if (fileExt.endsWith("png", true) || fileExt.endsWith("jpeg", true) ||
                        fileExt.endsWith("jpg", true) || fileExt.endsWith("gif", true)
                    ) {
                        val bundle = Bundle()
                        bundle.putString("image", urls.directories?.videoDir + product.imageName)
                        bundle.putString("type", "product")
                        val frag = PhotoZoomFragment()
                        frag.arguments = bundle
                        addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
                    } else {
                        (activity as MainActivity).logShareEvent(view!!, "video", "ProductDetail")
                        // Logs the share event before the video starts; a null view throws at the
                        // !! in the line above.
                        val videoUrl = urls.directories?.iconDir + product.source
                        val playVideo = Intent(requireActivity(), VideoPlayActivity::class.java)
                        playVideo.putExtra("videos", videoUrl)
                        startActivity(playVideo)
                    }
                }
            } else if (type.contains("SOURCE_LOCATION")) {
                if (product.sourceLocationName.isNullOrEmpty()) {
                    return
                }
                if (product.sourceLatitude.isNullOrEmpty()) {
                    return
                }
                if (product.sourceLongitude.isNullOrEmpty()) {
                    return
                }
                val mapUrl = "http://maps.google.com/maps?q=loc:" + product.sourceLatitude + "," +
                        product.sourceLongitude + " (" + product.sourceLocationName + ")"
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
            } else if (type.contains("VIDEO")) {
                // The video address is iconDir followed by the product's video name; the event is
                // logged after the player is started.
                if (!product.video.isNullOrEmpty()) {
                    val videoUrl = urls.directories?.iconDir + product.video
                    if (!videoUrl.isNullOrEmpty()) {
                        val playVideo = Intent(requireActivity(), VideoPlayActivity::class.java)
                        playVideo.putExtra("videos", videoUrl)
                        startActivity(playVideo)
                    }
                    (activity as MainActivity).logShareEvent(view!!, "video", "ProductDetail")
                }
            } else if (type.contains("RECIPE_IMAGE")) {
                val bundle = Bundle()
                // With no recipe image, the zoom screen gets thumbnailDir alone.
                if (!recipes[position].image.isNullOrEmpty()) {
                    bundle.putString("image", urls.directories?.thumbnailDir + recipes[position].image)
                } else {
                    bundle.putString("image", urls.directories?.thumbnailDir)
                }
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("BRAND_IMAGE")) {
                val bundle = Bundle()
                // productItems holds only the product, so position must be 0 here.
                if (!productItems[position].image.isNullOrEmpty()) {
                    bundle.putString("image", urls.directories!!.imageDir + productItems[position].image)
                } else {
                    bundle.putString("image", urls.directories!!.imageDir)
                }
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("undefined")) {
                // Custom items with no image do nothing when tapped.
                if (undefinedItems[position].image.isNullOrEmpty()) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("image", urls.directories!!.avatarDir + undefinedItems[position].image)
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("coupon_image")) {
                // Coupon images are found under fileDir.
                if (coupons[position].image.isNullOrEmpty()) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("image", urls.directories!!.fileDir + coupons[position].image)
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type == "like") {
                // likePosition is stored before the request so the recipeLike and recipeDislike
                // observers update the right recipe. The recipe's current like flag chooses
                // between dislike and like. Guests and sessions without a token get the login
                // message instead.
                likePosition = position
                if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
                    showProgressDialog()
                    if (recipes[position].like) {
                        viewModel.disLikeRecipe(recipes[position].id.toString(), 0)
                        return
                    }
                    viewModel.likeRecipe(recipes[position].id.toString(), 0)
                    return
                }
                showMessageDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.whoops),
                    "Please Login to add Favorites"
                )
            } else if (type.contains("download_recipe")) {
                // The PDF address is the facebook link base, then "recipe/", the recipe id and
                // "/generatePdf/"; base "B/" with id 7 gives "B/recipe/7/generatePdf/". A null
                // base appears as the text "null".
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("${urls.urls?.facebook}recipe/${recipes[position].id}/generatePdf/")
                )
                startActivity(intent)
            } else if (type.contains("download_coupon")) {
                // Coupon PDFs put both the coupon id and this product's id in the path, for
                // example "B/couponPdf/5/9/".
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("${urls.urls?.facebook}couponPdf/${coupons[position].id}/$productId/")
                )
                startActivity(intent)
            } else if (type.contains("like_coupon")) {
                // Same flow as a recipe like, but the request also carries the product id, and the
                // couponLike and couponDislike observers read likePosition.
                likePosition = position
                if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
                    showProgressDialog()
                    if (coupons[position].like) {
                        val map = HashMap<String, String>()
                        map["product_id"] = "" + productId
                        viewModel.disLikeCoupon(coupons[position].id.toString(), 0, map)
                        return
                    }
                    val map = HashMap<String, String>()
                    map["product_id"] = "" + productId
                    viewModel.likeCoupon(coupons[position].id.toString(), 0, map)
                    return
                }
                showMessageDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.whoops),
                    "Please Login to add Favorites"
                )
            } else if (type.contains("share_recipe")) {
                // Recipe shares need a non-empty pinterest base; the text is that base followed
                // directly by the recipe id.
                if (urls == null || urls.urls == null) {
                    return
                }
                if (urls.urls?.pinterest.isNullOrEmpty()) {
                    return
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareText = urls.urls?.pinterest + recipes[position].id
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else if (type.contains("share_coupon")) {
                if (urls == null || urls.urls == null) {
                    return
                }
                if (urls.urls?.twitter.isNullOrEmpty()) {
                    return
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                // Base "T/", coupon 5 and product 9 give "T/5?product_id=9".
                val shareText = "${urls.urls?.twitter}${coupons[position].id}?product_id=$productId"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else if (type.contains("coupon_detail")) {
                // couponPosition and currentTab "coupon" are set before opening the detail so that
                // onActivityResult can copy the returned like flag back onto this coupon. The
                // child is targeted at this fragment with request code 1010, and its "product_id"
                // argument carries the coupon's id.
                couponPosition = position
                currentTab = "coupon"
                val bundle = Bundle()
                bundle.putString("product_id", coupons[position].id)
                bundle.putString("name", product.name)
                bundle.putString("product_detail_id", productId)
                val frag = CouponDetailFragment(viewModelFactory)
                frag.setTargetFragment(this@ProductDetailFragment, 1010)
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "CouponDetail")
            }
        }
    }

    /**
     * Inflates product_detail_new, whose views the synthetic imports and the requireView lookups
     * read.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.product_detail_new, container, false)
    }

    /**
     * Turns LoadingState back on and hidden and shows the bottom navigation again, since initPager
     * hid it.
     */
    override fun onDestroy() {
        LoadingState.isEnabled = true
        LoadingState.setIsVisible(false)
        if(activity!=null){
            (activity as MainActivity).setNavigationVisibility(View.VISIBLE)
        }

        // Calls the target's onActivityResult directly, always with RESULT_OK. The intent carries
        // "islike", "isUpdate" and "isScan" only when a like changed or the scan failed; otherwise
        // it has no extras.
        if (targetFragment != null && targetRequestCode != 0) {
            val intent = Intent()
            if (initialized || isScanMode) {
                savedState = Bundle()
                savedState!!.putBoolean("islike", product.isLike)
                savedState!!.putBoolean("isUpdate", initialized)
                savedState!!.putBoolean("isScan", isScanMode)
                intent.putExtras(savedState!!)
            }
            // The target fragment reads the bundle through the intent's extras.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
        super.onDestroy()
    }

    /**
     * Returns the live recipes list, so changes made through it show up in RecipesAdapter after a
     * notify.
     */
    val recipesList: ArrayList<ProductDto.Recipes>?
        get() {
            return recipes
        }

    /**
     * Returns currentTab; populateViews passes it to the detail adapter as the selected type.
     */
    fun getDescription(): String? {
        return currentTab
    }

    /**
     * Returns the source section's adapter, which pictureListener uses to select cells.
     */
    val sectionAdapter: SourceAdapter?
        get() {
            return sourceAdapter
        }

    /**
     * Returns the value stored by setCategory.
     */
    fun getBrand(): String? {
        return brand2
    }

    fun setCountry(country: String) {
        this.country = country
    }

    val recipesAdapter: RecipesAdapter?
        get() = adapter



    /**
     * Copies the arguments into savedState and reads url, product_id, from and event; missing keys
     * keep the field defaults, and a key holding null yields "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = arguments
        if (savedState != null) {
            if (savedState!!.containsKey("url")) url = savedState!!.getString("url", "")
            if (savedState!!.containsKey("product_id")) productId = savedState!!.getString("product_id", "")
            if (savedState!!.containsKey("from")) openedFrom = savedState!!.getString("from", "")
            if (savedState!!.containsKey("event")) event = savedState!!.getString("event", "")
         }

    }

    /**
     * The order matters. initRecycler sets titleView, selectedIndicator and recyclerView, which
     * showTab needs. setupRecyclerViews creates the adapters before loadContent's observers can
     * fill them. fetchAppSession starts the chain that ends in loadProduct.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        utilities = InputValidator(requireContext())
        // Makes sure a pdfsdcard_location folder exists under the app's external files directory;
        // this requires external storage to be available.
        val folder = requireContext().getExternalFilesDir(null)
        val nwFile = File(folder!!.absolutePath, "pdfsdcard_location")
        if (!nwFile.exists()) nwFile.mkdir()

        initRecycler()
        initPager()
        LoadingState.setIsVisible(true)
        // Clears the shared scan flag for this new screen; a failed scanner lookup sets it again.
        isScanMode = false
        viewModel.fetchAppSession()

        shimmerViewContainer.visibility = View.VISIBLE
        shimmerViewContainer.startShimmer()

        setupRecyclerViews()
        loadContent()


        // Only the scanner flow needs the device position, for the scan request sent after the
        // product loads.
        if (openedFrom != null && !openedFrom!!.isEmpty() && openedFrom == "Scanner") {
            connectGoogleApi()
        }
    }



    /**
     * Wires the back arrow and hides the bottom navigation; it runs again from onActivityResult,
     * so returning from a child screen hides the navigation again.
     */
    private fun initPager() {
        if (activity == null) return
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }
    /**
     * Registers the header buttons and section headers with onClick and makes the video section
     * the starting state for showTab.
     */
    private fun initRecycler() {

        requireView().findViewById<TextView>(R.id.tvButton).setOnClickListener(this)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_product).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_like).setOnClickListener(this)


        selectedIndicator= requireView().findViewById<ImageView>(R.id.vi_video)
        titleView = requireView().findViewById<TextView>(R.id.tvVideo)
        recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_video)
        val ivShare = requireView().findViewById<ImageView>(R.id.iv_share)
        ivShare.setOnSingleClickListener {
            // Sharing happens only when the product sharing link (snapchat) is present and
            // non-empty. Otherwise the tap does nothing.
            if(urls!=null && urls?.urls!=null && urls?.urls?.snapchat!=null && urls?.urls?.snapchat?.length !=0){

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"

                // getLocality2 returns productId, so a snapchat base "S/" and product "42" share
                // "S/42".
                intent.putExtra(Intent.EXTRA_TEXT, urls?.urls?.snapchat+getLocality2())
                startActivity(Intent.createChooser(intent, "Share via"))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_video).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_nutrition_fact).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_recipes).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_source).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_brand).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_undefine).setOnClickListener(this)



        val displayMetrics =  DisplayMetrics()
        requireActivity().windowManager
            .defaultDisplay
            .getMetrics(displayMetrics)

        // Product image area uses a 16:9 aspect ratio across the full screen width
        val width = displayMetrics.widthPixels
        // A screen 1080 pixels wide gives 607.5, which toInt truncates to 607 pixels of height.
        val height = width * 0.5625

        val params =  LinearLayout.LayoutParams(
            width,
            height.toInt()
        )
        requireView().findViewById<RelativeLayout>(R.id.ll_image).layoutParams = params


    }


    /**
     * Builds a high-accuracy request (30 s interval, 5 s fastest) only to check the device's
     * location settings. On SUCCESS it reads the last known location through requestLocation; any
     * other status ends here, so no position is read.
     */
    private fun startLocationUpdates() {
        try {
            val locationRequest = LocationRequest.create()
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationRequest.setInterval(30 * 1000.toLong())
            locationRequest.setFastestInterval(5 * 1000.toLong())
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)
            val locationSettingsRequest = builder.build()

            // Uses the legacy SettingsApi with the connected googleApiClient, which is why this
            // runs from onConnected.
            val result2 = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, locationSettingsRequest)

            result2.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.getStatus()
                    val state = result.getLocationSettingsStates()

                    if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
                        requestLocation()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadContent() {
        // Observers are tied to viewLifecycleOwner, so each is dropped with the view and added
        // again when the view is recreated.
        viewModel.productLike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { productLike ->
            dismissProgressDialog()
            // Any status other than SUCCESS resets the heart and product.isLike to "not liked".
            if (productLike.first.status == Status.SUCCESS) {
              product.isLike = true
                isUpdating(true)
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large))
            } else {
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white))
                product.isLike = false
            }
        })

        // On failure the active heart is restored; success marks the product as not liked, which
        // the next tap and the result handed back read.
        viewModel.productDislike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { productDislike ->
            dismissProgressDialog()
            // isUpdating(true) marks the screen as changed so onDestroy reports "isUpdate" to the
            // target.
            if (productDislike.first.status == Status.SUCCESS) {
                product.isLike = false
                isUpdating(true)
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white))
            } else {
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large))
            }
        })

        // A failed like sets the recipe back to not liked, and the adapter is redrawn either way.
        viewModel.recipeLike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { recipeLike ->
            dismissProgressDialog()
            if (recipeLike.first.status == Status.SUCCESS) {
                // Indexes recipes by likePosition, so likePosition must be inside recipes' range or
                // this throws IndexOutOfBoundsException.
                recipes[likePosition].like = true
                isUpdating(true)
            } else
                recipes[likePosition].like = false
            // Redraws the recipe list so the heart reflects the flag just stored.
            adapter?.notifyDataSetChanged()
        })

        // A failed dislike sets the recipe back to liked.
        viewModel.recipeDislike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { recipeDislike ->
            dismissProgressDialog()
            if (recipeDislike.first.status == Status.SUCCESS) {
                recipes[likePosition].like = false
                isUpdating(true)
            } else {
                recipes[likePosition].like = true
            }
            adapter?.notifyDataSetChanged()
        })

        // Mirrors recipeLike for coupons, redrawing through couponAdapter.
        viewModel.couponLike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { couponLike ->
            dismissProgressDialog()
            if (couponLike.first.status == Status.SUCCESS) {
                // Same rule as recipes: likePosition must be a valid index into coupons.
                coupons[likePosition].like = true
                isUpdating(true)
            } else
                coupons[likePosition].like = false
            couponAdapter?.notifyDataSetChanged()
        })

        // A failed coupon dislike sets it back to liked.
        viewModel.couponDislike.observe(viewLifecycleOwner, Observer<Pair<Resource<Any>, Int>> { couponDislike ->
            dismissProgressDialog()
            if (couponDislike.first.status == Status.SUCCESS) {
                coupons[likePosition].like = false
                isUpdating(true)
            } else {
                coupons[likePosition].like = true
            }
            couponAdapter?.notifyDataSetChanged()
        })

        // A null session is ignored, so the previous appSession stays in place. The urls (and
        // with them the product) are asked for once the session is known, since loading reads it.
        viewModel.appSession.observe(viewLifecycleOwner, Observer<SharedPrefsStore?> {
            if (it != null) {
                appSession = it
                viewModel.fetchUrlData()
            }
        })

        // Ignores data with no directories. Otherwise it stores the URLs, takes logoDir as the
        // image base (logoDir must be non-null) and loads the product, so each new emission
        // reloads the product.
        viewModel.urlData.observe(viewLifecycleOwner, Observer<Any?> {

            val urlDto = it as UrlDto?

            if (urlDto != null && urlDto.directories != null) {
                setUrlDto(urlDto)
                imageBaseUrl = urlDto.directories!!.logoDir!!
                loadProduct()

            }
        })

        viewModel.productDetail.observe(viewLifecycleOwner, Observer<Resource<*>> { productDetail ->

            if (productDetail.status == Status.SUCCESS) {
                // A success with no data is shown as an error with the response message.
                if (productDetail.data != null) {
                    // Replaces the whole product, so populateViews and every action read the new
                    // detail.
                    product = productDetail.data as ProductDto
                    if (product.category != null)
                        category = product.category!!
                    // A "beverage" category needs the age both confirmed and remembered. Otherwise
                    // the confirm dialog is shown instead of populateViews.
                    if (category.equals("beverage") && !(appSession.isAgeConfirm && appSession.isAgeRemember))
                    {
                        showConfirmDialog()
                    }else
                    populateViews()

                    // Scanner screen events need a non-null event and product productId.
                    if (!openedFrom.isNullOrEmpty()&&openedFrom.equals("Scanner"))
                    {
                        (activity as MainActivity).logScreenEvent(getEvent()!!, product.productId!!, "ProductDetail")
                    }

                    // The scan request is sent after the detail loads, using whatever coordinates
                    // and address fields have been stored by then; fields not yet known are left
                    // out.
                    if (!openedFrom.isNullOrEmpty()&&openedFrom.equals("Scanner"))
                        loadProducts()

                } else {
                    // Stops the shimmer and shows the response message in place of the content.
                    shimmerViewContainer.visibility = View.GONE
                    shimmerViewContainer.stopShimmer()
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText(productDetail.message)
                }

            } else {
                // Any non-success status ends the loading shimmer before the error is handled.
                shimmerViewContainer.visibility = View.GONE
                shimmerViewContainer.stopShimmer()

                // In the "Scanner" flow a failed lookup sets the list flags and isScanMode, shows
                // the QR message and leaves the screen instead of showing an error.
                if (!openedFrom.isNullOrEmpty()&&openedFrom.equals("Scanner") ) {

                    // The static flags on HomeListFragment tell it the user is coming back from
                    // this screen with filtering off.
                    HomeListFragment.returningFromScreen=true

                    isScanMode=true
                    HomeListFragment.isFiltering=false
                    if (activity!=null)
                        (activity as MainActivity).setNavigationVisibility(View.VISIBLE)

                    Toast.makeText(activity,
                            resources.getString(R.string.qr_code_message), Toast.LENGTH_LONG)
                            .show()
                    // Leaves the screen; onDestroy then reports isScan as true to the target.
                    activity?.onBackPressed()


                } else {
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText("Something went wrong")
                    // Host-resolution failures are treated as no connection and show the
                    // check_connection text in place of the general message.
                    if (!productDetail.message.isNullOrEmpty() && productDetail.message!!.contains("Unable to resolve host"))
                        tv_error.setText(requireContext().getString(R.string.check_connection))

                }



            }
        })


        // A success with data shows the returned title; an error shows the message, and a failure
        // to show it is caught and logged. Other statuses do nothing.
        viewModel.productFeedback.observe(viewLifecycleOwner,
                Observer<Resource<*>> { productFeedback ->

                    if (productFeedback.status == Status.SUCCESS) {

                        if (productFeedback.data != null) {
                            showMessageDialog(requireActivity(), resources.getString(R.string.success),
                                    (productFeedback.data as ProductDto?)?.title!!)
                        }


                    } else
                        if (productFeedback.status == Status.ERROR) {

                            try {

                                showMessageDialog(requireContext(), resources.getString(R.string.whoops),
                                        productFeedback.message!!)


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                })


        // Both list observers only dismiss the progress dialog on each emission.
        viewModel.productSearchResult.observe(viewLifecycleOwner,
                Observer<Resource<*>> { localProductsData ->

                    dismissProgressDialog()

                    if (localProductsData.status == Status.SUCCESS) {
                        localProductsData.data
                    }


                })

        viewModel.customerProductList.observe(viewLifecycleOwner,
                Observer<Resource<*>> { localProductsData ->

                    dismissProgressDialog()

                    if (localProductsData.status == Status.SUCCESS) {
                        localProductsData.data
                    }


                })


    }


    /**
     * Without a network it shows the error dialog and requests nothing. Signed-in users with a
     * token use the token request; guests or an empty token use the other one.
     */
    private fun loadProduct() {

        if (!utilities.isNetworkConnected()) {

            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), resources.getString(R.string.network_error))

            return
        }


        if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty())
            viewModel.fetchProductDetailWithToken(productId)
        else
            viewModel.fetchProductDetailWithoutToken(productId)

    }

    /**
     * Builds the scan payload from the device and any known location. Latitude 12.5 with longitude
     * still 0.0 sends only "latitude" = "12.5", and empty city, state, country or zip are left
     * out.
     */
    private fun loadProducts() {
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), resources.getString(R.string.network_error))
            return
        }
        val taskDetails = HashMap<String, String>()
        // A null url is sent as the text "null", since string concatenation does not skip
        // null.
        taskDetails["url"] = "" + url
        taskDetails["device_type"] = "android"
        // device_id and device_unique_id both carry the same Android id.
        taskDetails["device_id"] = utilities.getAndroidId()
        taskDetails["device_unique_id"] = utilities.getAndroidId()
        if (latitude != 0.0) {
            taskDetails["latitude"] = "" + latitude
        }
        if (longitude != 0.0) {
            taskDetails["longitude"] = "" + longitude
        }
        if (!city.isNullOrEmpty()) {
            taskDetails["city"] = city
        }
        if (!adminArea.isNullOrEmpty()) {
            taskDetails["state"] = adminArea
        }
        if (!country.isNullOrEmpty()) {
            taskDetails["country"] = country
        }
        if (!postalCode.isNullOrEmpty()) {
            taskDetails["zip_code"] = postalCode
        }
        // Token choice matches loadProduct: guest mode or an empty token uses the request without
        // a token.
        if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
            viewModel.scanProduct(categoryId, taskDetails)
        } else {
            viewModel.scanProductWithoutToken(categoryId, taskDetails)
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so each direct child reports its natural width; the
     * sum is compared with the screen width in configureTabMode.
     */
    private fun measureTabsWidth(tabLayout: TabLayout): Int {
        var width = 0
        for (i in 0 until tabLayout.childCount) {
            val v = tabLayout.getChildAt(i)
            v.measure(0, 0)
            width += v.measuredWidth
        }
        return width
    }

    // Two tabs fill the width; any other count lets the layout pick the mode.
    private fun setupTabMode() {
        // Calls setupViewPager afterwards, so the pager is rebuilt whenever the mode is set here.
        if (view!!.findViewById<TabLayout>(R.id.tabLayout).tabCount == 2) {
            view!!.findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
        } else {
            view!!.findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_AUTO
        }
        setupViewPager()
    }

    /**
     * Connects to Play services with the location API; once connected, onConnected starts the
     * settings check and then the last-location read.
     */
    private fun connectGoogleApi() {
        googleApiClient = GoogleApiClient.Builder(requireActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                override fun onConnected(bundle: Bundle?) {
                    startLocationUpdates()
                }

                // Suspension is ignored; startLocationUpdates runs again only on a later
                // onConnected.
                override fun onConnectionSuspended(i: Int) {}
            })
            .build()
        // connect is asynchronous; startLocationUpdates runs only from the onConnected callback.
        googleApiClient.connect()
    }

    /**
     * Builds a new pager adapter on every call and links pager and tabs both ways: swiping moves
     * the tab indicator, and selecting a tab sets the page and opens that tab's section through
     * showTab.
     */
    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Keeps up to four pages on each side of the current one alive.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        view!!.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(view!!.findViewById<TabLayout>(R.id.tabLayout)))
        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                // The tab position must be a valid index into getTabEntries(), and that
                // item's type must be non-null.
                showTab(getTabEntries()!![tab.position].tabName!!, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    // Fills the header and the section lists, then builds the tabs once the views are laid out.
    fun populateViews() {

        // Server-defined tab order. When it is non-empty, the posted block adds no tab per section
        // and the ordering loop adds the tabs instead.
        val tabs = mutableListOf<ProductDto.Tab>()
        if (product?.tabs != null) {
            if (product?.tabs!!.size > 0) {
                tabs.addAll(product?.tabs!!)
            }
        }
        // Exceptions thrown before postDelayed are caught at the end, which hides the shimmer; in
        // that case no tabs are built.
        try {
            val LL_data = view!!.findViewById<RelativeLayout>(R.id.ll_data)
            LL_data.visibility = View.VISIBLE
            // Custom section labels from productTab replace the layout's header texts; empty ones
            // keep the existing text.
            urls.productTab?.let {
                if (!it.subtitle.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_nutrition).text = it.subtitle?.capitalize()
                }
                if (!it.badge.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_recipes).text = it.badge?.capitalize()
                }
                if (!it.position.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_source).text = it.position?.capitalize()
                }
                if (!it.tabDescription.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_brandView).text = it.tabDescription?.capitalize()
                }
            }
            val tv_name = view!!.findViewById<TextView>(R.id.tv_name)
            val name = product.title
            // An empty title shows the na string instead; brand below works the same way.
            tv_name.text = if (!name.isNullOrEmpty()) name!!.capitalize() else resources.getString(R.string.na)
            val tv_brand = view!!.findViewById<TextView>(R.id.tv_brand)
            val brand = product.brand
            tv_brand.text = if (!brand.isNullOrEmpty()) brand!!.capitalize() else resources.getString(R.string.na)
            val tv_description = view!!.findViewById<TextView>(R.id.tv_description)
            val description = product.description
            tv_description.text = description
            val image = product?.image
            // The header image address is imageBaseUrl followed by the image name, for example
            // "L/" and "p.png" give "L/p.png"; product_default shows while loading and on failure.
            if (!image.isNullOrEmpty()) {
                val focusPoint = PointF(5f, 0f)
                val sdv = view!!.findViewById<SimpleDraweeView>(R.id.iv_product)
                sdv.hierarchy?.setActualImageFocusPoint(focusPoint)
                val uri: Uri = Uri.parse("")
                sdv.setImageURI(imageBaseUrl + product?.image)
                sdv?.hierarchy?.setPlaceholderImage(ContextCompat.getDrawable(requireActivity(), R.drawable.product_default))
                sdv?.hierarchy?.setFailureImage(ContextCompat.getDrawable(requireActivity(), R.drawable.product_default))
            }
            // The header heart shows the product's like state as loaded; the like observers change
            // it later.
            val like = view?.findViewById<ImageView>(R.id.iv_like)
            val drawable: Drawable?
            if (product.isLike)
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large)
            else
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white)
            like!!.setImageDrawable(drawable)
            // productItems holds the product itself for the video, source and brand lists; detailList is
            // rebuilt from scratch with one entry per present section, added by the posted block.
            detailList.clear()
            // productItems is refilled rather than reassigned because the video, source and brand
            // adapters hold this same list.
            productItems.clear()
            productItems.add(product)
            // publicId must be non-null here; a null throws into the catch below before any tabs
            // are built.
            videoAdapter!!.setTitle(product.publicId!!)
            videoAdapter!!.urlDto = urls
            videoAdapter?.notifyDataSetChanged()
            val video = view!!.findViewById<RecyclerView>(R.id.rv_video)
            video.visibility = View.VISIBLE
            // Each section list is cleared and refilled from the product and its adapter notified,
            // so a reload replaces the previous product's rows.
            recipes.clear()
            if (product.recipes != null) {
                if (product.recipes!!.size > 0) {
                    recipes.addAll(product.recipes!!)
                }
            }
            // Adapters created in setupRecyclerViews got the initial empty UrlDto, so the loaded
            // one is handed over here before redrawing.
            adapter!!.urls = urls
            adapter!!.notifyDataSetChanged()
            nutritions.clear()
            if (product.nutritions != null) {
                if (product.nutritions!!.size > 0) {
                    nutritions.addAll(product.nutritions!!)
                }
            }
            nutritionAdapter!!.notifyDataSetChanged()
            // The brand adapter is given publicId and the loaded URLs before it is redrawn.
            brandAdapter!!.setFilter(product.publicId!!)
            brandAdapter!!.setUrlDto(urls)
            brandAdapter!!.notifyDataSetChanged()
            sourceAdapter?.setLabel(imageBaseUrl)
            sourceAdapter?.setUrlDto(urls)
            sourceAdapter!!.notifyDataSetChanged()
            // Only the product's first custom item is added at this point; showTab swaps in the
            // right one when a custom tab is picked.
            if (product?.undefinedItems != null) {
                if (product?.undefinedItems!!.size > 0) {
                    undefinedItems.add(product?.undefinedItems!![0])
                }
            }
            undefineAdapter?.setLabel(imageBaseUrl)
            undefineAdapter?.urlDto = urls
            undefineAdapter!!.notifyDataSetChanged()
            coupons.clear()
            if (product.coupons != null) {
                if (product.coupons!!.size > 0) {
                    coupons.addAll(product.coupons!!)
                }
            }
            couponAdapter?.setFilter(imageBaseUrl)
            couponAdapter?.setUrlDto(urls)
            couponAdapter!!.notifyDataSetChanged()

            // One flag shared by the posted block: true once a section has been chosen to open,
            // after which the later fallbacks are skipped.
            val sectionOpened = booleanArrayOf(false)

            // Runs on the main thread 100 ms after populateViews returns, so the refilled lists
            // and adapters are ready before the tabs and the opening section are decided.
            Handler(Looper.getMainLooper()).postDelayed({
                // Every section list starts hidden; the showTab call triggered below makes one
                // visible.
                view?.findViewById<RecyclerView>(R.id.rv_source)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_brand)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_recipes)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_nutrition)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_undefine)?.visibility = View.GONE
                // The content is ready, so the loading shimmer is stopped here.
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).stopShimmer()

                val product = ProductDto()
                // Without publicId there is no video section, and nutrition opens first when
                // present. With publicId, Video is the first detail entry and counts as opened, so
                // none of the later fallbacks open another section.
                if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_video).visibility = View.GONE
                    if (this@ProductDetailFragment.product.nutritions != null)
                        if (this@ProductDetailFragment.product.nutritions!!.size > 0) {
                            currentTab = "Nutrition"
                            view!!.findViewById<LinearLayout>(R.id.ll_nutrition_fact).performClick()
                            sectionOpened[0] = true
                        }

                } else {
                    // A Video tab is added only when the server sent no tab list; the same rule
                    // holds for every section below.
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Video")
                        tabLayout.addTab(tab)

                    }
                    sectionOpened[0] = true
                    val product = ProductDto()
                    product.let {
                        it.title = "Video"
                        it.tabName = "Video"
                        detailList.add(it)
                    }
                }

                // Nutrition gets a detail entry titled with productTab's subtitle; with no
                // nutrition data its header is hidden and, when nothing has opened and there is no
                // publicId, recipes are opened instead.
                if (this@ProductDetailFragment.product.nutritions != null
                    && this@ProductDetailFragment.product.nutritions!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Nutrition")
                        tabLayout.addTab(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.subtitle
                    detail.tabName = "Nutrition"
                    detailList.add(detail)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_nutrition_fact).visibility = View.GONE
                    if (!sectionOpened[0] && this@ProductDetailFragment.product.recipes != null) {
                        if (this@ProductDetailFragment.product.recipes!!.size > 0) {
                            if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                                currentTab = "Recipes"
                                view!!.findViewById<LinearLayout>(R.id.ll_recipes).performClick()
                                sectionOpened[0] = true
                            }
                        }
                    }
                }

                // Recipes get an entry titled with productTab's badge; with none, Source may open
                // instead.
                if (this@ProductDetailFragment.product.recipes != null
                    && this@ProductDetailFragment.product.recipes!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Recipes")
                        tabLayout.addTab(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.badge
                    detail.tabName = "Recipes"
                    detailList.add(detail)
                } else {
                    // The first Source fallback requires nutritions to be null and nothing opened
                    // yet; the else-if opens Source when nutritions is an empty list and there is
                    // no publicId.
                    view!!.findViewById<LinearLayout>(R.id.ll_recipes).visibility = View.GONE
                    if (!sectionOpened[0]
                        && !this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()
                        && this@ProductDetailFragment.product.nutritions == null) {
                        currentTab = "Source"
                        view!!.findViewById<LinearLayout>(R.id.ll_source).performClick()
                        sectionOpened[0] = true
                    } else if (this@ProductDetailFragment.product.nutritions != null
                        && this@ProductDetailFragment.product.nutritions!!.size == 0) {
                        if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                            currentTab = "Source"
                            view!!.findViewById<LinearLayout>(R.id.ll_source).performClick()
                            sectionOpened[0] = true
                        }
                    }
                }

                // With no source info the Source header is hidden; Brand opens only when no
                // recipes, nutrition or publicId exist either.
                if (this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_source).visibility = View.GONE
                    if (!sectionOpened[0] && !this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()) {
                        if ((this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                            currentTab = "Brand"
                            view!!.findViewById<LinearLayout>(R.id.ll_brand).performClick()
                            sectionOpened[0] = true
                        }
                    }
                } else {
                    // Source gets an entry titled with productTab's position.
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Source")
                        tabLayout.addTab(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.position
                    detail.tabName = "Source"
                    detailList.add(detail)
                }

                // With no brand info, Coupons open only when every earlier section is absent.
                if (this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_brand).visibility = View.GONE
                    if (!sectionOpened[0] && this@ProductDetailFragment.product.coupons != null) {
                        if (this@ProductDetailFragment.product.coupons!!.size > 0
                            && (this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()
                            && this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                            currentTab = "Coupon"
                            view!!.findViewById<LinearLayout>(R.id.ll_coupon).performClick()
                            sectionOpened[0] = true
                        }
                    }
                } else {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Brand")
                        tabLayout.addTab(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.tabDescription
                    detail.tabName = "Brand"
                    detailList.add(detail)
                }

                // The tab and entry name "Coupons" is the exact name showTab's coupon branch
                // matches.
                if (this@ProductDetailFragment.product.coupons != null
                    && this@ProductDetailFragment.product.coupons!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.setText("Coupons")
                        tabLayout.addTab(tab)
                    }
                    val detail = ProductDto()
                    detail.title = "Coupons"
                    detail.tabName = "Coupons"
                    detailList.add(detail)
                } else {
                    // With no coupons and no brand info, the first custom item opens only when all
                    // earlier sections are absent; its title becomes currentTab.
                    view!!.findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
                    if (!sectionOpened[0]
                        && this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()
                        && this@ProductDetailFragment.product.undefinedItems != null) {
                        if (this@ProductDetailFragment.product.undefinedItems!!.size > 0
                            && (this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()
                            && this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                            currentTab = this@ProductDetailFragment.product.undefinedItems!![0].title!!
                            view!!.findViewById<LinearLayout>(R.id.ll_undefine).performClick()
                            sectionOpened[0] = true
                        }
                    }
                }

                // Each custom item becomes a detail entry named with the undefine string resource
                // and carrying its position in the product's list as index, which showTab later
                // uses to pick the item. Its tab uses the item's title.
                if (this@ProductDetailFragment.product.undefinedItems != null) {
                    if (this@ProductDetailFragment.product.undefinedItems!!.size != 0) {
                        val size = this@ProductDetailFragment.product.undefinedItems!!.size
                        for (i in 0 until size) {
                            val detail = ProductDto()
                            detail.tabName = requireContext().getString(R.string.undefine)
                            if (tabs.size == 0) {
                                val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                                val tab = tabLayout.newTab()
                                tab.setText(this@ProductDetailFragment.product.undefinedItems!![i].title?.capitalize())
                                tabLayout.addTab(tab)
                            }
                            detail.title = this@ProductDetailFragment.product.undefinedItems!![i].title
                            detail.index = i
                            detailList.add(detail)
                            // While no section has opened, currentTab follows each item in turn
                            // and ends as the last item's title.
                            if (!sectionOpened[0]) {
                                currentTab = this@ProductDetailFragment.product.undefinedItems!![i].title!!
                            }
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_undefine).visibility = View.GONE
                    }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_undefine).visibility = View.GONE
                }

                // With server-defined tabs, the tabs follow that order and are matched to the collected details.
                tabEntries.clear()
                // Each server tab is matched against the details in order; a detail matched twice
                // is prevented only for custom items, through isTabAdded.
                if (tabs.size > 0) {
                    val size = tabs.size
                    for (i in 0 until size) {
                        val tabInfo = tabs[i]
                        val size1 = detailList.size
                        var j = 0
                        while (j < size1) {
                            val detail = detailList[j]
                            // Built-in sections match when the server type equals the detail's
                            // tabName, ignoring case; the first such tab can open its section
                            // through selectTab.
                            if (tabInfo.type.equals(detail.tabName, true)) {
                                val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                                val tab = tabLayout.newTab()
                                tab.setText(tabInfo.title!!.capitalize())
                                tabLayout.addTab(tab)
                                tabEntries.add(detail)
                                if (!isTabSelected) {
                                    selectTab(tabInfo.type!!)
                                }
                                break
                            }
                            // Custom items match a type made of tabName followed by index plus
                            // one, ignoring case. With tabName T, the item at index 1 matches type
                            // "T2", and an item already added is skipped.
                            if (!tabInfo.type.equals(detail.tabName + (detail.index + 1), true)
                                || detailList[j].isTabAdded) {
                                j++
                                continue
                            }
                            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                            val tab = tabLayout.newTab()
                            tab.setText(tabInfo.title!!.capitalize())
                            tabLayout.addTab(tab)
                            detail.isTabAdded = true
                            detailList[j].isTabAdded = true
                            detailList[j] = detail
                            // The matched detail is added to tabEntries in the same position as
                            // its new tab, keeping tab positions and entries aligned.
                            tabEntries.add(detail)
                            if (!isTabSelected) {
                                isTabSelected = true
                                currentTab = tabInfo.title!!
                            }
                            break
                        }
                    }
                    val size1 = detailList.size
                    // Custom items that no server tab matched are added after the server order,
                    // each with its own tab.
                    for (i in 0 until size1) {
                        if (detailList[i].tabName.equals(requireContext().getString(R.string.undefine), true)
                            && !detailList[i].isTabAdded) {
                            Log.i("===", "===" + detailList[i].title)
                            if (!isTabSelected) {
                                isTabSelected = true
                            }
                            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                            val tab = tabLayout.newTab()
                            tab.setText(detailList[i].title!!.capitalize())
                            tabLayout.addTab(tab)
                            tabEntries.add(detailList[i])
                            detailList[i].isTabAdded = true
                        }
                    }
                } else {
                    // Without server tabs, every detail goes in, in the order the tabs were added.
                    tabEntries.addAll(detailList)
                }
                // The detail strip highlights the entry named by currentTab.
                detailAdapter?.setType(getDescription().orEmpty())
                detailAdapter?.notifyDataSetChanged()
                // Scrolls rv_detail to its last entry 100 ms later; with the reversed horizontal
                // layout that entry is the farthest from position 0.
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.rv_detail).scrollToPosition(detailList.size - 1)
                }, 100)
                // The pager is built only after all tabs exist, since its page count reads the tab
                // count.
                setupViewPager()
                // Runs after setupViewPager and sets the tab mode from the measured width.
                configureTabMode(view!!.findViewById<TabLayout>(R.id.tabLayout))
            }, 100)

        } catch (e: Exception) {
            // Only the synchronous part of populateViews is covered; the posted block runs later,
            // outside this try.
            e.printStackTrace()
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
        }

    }

    /**
     * Stores a position value that is not read anywhere in this class.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Despite its name, this stores brand2, which getBrand returns.
     */
    fun setCategory(brand2: String) {
        this.brand2 = brand2
    }

    /**
     * Setting the product before onViewCreated only lasts until the detail request succeeds and
     * replaces it.
     */
    fun setProduct(product: ProductDto) {
        this.product = product
    }

    fun setPostalCode(postalCode: String) {
        this.postalCode = postalCode
    }

    /**
     * A value of 0.0 is left out of the scan payload by loadProducts.
     */
    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    fun setCity(city: String) {
        this.city = city
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    /**
     * Replaces the indicator that the next showTab call hides.
     */
    fun setSelectedIndicator(indicator: ImageView?) {
        selectedIndicator = indicator
    }

    fun setImageBaseUrl(imageBaseUrl: String) {
        this.imageBaseUrl = imageBaseUrl
    }

    /**
     * Setting false lets selectTab change the section headers again.
     */
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Switches the visible section. Each branch sets the detail adapter's type, shows its list,
     * resets the previous label to white, highlights the new one with button_color, swaps the
     * indicator and hides the previous list. titleView, selectedIndicator and recyclerView must be
     * set, as initRecycler does. Names are compared exactly, so "Coupons" matches but "Coupon"
     * falls to the custom branch.
     */
    fun showTab(name: String, pos: Int) {
        // Holds the layout id of the list to show; it shadows the fragment's view property inside
        // this method.
        val view: Int

        // The serving row is hidden for every section but nutrition.
        if (name == "Video") {
            detailAdapter?.setType("Video")
            requireView().findViewById<RecyclerView>(R.id.rv_video).visibility = View.VISIBLE
            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tvVideo).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            // The video label becomes the one the next switch resets.
            titleView = requireView().findViewById(R.id.tvVideo)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_video).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_video)
            // Hides whichever list was shown before; the last lines of this method make the video
            // list visible again.
            recyclerView!!.visibility = View.GONE
           view = R.id.rv_video

        } else if (name == "Nutrition") {
            detailAdapter?.setType("Nutrition")
            // The nutrition list is shown before the serving row is checked.
            requireView().findViewById<RecyclerView>(R.id.rv_nutrition).visibility = View.VISIBLE

            // The serving row is shown only when servingSize is non-empty, joined with servingUnit with no
            // separator. Otherwise it keeps its earlier visibility, which every other branch sets
            // to GONE.
            if(product.servingSize?.isNotEmpty() ==  true){
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_serving_value).text =
                    product.servingSize + product.servingUnit
            }
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_nutrition).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_nutrition)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_nutrition).visibility = View.VISIBLE

            selectedIndicator = requireView().findViewById(R.id.vi_nutrition)
            recyclerView!!.visibility = View.GONE

            view = R.id.rv_nutrition

        } else if (name == "Recipes") {
            // The serving row stays hidden here, though its text is still refreshed when a serving
            // size exists.
            detailAdapter?.setType("Recipes")
            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            if(product.servingSize?.isNotEmpty() ==  true){
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_serving_value).text =
                    product.servingSize + product.servingUnit
            }
            requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_recipes).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_recipes)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_recipe).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_recipe)
            recyclerView!!.visibility = View.GONE

            view = R.id.rv_recipes

        } else if (name == "Source") {
            // The branches for Source, Brand and Coupons follow the same steps with their own
            // list, label and indicator.
            detailAdapter?.setType("Source")

            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_source).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_source).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_source)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_source).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_source)
            recyclerView!!.visibility = View.GONE

            view = R.id.rv_source

        } else if (name == "Brand") {
            detailAdapter?.setType("Brand")

            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_brand).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_brandView).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_brandView)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_brand).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_brand)
            recyclerView!!.visibility = View.GONE

            view = R.id.rv_brand

        } else if (name == "Coupons") {
            detailAdapter?.setType("Coupons")

            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_coupon).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_coupon)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_coupon).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_coupon)
            recyclerView!!.visibility = View.GONE

            view = R.id.rv_coupon

        } else  {
            // Any other type is a product-defined tab, picked by its position
            if (pos >= 0) Log.i("==", "====///////////////////====" + tabEntries[pos].index)
            // pos must be a valid index into tabEntries, or -1 to keep the item already shown.
            recyclerView!!.visibility = View.GONE
            if (pos >= 0) {
            // tabName of the selected entry must be non-null, or !! throws.
            detailAdapter?.setType(tabEntries[pos].tabName!!)
            detailAdapter?.setSelectedId(tabEntries[pos].index)
            // After these two steps undefinedItems holds exactly one item: the entry of product's
            // undefinedItems picked by this tab's index, which must be non-null here.
            undefinedItems.clear()
            undefinedItems.add(product.undefinedItems!![tabEntries[pos].index])
            undefineAdapter?.notifyDataSetChanged()
            }

            // Custom sections share the rv_undefine list, tv_undefine label and vi_undefine
            // indicator; only the item in undefinedItems changes between them.
            requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_undefine).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_undefine).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(R.id.tv_undefine)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vi_undefine).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(R.id.vi_undefine)

            view = R.id.rv_undefine
        }
        // Remember the list now shown so the next tab switch can hide it
        recyclerView = requireView().findViewById(view)
        // The hide above also hits this list when it was the one shown before (the first tab).
        recyclerView!!.visibility = View.VISIBLE

    }

    /**
     * Creates every section adapter around a list this fragment owns, so populateViews and showTab
     * only refill those lists and notify. Source items report to pictureListener and custom items
     * to undefineImageListener; all other adapters report to actionListener.
     */
    fun setupRecyclerViews() {
        // urls here is still the initial empty UrlDto; populateViews hands each adapter the loaded
        // one.
        videoAdapter = VideoAdapter(requireContext(), productItems, urls, actionListener)
        val layoutManager1 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_video).layoutManager = layoutManager1
        requireView().findViewById<RecyclerView>(R.id.rv_video).adapter = videoAdapter

        // Each section list gets its own vertical LinearLayoutManager.
        nutritionAdapter = NutritionAdapter(requireContext(), nutritions, actionListener)
        val layoutManager6 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_nutrition).layoutManager = layoutManager6
        requireView().findViewById<RecyclerView>(R.id.rv_nutrition).adapter = nutritionAdapter

        adapter = RecipesAdapter(requireContext(), recipes, actionListener)
        val layoutManager5 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).layoutManager = layoutManager5
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).adapter = adapter

        // The video, source and brand adapters share the same productItems list (the product) and urls.
        sourceAdapter = SourceAdapter(requireContext(), productItems, urls, pictureListener)
        // SourceAdapter reports clicks to pictureListener, which handles the product's own media
        // and cell selection.
        val layoutManager4 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_source).layoutManager = layoutManager4
        requireView().findViewById<RecyclerView>(R.id.rv_source).adapter = sourceAdapter

        brandAdapter = BrandAdapter(requireContext(), productItems, urls, actionListener)
        val layoutManager3 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager = layoutManager3
        requireView().findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter

        // CouponAdapter shares the coupons list that the coupon observers and onActivityResult
        // change by index.
        couponAdapter = CouponAdapter(requireContext(), coupons, actionListener)
        val layoutManager2 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager2
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).adapter = couponAdapter

        // UndefineAdapter's clicks go to undefineImageListener.
        undefineAdapter = UndefineAdapter(requireContext(), undefinedItems, undefineImageListener)
        val layoutManager0 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_undefine).layoutManager = layoutManager0
        requireView().findViewById<RecyclerView>(R.id.rv_undefine).adapter = undefineAdapter




        // DetailTabAdapter reports taps to tabClickListener, which calls showTab.
        detailAdapter = DetailTabAdapter(requireContext(), detailList, tabClickListener)
        // The strip is horizontal with reverseLayout true, so entry 0 sits at the layout's end
        // side.
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        requireView().findViewById<RecyclerView>(R.id.rv_detail).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_detail).setAdapter(detailAdapter)

    }

    /**
     * Gate for beverage products. Cancel leaves the screen; confirm stores the flags in appSession
     * and fills the screen. With isConfirm false, the next beverage load asks again, since both
     * flags must be true.
     */
    fun showConfirmDialog() {

        val confirmDialog = AgeConfirmDialog(requireActivity(), "", "")
        confirmDialog.setListener(object : AgeConfirmDialog.AgeConfirmListener {
            // Leaves through the activity's back handling only while the fragment is still
            // attached.
            override fun onCancel() {
                if(activity != null){
                    activity!!.onBackPressed()
                }
            }

            override fun onConfirm(isConfirm: Boolean) {
                // isAgeConfirm is set to true whatever isConfirm holds; only isConfirm records the
                // choice.
                appSession.isAgeConfirm = true
                appSession.isAgeRemember = isConfirm



                    // The screen is filled only after confirmation; until then the shimmer keeps
                    // running.
                    populateViews()
            }
        })
        confirmDialog.show()


    }

    /**
     * Replaces the list that the next showTab call hides.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {

        this.recyclerView = recyclerView

    }


    /**
     * Sets couponPosition, the coupon onActivityResult updates.
     */
    fun setPosition2(position2: Int) {
        this.couponPosition = position2


    }


    /**
     * Stored address field, sent as "state" in the scan payload when non-empty.
     */
    fun setAdminArea(adminArea: String) {

        this.adminArea = adminArea
    }


    /**
     * Replaces the label the next showTab call resets to white.
     */
    fun setTitleView(titleView: TextView) {
        this.titleView = titleView
    }


    /**
     * Tabs that fit the screen are fixed, and wider ones scroll. A total width of 900 on a 1080
     * pixel screen gives MODE_FIXED, and 1200 gives MODE_SCROLLABLE.
     */
    fun configureTabMode(tabLayout: TabLayout) {
        val measuredWidth = measureTabsWidth(tabLayout)
        val screenWidth = requireActivity().resources.displayMetrics.widthPixels

        if (measuredWidth <= screenWidth) {
            tabLayout.tabMode = TabLayout.MODE_FIXED
        } else {
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    /**
     * Writes category, the value checked for "beverage"; a loaded product with a category
     * overwrites it.
     */
    fun setSourceType(type: String) {
        this.category = type
    }

    fun getCouponAdapter(): CouponAdapter? {
        return couponAdapter
    }

    /**
     * true marks that a like changed, which onDestroy reports as "isUpdate".
     */
    fun isUpdating(isUpdating: Boolean) {
        this.initialized = isUpdating
    }

    /**
     * Returns the live coupons list shared with CouponAdapter.
     */
    fun getCoupons(): java.util.ArrayList<ProductDto.Coupon>? {
        return coupons
    }


    /**
     * Sets currentTab directly; "coupon" makes onActivityResult apply a returned like flag.
     */
    fun setTabName(tabname: String) {
        currentTab = tabname
    }

    /**
     * Only stores the object; the adapters receive it in populateViews.
     */
    fun setUrlDto(urls: UrlDto) {
        this.urls = urls
    }


    fun getDetailAdapter(): DetailTabAdapter? {
        return detailAdapter
    }

    /**
     * Returns detailList, the list given to the rv_detail adapter, not tabEntries; getTabEntries
     * returns tabEntries.
     */
    fun getDetailList(): java.util.ArrayList<ProductDto>? {
        // Returns the live list, so changes through it need a notify on the detail adapter.
        return detailList
    }



    /**
     * Called from populateViews' server-tab loop with the server tab type. It hides every section
     * header, then shows and clicks the one matching the type, ignoring case, and the click runs
     * showTab through onClick.
     */
    fun selectTab(name: String) {
        // The sections are only set up once
        if (!loaded) {
            // Hide all LinearLayouts first
            requireView().findViewById<LinearLayout>(R.id.ll_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_nutrition_fact).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_brand).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_source).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_recipes).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_undefine).visibility = View.GONE


            // Each named branch sets loaded, so later calls leave the headers alone.
            if (name.equals("Video", ignoreCase = true)) {
                loaded = true
                requireView().findViewById<LinearLayout>(R.id.ll_video).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_video).performClick() // Click the LinearLayout directly
                this.currentTab = "Video"
            } else if (name.equals("Nutrition", ignoreCase = true)) {
                loaded = true
                this.currentTab = "Nutrition"
                requireView().findViewById<LinearLayout>(R.id.ll_nutrition_fact).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_nutrition_fact).performClick() // Click the LinearLayout directly
            } else if (name.equals("Coupons", ignoreCase = true)) {
                loaded = true
                this.currentTab = "Coupon"
                requireView().findViewById<LinearLayout>(R.id.ll_coupon).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_coupon).performClick() // Click the LinearLayout directly
            } else if (name.equals("Brand", ignoreCase = true)) {
                loaded = true
                this.currentTab = "Brand"
                requireView().findViewById<LinearLayout>(R.id.ll_brand).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_brand).performClick() // Click the LinearLayout directly
            } else if (name.equals("Source", ignoreCase = true)) {
                loaded = true
                this.currentTab = "Source"
                requireView().findViewById<LinearLayout>(R.id.ll_source).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_source).performClick() // Click the LinearLayout directly
            } else if (name.equals("Recipes", ignoreCase = true)) {
                loaded = true
                this.currentTab = "Recipes"
                requireView().findViewById<LinearLayout>(R.id.ll_recipes).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_recipes).performClick() // Click the LinearLayout directly
            } else {
                // Custom types do not set loaded, so a later call can still hide the headers and
                // pick again.
                requireView().findViewById<LinearLayout>(R.id.ll_undefine).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_undefine).performClick() // Click the LinearLayout directly
            }
        }
    }


    fun setLayout(layout: LinearLayout) {

    }

    /**
     * Returns the entries in tab order; tab positions index into this list.
     */
    fun getTabEntries(): java.util.ArrayList<ProductDto>? {
        return tabEntries
    }


    /**
     * Returns event.
     */
    fun getEvent(): String? {
        return event
    }

    /**
     * Returns the "from" argument, "" when it was not given.
     */
    fun getOpenedFrom(): String? {
        return openedFrom
    }

    /**
     * Returns productId; it is the share suffix and the feedback target.
     */
    fun getLocality2(): String? {
        return productId

    }


    /**
     * Returns the indicator now shown under the active section.
     */
    fun getSelectedIndicator(): ImageView? {
        return selectedIndicator
    }

    /**
     * Reads the last known location from the fused provider, stores its coordinates when present,
     * then reverse-geocodes the stored coordinates and copies city, state, country and postal code
     * into the fields loadProducts sends.
     */
    fun requestLocation() {
        try {
            val fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(
                    requireContext()
                )
            // getLastLocation returns a cached fix that can be null; no new fix is requested.
            val task: com.google.android.gms.tasks.Task<Location> =
                fusedLocationProviderClient.getLastLocation()
            task.addOnSuccessListener(object : OnSuccessListener<Location?> {


                override fun onSuccess(location: Location?) {


                    // A null location leaves latitude and longitude as they were.
                    if (location != null) {
                        setLatitude(location.latitude)
                        setLongitude(location.longitude)
                        Log.i("==========", "=============${latitude}=lon=${longitude}")

                    }
                    var geocoder: Geocoder = Geocoder(requireContext(), Locale.getDefault())
                    var addresses: List<Address>

                    try {
                        // The coordinates come from the latitude and longitude fields, not from
                        // location, so when location is null the lookup uses whatever those return
                        // at that moment. At most one address is requested.
                        addresses = geocoder.getFromLocation(
                            latitude,
                            longitude,
                            1
                        )
                        // Fields are set in order, and a null value throws at the non-null String
                        // assignment into the catch. A null subLocality leaves city set but
                        // adminArea, country and postal code unset.
                        if (addresses.size > 0) {
                            // Each value is read as non-null; a missing one ends the lookup
                            var address: String = addresses.get(0).getAddressLine(
                                0
                            )
                            var city: String = addresses.get(0).locality
                            setCity(city)
                            var name: String =
                                addresses.get(0).subLocality
                            var adminArea: String =
                                addresses.get(0).adminArea


                            setAdminArea(adminArea)
                            var country: String = addresses.get(0).countryName


                            setCountry(country)
                            var pinCode: String = addresses.get(0).postalCode
                            setPostalCode(pinCode)
                            var knownName: String = addresses.get(0).featureName


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }


            })

            // A failed task is only logged; the scan is sent without location.
            task.addOnFailureListener { e -> e.printStackTrace() }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Receives the result of the coupon detail opened with request code 1010; neither requestCode
     * nor resultCode is checked. data must be non-null, since the !! below throws on null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Hides the bottom navigation again after the child screen.
        initPager()

        // savedState now holds the returned extras, and onDestroy replaces it again when it
        // reports.
        savedState = data!!.extras


        // Check if the saved state is not null and if the category is "coupon"
        if (savedState != null && currentTab == "coupon") {
            // Check if the coupons list is not null and has enough items
            if (coupons != null && coupons!!.size > couponPosition) {
                // Check if "isUpdate" key exists and its value is true
                if (savedState!!.containsKey("isUpdate") && savedState!!.getBoolean("isUpdate")) {
                    // Check if "islike" key exists
                    if (savedState!!.containsKey("islike")) {
                        // Get the value for "islike" key or false if not found
                        val islike = savedState!!.getBoolean("islike", false)
                        // Set the like status for the coupon at the given position
                        coupons!!.get(couponPosition).like = islike
                        // Notify the adapter of data changes
                        couponAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    /**
     * Routes clicks from the views registered in initRecycler and initPager. iv_share is given its
     * own single-click listener in initRecycler.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.iv_share -> {
                // Ignore repeated share taps within three seconds
                if (SystemClock.elapsedRealtime() - lastShareClickTime < 3000) {
                    return
                }
                lastShareClickTime = SystemClock.elapsedRealtime()

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is the snapchat URL with the product id appended. In Kotlin
                // string concatenation a null part appears as the text "null".
                intent.putExtra(Intent.EXTRA_TEXT, urls.urls?.snapchat + this.productId)
                startActivity(Intent.createChooser(intent, "Share via"))
            }
            // The zoom address is the same imageBaseUrl plus image name shown in the header.
            R.id.iv_product -> {
                if (!product.image.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("image", imageBaseUrl + product.image)
                    bundle.putString("type", "product")
                    val photoZoomFragment = PhotoZoomFragment()
                    photoZoomFragment.arguments = bundle
                    addFragmentWithFade(R.id.container, photoZoomFragment, "PictureZoomFragment")
                }
            }

            // The result reaches the productLike or productDislike observer, which sets the heart
            // and product.isLike.
            R.id.iv_like -> {
                if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
                    showProgressDialog()
                    if (product.isLike) {
                        viewModel.dislikeProduct(product.id.toString(), 0)
                    } else {
                        viewModel.likeProduct(product.id.toString(), 0)
                    }
                } else {
                    showMessageDialog(
                        requireActivity(),
                        requireActivity().getString(R.string.whoops),
                        "Please Login to add Favorites"
                    )
                }
            }
            // Section headers pass position 0, which the named branches of showTab ignore.
            R.id.ll_nutrition_fact -> showTab("Nutrition", 0)
            R.id.ll_coupon -> showTab("Coupons", 0)
            R.id.ll_video -> showTab("Video", 0)
            R.id.ll_recipes -> showTab("Recipes", 0)
            R.id.ll_source -> showTab("Source", 0)
            // A custom section keeps the item already in undefinedItems.
            R.id.ll_undefine -> showTab(getString(R.string.undefine), -1)
            R.id.ll_brand -> showTab("Brand", 0)
            // Feedback needs a signed-in user with a token; guests see the login message.
            R.id.tvButton -> {
                if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
                    val alert = FeedbackDialog(requireActivity(), "", "")
                    alert.setListener(object : FeedbackDialog.FeedbackListener {
                        override fun onSubmit(description: String) {
                            // An empty comment shows a validation list with the enter_your_comment
                            // message.
                            if (description.isEmpty()) {
                                val messageList = ArrayList<String>()
                                messageList.add(resources.getString(R.string.enter_your_comment))
                                showMessageListDialog(
                                    requireActivity(), resources.getString(R.string.whoops),
                                    resources.getString(R.string.validation_sub_title), messageList
                                )
                            } else if (!utilities.isNetworkConnected()) {
                                // Offline, the feedback is not sent and the network error dialog
                                // shows instead.
                                showMessageDialog(
                                    requireActivity(),
                                    resources.getString(R.string.whoops),
                                    resources.getString(R.string.network_error)
                                )
                            } else {
                                val hashMap = HashMap<String, String>()
                                hashMap["description"] = description
                                // The feedback goes to the product whose id getLocality2 returns,
                                // and the productFeedback observer shows the outcome.
                                viewModel.submitProductFeedback(
                                    getLocality2()!!,
                                    hashMap
                                )
                            }
                        }
                    })
                    alert.show()
                } else {
                    showMessageDialog(
                        requireActivity(), requireActivity().getString(R.string.whoops),
                        "Please login to send feedback"
                    )

                }
            }
        }
    }

    /**
     * isScanMode lives in the companion, so every instance shares it and it outlives any single
     * fragment. It is set when a scanner lookup fails and cleared when the next detail view is
     * created.
     */
    companion object {

        // Reported back to the target fragment as "isScan"
        var isScanMode = false
        var isShowFragment = false

        /**
         * The optional item becomes the product until the detail request replaces it. productId
         * comes only from the "product_id" argument, so the caller must set arguments.
         */
        fun getInstance(viewModelFactory: ViewModelProvider.Factory, item: ProductDto? = null): ProductDetailFragment {
            var instance = ProductDetailFragment(viewModelFactory)
            if (item != null) instance.product=item
            return instance
        }

        /**
         * Reads the shared scan flag.
         */
        fun getFlag(): Boolean {
            return isScanMode
        }

        /**
         * Sets the shared scan flag for every instance.
         */
        fun setFlag(value: Boolean) {
            isScanMode = value
        }
    }
}
