package com.it.wiseupfood.adapter

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.q
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.util.OnItemClickListener
import com.it.wiseupfood.listener.picture.PictureClickListener
import java.util.Locale

class ProductDetailFragment(viewModelFactory: ViewModelProvider.Factory) : PhotoFragment(),
    View.OnClickListener {


    private var adapter: RecipesAdapter? = null
    private var nutritionAdapter: NutritionAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private var sourceAdapter: TraceabilityAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    private var undefineAdapter: UndefineAdapter? = null

    private var detailAdapter: ProductAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var position2 = 0

    private var longitude: Double = 0.toDouble()
    private var position = 0
    private var loaded: Boolean = false


    private var pagerAdapter: TabPagerAdapter? = null
    lateinit var googleApiClient: com.google.android.gms.common.api.f

    private var initialized: Boolean = false


    private var titleView: TextView? = null
    private var selectedIndicator: ImageView? = null
    private var product: ProductDto? = null
    private var code: String? = null
    private var recipes: ArrayList<ProductDto.Recipes>? = null
    private var undefinedItems: java.util.ArrayList<ProductDto.Undefine>? = null
    private var coupons: ArrayList<ProductDto.Coupon>? = null
    /**
     * Starts as an empty list, unlike the other lists, which stay null until assigned.
     */
    private var products: java.util.ArrayList<ProductDto>? = ArrayList<ProductDto>()
    private var products2: ArrayList<ProductDto>? = null
    private var urls: UrlDto? = null
    private var nutritions: ArrayList<ProductDto.Nutrition>? = null



    private var detailList: ArrayList<ProductDto>? = null

    private val viewModel: Lazy<ViewModel>


    private var productId: String? = null
    private var country: String? = null
    private var brand: String? = null
    private var category: String? = null
    private var adminArea: String? = null
    private var productName: String? = null
    private var currentTab: String? = null


    private var detailLoader: OnItemClickListener? = null


    private var actionListener: OnItemClickListener? = null

    private val detailTabs: PictureClickListener
    private val pictureListener: PictureClickListener



    /**
     * Must run after the view exists, since every requireView() call throws before then. Each
     * adapter gets the list reference held at this moment; assigning a new list to a field later
     * does not reach an existing adapter.
     */
    fun setupRecyclerViews() {
        videoAdapter = VideoAdapter(requireContext(), detailList, urls, actionListener)
        val layoutManager1 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_video).layoutManager = layoutManager1
        requireView().findViewById<RecyclerView>(R.id.rv_video).adapter = videoAdapter

        nutritionAdapter = NutritionAdapter(requireContext(), nutritions, actionListener)
        val layoutManager6 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_nutrition).layoutManager = layoutManager6
        requireView().findViewById<RecyclerView>(R.id.rv_nutrition).adapter = nutritionAdapter

        adapter = RecipesAdapter(requireContext(), recipes, actionListener)
        val layoutManager5 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).layoutManager = layoutManager5
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).adapter = adapter

        // The video, source and brand adapters share the same detailList and urls.
        sourceAdapter = TraceabilityAdapter(requireContext(), detailList, urls, pictureListener)
        val layoutManager4 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_source).layoutManager = layoutManager4
        requireView().findViewById<RecyclerView>(R.id.rv_source).adapter = sourceAdapter

        brandAdapter = BrandAdapter(requireContext(), detailList, urls, actionListener)
        val layoutManager3 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager = layoutManager3
        requireView().findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter

        couponAdapter = CouponAdapter(requireContext(), coupons, actionListener)
        val layoutManager2 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager2
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).adapter = couponAdapter

        undefineAdapter = UndefineAdapter(requireContext(), undefinedItems, detailTabs)
        val layoutManager0 = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_undefine).layoutManager = layoutManager0
        requireView().findViewById<RecyclerView>(R.id.rv_undefine).adapter = undefineAdapter




        detailAdapter = ProductAdapter(requireContext(), products, detailLoader)
        // Horizontal with reverseLayout set to true, so items are laid out from the end of the
        // row.
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        requireView().findViewById<RecyclerView>(R.id.rv_detail).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_detail).setAdapter(detailAdapter)

    }

    fun showConfirmDialog() {

        val confirmDialog = AgeConfirmDialog(requireActivity(), "", "")
        confirmDialog.setListener(object : AgeConfirmDialog.AgeConfirmListener {
            override fun onCancel() {
                // The dialog can be cancelled after the fragment is detached, when activity is
                // null.
                if(activity != null){
                    activity!!.onBackPressed()
                }
            }

            override fun onConfirm(isConfirm: Boolean) {
                // is18Age is set to true whatever isConfirm holds; only isConfirm records the
                // choice.
                appSession.is18Age = true
                appSession.isConfirm = isConfirm



                    // Views are filled only after a confirm, never after a cancel.
                    populateViews()
            }
        })
        confirmDialog.show()


    }

    fun setRecyclerView(recyclerView: RecyclerView) {

        this.recyclerView = recyclerView

    }


    /**
     * Used as the coupon index when a result comes back in onActivityResult.
     */
    fun setPosition2(position2: Int) {
        this.position2 = position2


    }


    fun setAdminArea(adminArea: String) {

        this.adminArea = adminArea
    }


    fun setTitleView(titleView: TextView) {
        this.titleView = titleView
    }


    /**
     * Tabs stay fixed when they fit the screen width and scroll otherwise. With a measured width
     * of 900 px on a 1080 px screen the mode is fixed; at 1200 px it becomes scrollable.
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

    fun setSourceType(type: String) {
        this.category = type
    }

    fun getCouponAdapter(): CouponAdapter? {
        return couponAdapter
    }

    /**
     * Writes the initialized flag.
     */
    fun isUpdating(isUpdating: Boolean) {
        this.initialized = isUpdating
    }

    fun getCoupons(): java.util.ArrayList<ProductDto.Coupon>? {
        return coupons
    }


    fun setTabName(tabname: String) {
        currentTab = tabname
    }

    fun setUrlDto(urls: UrlDto) {
        this.urls = urls
    }


    fun getDetailAdapter(): ProductAdapter? {
        return detailAdapter
    }

    /**
     * Returns products, the list given to the rv_detail adapter, not products2; getRelatedProducts
     * returns products2.
     */
    fun getProducts2(): java.util.ArrayList<ProductDto>? {
        return products
    }



    /**
     * Runs only while loaded is false, so the first recognised name fixes the visible section and
     * later calls do nothing. An unrecognised name shows the undefine section but leaves loaded
     * false, so a later call can still switch to a named section.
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
                // The stored tab name is "Coupon" although the matched input is "Coupons"; code
                // reading currentTab sees the singular form.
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
                requireView().findViewById<LinearLayout>(R.id.ll_undefine).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_undefine).performClick() // Click the LinearLayout directly
            }
        }
    }


    fun setLayout(layout: LinearLayout) {

    }

    fun getRelatedProducts(): java.util.ArrayList<ProductDto>? {
        return products2
    }


    /**
     * Returns brand.
     */
    fun getSubLocality2(): String? {
        return brand
    }

    fun getCountry(): String? {
        return country
    }

    /**
     * Returns productId.
     */
    fun getLocality2(): String? {
        return productId

    }


    fun getBannerView(): ImageView? {
        return selectedIndicator
    }

    fun requestLocation() {
        try {
            val fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(
                    requireContext()
                )
            val task: com.google.android.gms.tasks.Task<Location> =
                fusedLocationProviderClient.getLastLocation()
            task.addOnSuccessListener(object : OnSuccessListener<Location?> {


                override fun onSuccess(location: Location?) {


                    if (location != null) {
                        setPortionWeight(location.latitude)
                        setPortionRatio(location.longitude)
                        Log.i("==========", "=============${getPrice()}=lon=${getDiscount()}")

                    }
                    // This runs inside the success callback, which may arrive after the fragment
                    // is detached; requireContext() then throws, outside the inner try.
                    var geocoder: Geocoder = Geocoder(requireContext(), Locale.getDefault())
                    var addresses: List<Address>

                    try {
                        // The coordinates come from getPrice() and getDiscount(), not from
                        // location, so when location is null the lookup uses whatever those return
                        // at that moment. At most one address is requested.
                        addresses = geocoder.getFromLocation(
                            getPrice(),
                            getDiscount(),
                            1
                        )
                        if (addresses.size > 0) {
                            // Each value is read as non-null; a missing one ends the lookup
                            var address: String = addresses.get(0).getAddressLine(
                                0
                            )
                            // Setters run in order as each field is read, so a null field thrown
                            // on later still leaves the earlier setters applied; the catch below
                            // ends the lookup without undoing them.
                            var city: String = addresses.get(0).locality
                            setProductCode(city)
                            var name: String =
                                addresses.get(0).subLocality
                            var adminArea: String =
                                addresses.get(0).adminArea


                            setAdminArea(adminArea)
                            var country: String = addresses.get(0).countryName


                            setCountry(country)
                            var pinCode: String = addresses.get(0).postalCode
                            setProductName(pinCode)
                            var knownName: String = addresses.get(0).featureName


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }


            })

            // A failed task only prints its stack trace; no field is changed.
            task.addOnFailureListener { e -> e.printStackTrace() }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        initPager()

        // data is required to be non-null; a result with no Intent throws here, after initPager
        // has already run.
        setSavedState(data!!.extras)


        // Check if the saved state is not null and if the category is "coupon"
        if (savedState != null && category == "coupon") {
            // Check if the coupons list is not null and has enough items
            if (coupons != null && coupons!!.size > position2) {
                // Check if "isUpdate" key exists and its value is true
                if (savedState!!.containsKey("isUpdate") && savedState!!.getBoolean("isUpdate")) {
                    // Check if "islike" key exists
                    if (savedState!!.containsKey("islike")) {
                        // Get the value for "islike" key or false if not found
                        val islike = savedState!!.getBoolean("islike", false)
                        // Set the like status for the coupon at the given position
                        coupons!!.get(position2).isLike(islike)
                        // Notify the adapter of data changes
                        couponAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

    }


    private inner class TabPagerAdapter(fm: FragmentManager) : q(fm) {

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * The page count follows the tab count; with no view, or no tabLayout in it, the pager has
         * zero pages.
         */
        override fun getCount(): Int {
            return if (view?.findViewById<TabLayout>(R.id.tabLayout) == null)
                0
            else
                view!!.findViewById<TabLayout>(R.id.tabLayout).tabCount
        }

        override fun getItem(position: Int): Fragment {


            // Every position gets a new SourceDetailFragment; pages hold no state of their own.
            return SourceDetailFragment()
        }
    }


    companion object {
        private var flag: Boolean = false
    }

}
