package com.it.wiseupfood.adapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import com.it.wiseupfood.util.ClickCallback
import com.it.wiseupfood.util.OnItemClickListener
import com.it.wiseupfood.ui.login.LoginFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.ui.nutrition.CouponDetailFragment
import java.util.ArrayList
import java.util.HashMap

/**
 * Fragment that shows one product's detail sections (video, nutrition, recipes, source, brand,
 * coupons and custom sections) as tabs. The factory builds HomeViewModel and is passed on to
 * CouponDetailFragment.
 */
class ProductDetailFragment(val viewModelFactory: ViewModelProvider.Factory) :
    PhotoFragment(), View.OnClickListener {
    private var videoAdapter: VideoAdapter? = null
    var detailAdapter: ProductAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    lateinit var googleApiClient: GoogleApiClient
    var product = ProductDto()
    var productId = ""
    var recipes = ArrayList<ProductDto.Recipes>()
    var coupons = ArrayList<ProductDto.Coupon>()
    var undefinedItems = ArrayList<ProductDto.Undefine>()
    var products = ArrayList<ProductDto>()
    var products2 = ArrayList<ProductDto>()
    var getUrl = UrlDto()
    private var nutritionItems = ArrayList<ProductDto.Nutrition>()
    private var nutritionAdapter: NutritionAdapter? = null
    var sectionAdapter: SectionAdapter? = null
    private var sourceAdapter: TraceabilityAdapter? = null
    var undefineAdapter: UndefineAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    private var detailList = ArrayList<ProductDto>()
    private var pagerAdapter: TabPagerAdapter? = null
    var recyclerView: RecyclerView? = null
    var titleView: TextView? = null
    var selectedIndicator: ImageView? = null
    var likePosition = 0
    var couponPosition = 0
    private var sourceType = 0
    private var latitude = 0.0
    private var longitude = 0.0
    private var loaded = false

    var lastShareClickTime: Long = 0

    /**
     * Each page is a new SourceDetailFragment, and the page count follows the tab count of
     * tabLayout. The count is 0 while the fragment has no view or the view has no tabLayout, so
     * the pager never asks for pages it cannot back.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return if (view?.findViewById<View?>(R.id.tabLayout) == null
            ) 0 else requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping the
         * fragments already created.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            return SourceDetailFragment()
        }
    }

    /**
     * Scoped to this fragment and built with the injected factory.
     */
    private val viewModel by viewModels<HomeViewModel> {
        viewModelFactory
    }

    /**
     * Opens the zoom screen for images in the custom section. Position indexes undefinedItems,
     * which holds only the currently selected custom section.
     */
    private val detailTabs = object : ClickCallback {
        override fun onItemClicked(view: View, position: Int, position1: Int) {
            var image: String?
            when (view.id) {
                R.id.sdvImage -> {
                    // An empty image name falls back to avatarDir alone, so the zoom screen still
                    // gets a path.
                    image = if (undefinedItems[position].image.isNullOrEmpty()) {
                        getUrl.directories!!.avatarDir!!
                    } else {
                        getUrl.directories!!.avatarDir + undefinedItems[position].image
                    }
                    val bundle = Bundle()
                    bundle.putString("image", image)
                    bundle.putString("type", "product")
                    val frag1 = PhotoZoomFragment()
                    frag1.arguments = bundle
                    addFragmentWithFade(R.id.container, frag1,"PictureZoomFragment")
                }
                R.id.sdvImageTitle -> {
                    // titles!!, selectedTab!! and the index lookups throw when titles are missing,
                    // no tab is selected or the index is out of range. The catch logs the error
                    // and opens nothing.
                    try {
                        image = if (undefinedItems[position].titles!![undefineAdapter?.selectedTab!!]?.title.isNullOrEmpty()) {
                            getUrl.directories!!.avatarDir!!
                        } else {
                            getUrl.directories!!.avatarDir + undefinedItems[position].titles!![undefineAdapter?.selectedTab!!]?.title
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

    private var initialized = false
    private var locality = ""
    private var country = ""
    private var brand = ""
    private var category = ""
    private var brand2 = ""
    private var adminArea = ""
    private var country2 = ""
    private var postalCode = ""
    private var brandName = ""
    private var subAdminArea = ""
    var currentTab: String? = "Video"


//    image zoom
    private val pictureListener = object : ClickCallback {
        // A position1 of -1 marks the product's main media. Any other value is a selection inside
        // a section and goes to sectionAdapter.
        override fun onItemClicked(view: View, position: Int, position1: Int) {
            if (position1 == -1) {
                val image: String?
                val frag = if (product.source.isNullOrEmpty()) {
                    // With no source, the zoom screen gets videoDir alone.
                    image = getUrl.directories?.videoDir
                    val bundle = Bundle()
                    bundle.putString("image", image)
                    bundle.putString("type", "product")
                    PhotoZoomFragment().apply { arguments = bundle }
                } else {
                    // The extension is everything after the first dot, not the last. "photo.JPG"
                    // gives "JPG", which matches because the checks ignore case. "clip.v2.mp4"
                    // gives "v2.mp4", which matches no image type and plays as video. No dot, or a
                    // dot at index 0, leaves the extension empty, and that also plays as video.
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
                        // Images load from videoDir + imageName, while videos load from iconDir +
                        // source.
                        image = getUrl.directories?.videoDir + product.imageName
                        bundle.putString("image", image)
                        bundle.putString("type", "product")
                        PhotoZoomFragment().apply { arguments = bundle }
                    } else {

                        (activity as MainActivity).logShareEvent(view,"video","ProductDetail")
                        val videoview = getUrl.directories?.iconDir + product.source
                        // Video plays in its own activity. The return below skips
                        // addFragmentWithFade, since frag has no zoom fragment in this case.
                        val playvideos = Intent(requireActivity(), VideoPlayActivity::class.java)
                        playvideos.putExtra("videos", videoview)
                        startActivity(playvideos)
                        return
                    }
                }
                addFragmentWithFade(R.id.container, frag,"PictureZoomFragment")
            } else {
                sectionAdapter?.selectPosition(position, position1)
            }
        }
    }

    // switches the visible detail section to the clicked tab
    private var detailLoader: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(view: View, position: Int, type: String) {
            // Ends up as the id of the RecyclerView shown for the chosen section. recyclerView is
            // rebound to it at the end, so the next tab click hides that list.
            var idValues = 0
            // Branches match by substring and the first match wins, so branch order decides where
            // a type containing several keywords goes. A type matching none of them is treated as
            // a custom section.
            if (type.contains("Video")) {
                detailAdapter?.setType("Video")
                requireView().findViewById<RecyclerView>(R.id.rv_video).visibility = View.VISIBLE

                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE

                // The previous title goes back to white before titleView is reassigned.
                // Reassigning first would recolor the new title instead. titleView,
                // selectedIndicator and recyclerView must already be set before the first click,
                // or the !! throws.
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tvVideo)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tvVideo)
                // The old indicator is hidden before selectedIndicator points at the new one.
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.vi_video).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(R.id.vi_video)
                scrollToTab(requireView().findViewById(R.id.ll_video))
                // recyclerView still refers to the previously shown section here.
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_video
            } else if (type.contains("Nutrition")) {
                detailAdapter?.setType("Nutrition")
                requireView().findViewById<RecyclerView>(R.id.rv_nutrition).visibility = View.VISIBLE
                // The serving row shows only when a serving size exists, as size followed by unit,
                // for example "30" + "g" gives "30g".
                if (!product.servingSize.isNullOrEmpty()){
                    requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_serving_value).text = product.servingSize + product.servingUnit
                }

                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_nutrition)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_nutrition)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.vi_nutrition).visibility = View.VISIBLE
                scrollToTab(requireView().findViewById(R.id.ll_nutrition_fact))
                selectedIndicator = requireView().findViewById(R.id.vi_nutrition)
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_nutrition
            } else if (type.contains("Recipes")) {
                detailAdapter?.setType("Recipes")
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                if (!product.servingSize.isNullOrEmpty()){
                    requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_serving_value).text = product.servingSize + product.servingUnit
                }
                requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_recipes)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_recipes)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.vi_recipe).visibility = View.VISIBLE
                scrollToTab(requireView().findViewById(R.id.ll_recipes))
                selectedIndicator = requireView().findViewById(R.id.vi_recipe)
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_recipes
            } else if (type.contains("Source")) {
                detailAdapter?.setType("Source")
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_source).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_source)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_source)
                selectedIndicator!!.visibility = View.GONE
                scrollToTab(requireView().findViewById(R.id.ll_source))
                requireView().findViewById<ImageView>(R.id.vi_source).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(R.id.vi_source)
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_source
            } else if (type.contains("Brand")) {
                detailAdapter?.setType("Brand")
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_brand).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_brandView)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_brandView)
                selectedIndicator!!.visibility = View.GONE

                scrollToTab(requireView().findViewById(R.id.ll_brand))
                requireView().findViewById<ImageView>(R.id.vi_brand).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(R.id.vi_brand)
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_brand
            } else if (type.contains("Coupons")) {
                detailAdapter?.setType("Coupons")
                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_coupon)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_coupon)
                selectedIndicator!!.visibility = View.GONE

                scrollToTab(requireView().findViewById(R.id.ll_coupon))
                requireView().findViewById<ImageView>(R.id.vi_coupon).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(R.id.vi_coupon)
                recyclerView!!.visibility = View.GONE
                idValues = R.id.rv_coupon
            } else {
                // Position indexes products2. The entry's index picks one item from
                // product.undefineItems, and undefinedItems is cut to that single item before the
                // adapter refreshes. This throws if undefineItems is null or the index is out of
                // range.
                recyclerView!!.visibility = View.GONE
                detailAdapter?.setType(products2[position].name!!)
                detailAdapter?.setSelectedId(products2[position].index)

                undefinedItems.clear()
                undefinedItems.add(product.undefineItems!![products2[position].index])
                undefineAdapter?.notifyDataSetChanged()

                requireView().findViewById<RoundLinearLayout>(R.id.ll_Serving).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_undefine).visibility = View.VISIBLE

                titleView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                requireView().findViewById<TextView>(R.id.tv_undefine)!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.button_color))
                titleView = requireView().findViewById(R.id.tv_undefine)
                selectedIndicator!!.visibility = View.GONE
                scrollToTab(requireView().findViewById(R.id.ll_undefine))
                requireView().findViewById<ImageView>(R.id.vi_undefine).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(R.id.vi_undefine)
                idValues = R.id.rv_undefine
            }
            // Becomes the list to hide on the next tab switch.
            recyclerView = requireView().findViewById<View>(idValues) as RecyclerView?
        }
    }

    // handles the actions of the detail sections: contact, maps, media, favourites and sharing
    private var actionListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(view: View, position: Int, type: String) {
            if (type.contains("PHONE")) {
                // ACTION_CALL needs the call permission. When permission is missing, this tap only
                // asks for it (request code 1001) and places no call.
                if (needsPermissions(requireActivity(), *permissions)) {
                    requestPermissions(permissions, 1001)
                    return
                }
                if (product.phone.isNullOrEmpty()) {
                    return
                }
                val intent = Intent(Intent.ACTION_CALL)
                // For example, a phone of "5551234" dials "tel:5551234".
                intent.data = Uri.parse("tel:" + product.phone)
                startActivity(intent)
            } else if (type.contains("WEBSITE")) {
                if (product.website.isNullOrEmpty()) {
                    return
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(product.website)))
            } else if (type.contains("LOCATION")) {
                // Name, latitude and longitude are all required. With "12.5", "77.1" and "Farm",
                // the query becomes "q=loc:12.5,77.1 (Farm)", which labels the pin with the name.
                if (product.locationName.isNullOrEmpty()) {
                    return
                }
                if (product.latitude.isNullOrEmpty()) {
                    return
                }
                if (product.longitude.isNullOrEmpty()) {
                    return
                }
                val mapUrl = "http://maps.google.com/maps?q=loc:" + product.latitude + "," + product.longitude +
                        " (" + product.locationName + ")"
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
            } else if (type.contains("SOURCE")) {
                if (!product.source.isNullOrEmpty()) {
                    // Same extension rule as pictureListener: the text after the first dot picks
                    // image zoom or video playback.
                    val dotPosition = product.source!!.indexOf('.')
                    var fileExt = ""
                    if (dotPosition > 0) {
                        fileExt = product.source!!.substring(dotPosition + 1)
                    }
                    if (fileExt.endsWith("png", true) || fileExt.endsWith("jpeg", true) ||
                        fileExt.endsWith("jpg", true) || fileExt.endsWith("gif", true)
                    ) {
                        val bundle = Bundle()
                        bundle.putString("image", getUrl.directories?.videoDir + product.imageName)
                        bundle.putString("type", "product")
                        val frag = PhotoZoomFragment()
                        frag.arguments = bundle
                        addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
                    } else {
                        (activity as MainActivity).logShareEvent(view, "video", "ProductDetail")
                        val videoUrl = getUrl.directories?.iconDir + product.source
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
                if (!product.video.isNullOrEmpty()) {
                    val videoUrl = getUrl.directories?.iconDir + product.video
                    if (!videoUrl.isNullOrEmpty()) {
                        val playVideo = Intent(requireActivity(), VideoPlayActivity::class.java)
                        playVideo.putExtra("videos", videoUrl)
                        startActivity(playVideo)
                    }
                    (activity as MainActivity).logShareEvent(view, "video", "ProductDetail")
                }
            } else if (type.contains("RECIPE_IMAGE")) {
                val bundle = Bundle()
                // With no recipe image, the zoom screen gets recipeDir alone.
                if (!recipes[position].image.isNullOrEmpty()) {
                    bundle.putString("image", getUrl.directories?.recipeDir + recipes[position].image)
                } else {
                    bundle.putString("image", getUrl.directories?.recipeDir)
                }
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("BRAND_IMAGE")) {
                val bundle = Bundle()
                if (!products[position].image.isNullOrEmpty()) {
                    bundle.putString("image", getUrl.directories!!.brandDir + products[position].image)
                } else {
                    bundle.putString("image", getUrl.directories!!.brandDir)
                }
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("undefined")) {
                if (undefinedItems[position].image.isNullOrEmpty()) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("image", getUrl.directories!!.avatarDir + undefinedItems[position].image)
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("coupon_image")) {
                if (coupons[position].image.isNullOrEmpty()) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("image", getUrl.directories!!.couponDir + coupons[position].image)
                bundle.putString("type", "product")
                val frag = PhotoZoomFragment()
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "PictureZoomFragment")
            } else if (type.contains("like")) {
                // Records which recipe the favourite request is about.
                likePosition = position
                // Guests and users without a token get the login alert instead of a request.
                if (!LoginFragment.isGuest() && !preferences.token.isNullOrEmpty()) {
                    showProgress()
                    // Toggles the favourite: a liked recipe is removed, any other is added. Each
                    // path returns so the alert below is skipped.
                    if (recipes[position].isLiked) {
                        viewModel.removeFavoriteRecipe(recipes[position].id.toString(), 0)
                        return
                    }
                    viewModel.addFavoriteRecipe(recipes[position].id.toString(), 0)
                    return
                }
                showAlertDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.whoops),
                    "Please Login to add Favorites"
                )
            } else if (type.contains("download_recipe")) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("${getUrl.url?.baseUrl}recipe/${recipes[position].id}/generatePdf/")
                )
                startActivity(intent)
            } else if (type.contains("download_coupon")) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("${getUrl.url?.baseUrl}couponPdf/${coupons[position].id}/$productId/")
                )
                startActivity(intent)
            } else if (type.contains("like_coupon")) {
                likePosition = position
                if (!LoginFragment.isGuest() && !preferences.token.isNullOrEmpty()) {
                    showProgress()
                    if (coupons[position].isLiked) {
                        val map = HashMap<String, String>()
                        // The coupon favourite carries the product id, so it is tied to this
                        // product.
                        map["product_id"] = "" + productId
                        viewModel.removeFavoriteCoupon(coupons[position].id.toString(), 0, map)
                        return
                    }
                    val map = HashMap<String, String>()
                    map["product_id"] = "" + productId
                    viewModel.addFavoriteCoupon(coupons[position].id.toString(), 0, map)
                    return
                }
                showAlertDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.whoops),
                    "Please Login to add Favorites"
                )
            } else if (type.contains("share_recipe")) {
                if (getUrl == null || getUrl.url == null) {
                    return
                }
                if (getUrl.url?.recipeShareUrl.isNullOrEmpty()) {
                    return
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                // The recipe id is appended directly to the share URL, for example
                // "<recipeShareUrl>42".
                val shareText = getUrl.url?.recipeShareUrl + recipes[position].id
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else if (type.contains("share_coupon")) {
                if (getUrl == null || getUrl.url == null) {
                    return
                }
                if (getUrl.url?.couponShareUrl.isNullOrEmpty()) {
                    return
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                // For example, coupon 42 on product 9 shares "<couponShareUrl>42?product_id=9".
                val shareText = "${getUrl.url?.couponShareUrl}${coupons[position].id}?product_id=$productId"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else if (type.contains("coupon_detail")) {
                // Remembers the opened coupon and marks the coupon tab as current.
                couponPosition = position
                currentTab = "coupon"
                val bundle = Bundle()
                // The "product_id" argument carries the coupon's id. The product's own id goes
                // under "product_detail_id".
                bundle.putString("product_id", coupons[position].id)
                bundle.putString("name", product.name)
                bundle.putString("product_detail_id", productId)
                val frag = CouponDetailFragment(viewModelFactory)
                // The target fragment with request code 1010 lets the coupon screen report back to
                // this fragment.
                frag.setTargetFragment(this@ProductDetailFragment, 1010)
                frag.arguments = bundle
                addFragmentWithFade(R.id.container, frag, "CouponDetail")
            }
        }
    }

    /**
     * isScanMode lives in the companion, so every instance shares it and it outlives any single
     * fragment. Nothing here resets it.
     */
    companion object {
        private var isScanMode = false

        fun getFlag(): Boolean {
            return isScanMode
        }

        fun setFlag(value: Boolean) {
            isScanMode = value
        }
    }

}
