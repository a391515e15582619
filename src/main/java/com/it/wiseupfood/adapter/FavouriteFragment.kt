/*
 * Shows the signed-in user's favourite products, recipes and coupons in three tabs, each with its
 * own list, adapter, page counter and has-more flag. onViewCreated wires up the views, then waits
 * for the app session: a guest or an empty token gets a login message, while a session with a
 * token registers the LiveData observers, shows the shimmer, asks for URL data and loads the first
 * product page. Tab taps and pull-to-refresh reset that tab's page to 1 and fetch again. The
 * observers clear or append rows, advance the page and switch which RecyclerView is visible. Row
 * events remove or restore items through the dislike observers and onActivityResult, both keyed on
 * the shared selectedPosition.
 */
package com.it.wiseupfood.adapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.FavouriteRecipeDto
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.ui.nutrition.CouponDetailFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.util.InputValidator
import com.it.wiseupfood.util.OnItemClickListener

/**
 * The injected factory builds the HomeViewModel and is handed on to the detail fragments this
 * screen opens. The View.OnClickListener implementation handles the back button and the three tab
 * headers.
 */
class FavouriteFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(),
    View.OnClickListener {
    /**
     * Header text of the tab now highlighted; onClick compares it by identity to ignore a tap on
     * the tab that is already selected.
     */
    private var selectedTab: TextView? = null
    /**
     * Underline view of the highlighted tab, recoloured together with selectedTab.
     */
    private var selectedIndicator: View? = null
    /**
     * True only after a product response reports totalRecords of at least one page size; the
     * scroll listener reads it and clears it before fetching, so one scroll to the bottom triggers
     * one request.
     */
    private var productHasMore = false
    /**
     * Recipe counterpart of productHasMore; set and cleared only by the recipe observer.
     */
    private var recipeHasMore = false
    /**
     * Coupon counterpart of productHasMore; set and cleared only by the coupon observer.
     */
    private var couponHasMore = false
    /**
     * Set to true by every like or dislike observer when the response status is SUCCESS.
     */
    private var itemDeleted = false
    /**
     * Which tab is active: "product", "recipe" or "coupon". Pull-to-refresh uses it to pick what
     * to reload, and onActivityResult uses it to pick which list to trim.
     */
    var currentType = "product"
    /**
     * URL bases and image directories. Filled first from the cached session urls and then from the
     * urlData observer. The click handlers build share, image and PDF URLs from it, and the
     * adapters get their logo directory from it.
     */
    var urlDto = UrlDto()

    /**
     * Scoped to this fragment and built by the injected factory, so every observer in
     * observeLiveData reads the same view model instance.
     */
    private val viewModel: HomeViewModel by viewModels { viewModelFactory }

    /**
     * One listener shared by all three adapters; each adapter reports its row position together
     * with a type string, and the branches below act on the list that matches that type.
     */
    var clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int, type: String) {
            // "Like", "coupon" and "recipe" are matched exactly, the other types by substring, so
            // "recipeLike", "coupon_image" and the download types reach their own branches.
            if (type.equals("Like")) {
                // Saved before the request because the productDislike success branch removes the
                // row at selectedPosition, not at the position echoed back in the result pair.
                selectedPosition = position
                val model = productList[position]
                showProgressDialog()
                // Marks the row as disliked before the request returns; the productDislike observer
                // sets isLike back to true if the call fails.
                model.isLike = false
                // The position also travels with the request, so the failure branch can restore
                // the right row through pair.second.
                viewModel.dislikeProduct(model.productPublicId.toString(), position)
            } else if (type.contains("recipeLike")) {
                selectedPosition = position
                val model = recipeList[position]
                showProgressDialog()
                viewModel.disLikeRecipe(model.publicId.toString(), position)
            } else if (type.contains("like_coupon")) {
                val model = couponList[position]
                val paramsPost = HashMap<String, String>()
                // The coupon's productPublicId goes in the request body as "product_id"; the !!
                // throws if the coupon has no product id.
                paramsPost["product_id"] = model.productPublicId!!
                selectedPosition = position
                showProgressDialog()
                viewModel.disLikeCoupon(model.couponPublicId.toString(), position, paramsPost)
            } else if (type.equals("Share", true)) {
                // Builds a plain-text ACTION_SEND intent and lets the user pick a target app from
                // a chooser.
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject test")
                // Shared text is the snapchat URL from urlDto followed by the product publicId.
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    urlDto.urls?.snapchat + productList[position].publicId
                )
                startActivity(Intent.createChooser(sendIntent, "Share via"))
            } else if (type.contains("USER")) {
                // Opens the product detail screen for this favourite. It is registered as target
                // with request code 1010, so its result extras come back through onActivityResult.
                selectedPosition = position
                val itemTrackBundle = Bundle()
                itemTrackBundle.putString("product_id", productList[position].productPublicId)
                val productDetailFragment = ProductDetailFragment(viewModelFactory)
                productDetailFragment.setTargetFragment(this@FavouriteFragment, 1010)
                productDetailFragment.arguments = itemTrackBundle
                addFragmentWithFade(R.id.container, productDetailFragment, "ProductDetailNew")
            } else if (type.equals("coupon")) {
                // Kept so that onActivityResult can drop this coupon if the detail screen reports
                // it as no longer liked.
                selectedPosition = position

                val bundle = Bundle()
                bundle.putString("product_id", couponList[position].couponPublicId)
                // Title rule: with both names present, productName "Milk" and brandName "Farm"
                // give "Milk (Farm)"; with only one, that one is used; with neither, no "name" key
                // is put.
                if (!couponList[position].productName.isNullOrEmpty() && !couponList[position].brandName.isNullOrEmpty()) {
                    bundle.putString(
                        "name", couponList[position].productName + " (" +
                                couponList[position].brandName + ")"
                    )

                } else if (!couponList[position].productName.isNullOrEmpty()) {
                    bundle.putString("name", couponList[position].productName)
                } else if (!couponList[position].brandName.isNullOrEmpty()) {
                    bundle.putString("name", couponList[position].brandName)
                }
                // Coupon detail receives both ids: the coupon's id under "product_id" and the
                // linked product's id under "product_detail_id".
                bundle.putString("product_detail_id", couponList[position].productPublicId)
                val couponDetailFragment = CouponDetailFragment(viewModelFactory)
                couponDetailFragment.setTargetFragment(this@FavouriteFragment, 1010)
                couponDetailFragment.arguments = bundle
                addFragmentWithFade(R.id.container, couponDetailFragment, "ProductDetailNew")
            } else if (type.equals("recipe")) {
                // The recipe image is used as the image file name appended to thumbnailDir.
                val image = recipeList[position].image!!

                val imgMainBundle = Bundle()
                val pictureZoomFragment: Fragment
                // Requires urlDto to already carry directories, either from the cached session
                // urls or from the urlData observer; the !! throws otherwise.
                val directory = urlDto.directories!!
                // With an image name the zoom screen gets thumbnailDir plus the name; without one
                // it gets the bare directory. Both paths open PhotoZoomFragment with type
                // "product".
                if (!image.isNullOrEmpty()) {
                    imgMainBundle.putString("image", directory.thumbnailDir + image)
                    imgMainBundle.putString("type", "product")
                    pictureZoomFragment = PhotoZoomFragment()
                } else {
                    imgMainBundle.putString("image", directory.thumbnailDir)
                    imgMainBundle.putString("type", "product")
                    pictureZoomFragment = PhotoZoomFragment()
                }
                pictureZoomFragment.arguments = imgMainBundle
                addFragmentWithFade(R.id.container, pictureZoomFragment, "PictureZoomFragment")
            } else if (type.contains("coupon_image")) {
                // May be null, unlike the recipe branch; the empty check below then falls back to
                // fileDir alone.
                val image = couponList[position].image

                val imgMainBundle = Bundle()
                val pictureZoomFragment: Fragment
                val directory = urlDto.directories!!
                if (!image.isNullOrEmpty()) {
                    // Coupon images are resolved against fileDir (coupon_image), while recipe
                    // images use thumbnailDir.
                    imgMainBundle.putString("image", directory.fileDir + image)
                    imgMainBundle.putString("type", "product")
                    pictureZoomFragment = PhotoZoomFragment()
                } else {
                    imgMainBundle.putString("image", directory.fileDir)
                    imgMainBundle.putString("type", "product")
                    pictureZoomFragment = PhotoZoomFragment()
                }
                pictureZoomFragment.arguments = imgMainBundle
                addFragmentWithFade(R.id.container, pictureZoomFragment, "PictureZoomFragment")
            } else if (type.contains("download_recipe")) {
                // Opens the PDF in an external viewer when a base is known; the URL is base +
                // "recipe/" + publicId + "/generatePdf/", e.g. publicId "42" gives
                // "<base>recipe/42/generatePdf/".
                val i = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        urlDto.urls?.facebook + "recipe/" +
                                recipeList[position].publicId + "/generatePdf/"
                    )
                )
                if (!urlDto.urls?.facebook.isNullOrEmpty()) startActivity(i)
            } else if (type.contains("download_coupon")) {
                // Coupon PDFs use both ids. For example, couponPublicId "7" and productPublicId
                // "9" give "<base>couponPdf/7/9/".
                val i = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        urlDto.urls?.facebook + "couponPdf/" + couponList[position].couponPublicId +
                                "/" + couponList[position].productPublicId + "/"
                    )
                )
                // The viewer is started only when the base URL is known; with no base the tap has
                // no effect.
                if (!urlDto.urls?.facebook.isNullOrEmpty()) startActivity(i)
            }
        }
    }
    /**
     * Created in setupViews before any observer runs; the observers dereference them with !!.
     * recipeAdapter is rebuilt whenever recipe page 1 arrives.
     */
    var productAdapter: HomeAdapter? = null
    var couponAdapter: FavouriteCouponAdapter? = null
    var recipeAdapter: FavouriteRecipeAdapter? = null

    /**
     * The adapters hold these same list instances, so the observers change the lists in place and
     * then notify the adapter instead of handing it new data.
     */
    val productList = ArrayList<HomeDto.Result>()

    val couponList = ArrayList<CouponDto.Result>()

    val recipeList = ArrayList<FavouriteRecipeDto.Recipes>()
    /**
     * Index of the last row acted on; stays -1 until the first row event that records it.
     */
    private var selectedPosition = -1
    /**
     * Each request asks for 10 rows. The page counter starts at 1 and is advanced by the product
     * observer after a full page.
     */
    private var productPageSize = 10
    private var productPage = 1

    /**
     * Recipe paging, advanced only by the recipe observer.
     */
    private var recipePageSize = 10
    private var recipePage = 1

    /**
     * Coupon paging, advanced only by the coupon observer.
     */
    private var couponPageSize = 10
    private var couponPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any launch arguments are kept in savedState, which onActivityResult later replaces with
        // the detail screen's result extras.
        if (arguments != null) {
            savedState = requireArguments()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.favourites_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The order matters. utilities must exist before setupViews attaches the refresh and scroll
     * listeners that call it, and the adapters must exist before observeLiveData's observers
     * dereference them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        utilities = InputValidator(requireContext())
        setupViews()
        initActivity()
        // Starts the session load; the work below waits for the appSession emission rather than
        // running right away.
        viewModel.fetchAppSession()
        viewModel.appSession.observe(viewLifecycleOwner) { appSession ->
            if (appSession != null) {
                this.appSession = appSession
                // Guests and sessions without a token never register the observers or fetch
                // anything; the content area is hidden and only the login prompt shows.
                if (MoreFragment.guestMode || appSession.token.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_contains).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Please Login to See Favorites"
                    return@observe
                } else if (!appSession.token.isNullOrEmpty()) {
                    // Observers are registered before any fetch, so the first product response
                    // cannot arrive unobserved.
                    observeLiveData()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                        .startShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility =
                        View.VISIBLE
                    viewModel.fetchUrlData()
                    // The lists can arrive before urlData; the store holds the same cached urls.
                    appSession.urls?.let { urlDto = it }
                    fetchProducts()
                }
            }
        }
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    /**
     * Hides the error text and, when offline, shows a network dialog without requesting. Otherwise
     * it sends the page and size as strings, for example page 2 gives {"page": "2", "size": "10"};
     * the response arrives on favouriteList.
     */
    private fun fetchProducts() {
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(), resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }

        val params = HashMap<String, String>()
        params["page"] = "" + productPage
        params["size"] = "" + productPageSize

        viewModel.fetchFavouriteList(params)
    }

    /**
     * Same flow as fetchProducts for the recipe tab; the response arrives on favouriteRecipeList.
     */
    private fun fetchRecipes() {
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(), resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }

        val params = HashMap<String, String>()
        params["page"] = "" + recipePage
        params["size"] = "" + recipePageSize

        viewModel.fetchFavouriteRecipeList(params)
    }

    /**
     * Same flow as fetchProducts for the coupon tab; the response arrives on favouriteCouponList.
     */
    private fun fetchCoupons() {
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(), resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }

        val params = HashMap<String, String>()
        params["page"] = "" + couponPage
        params["size"] = "" + couponPageSize

        viewModel.fetchFavouriteCouponList(params)
    }

    /**
     * Exits quietly when detached. Any exception from getAvailableHeight is printed and ignored.
     * The host must be MainActivity, or the cast throws, and its bottom navigation is made
     * visible.
     */
    private fun initActivity() {
        if (activity == null)
            return
        try {
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val mainActivity = activity as MainActivity
        mainActivity.setNavigationVisibility(View.VISIBLE)
    }

    private fun setupViews() {
        // The product tab starts out selected, which matches currentType's initial value
        // "product".
        selectedTab = requireView().findViewById(R.id.tv_product)
        selectedIndicator = requireView().findViewById(R.id.vi_product)
        // Refresh restarts only the active tab from page 1, so the observer clears that list
        // before adding the new rows. When offline it returns without fetching.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            .setOnRefreshListener {
                if (!utilities.isNetworkConnected()) return@setOnRefreshListener
                if (currentType.equals("product")) {
                    productPage = 1
                    fetchProducts()
                } else if (currentType.equals("recipe")) {
                    recipePage = 1
                    fetchRecipes()
                } else if (currentType.equals("coupon")) {
                    couponPage = 1
                    fetchCoupons()
                }
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_product).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_recipes).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener(this)
        // Products use HomeAdapter; coupons and recipes use their own favourite adapters. All
        // three share clickListener.
        productAdapter = HomeAdapter(requireContext(), productList, clickListener)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_favourite)
            .setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_favourite).setAdapter(productAdapter)
        couponAdapter = FavouriteCouponAdapter(
            requireContext(),
            couponList,
            clickListener,
        )
        val couponLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_coupon)
            .setLayoutManager(couponLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).setAdapter(couponAdapter)
        recipeAdapter = FavouriteRecipeAdapter(
            requireContext(),
            recipeList,
            clickListener,
        )
        val recipesLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_recipes)
            .setLayoutManager(recipesLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).setAdapter(recipeAdapter)
        // Load the next product page once the last row is fully visible
        requireView().findViewById<RecyclerView>(R.id.rv_favourite)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Despite its name this is the adapter's total row count. For example, with 20
                    // rows a fully visible last row at index 19 matches 20 - 1 and triggers the
                    // next page.
                    val visibleItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (utilities.isNetworkConnected() && lastVisibleItem == visibleItemCount - 1 && productHasMore) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                            false
                        // Cleared before the request so further scroll events cannot queue
                        // duplicate fetches; the product observer sets it again only if another
                        // full page may follow.
                        productHasMore = false
                        fetchProducts()
                    }
                }
            })
    }

    /**
     * Registers every LiveData observer of this screen against viewLifecycleOwner; it needs the
     * three adapters from setupViews to exist already.
     */
    private fun observeLiveData() {
        // Ignored until a payload with directories arrives. It then pushes logoDir and the URL set
        // into all three adapters and redraws them, and logoDir must be non-null.
        viewModel.urlData.observe(viewLifecycleOwner) { `object` ->
            if (`object` != null) {
                if (`object`.directories != null) {
                    urlDto = `object`
                    productAdapter!!.imageBaseUrl = urlDto.directories!!.logoDir!!
                    productAdapter!!.urlDto = urlDto
                    productAdapter?.notifyDataSetChanged()
                    couponAdapter!!.imageBaseUrl = urlDto.directories!!.logoDir!!
                    couponAdapter!!.urlDto = urlDto
                    couponAdapter?.notifyDataSetChanged()
                    recipeAdapter!!.setFilter(urlDto.directories!!.logoDir!!)
                    recipeAdapter!!.urlDto = urlDto
                    recipeAdapter!!.notifyDataSetChanged()
                }
            }
        }

        // Every emission ends the loading state first. It stops the shimmer, clears productHasMore
        // and the refresh spinner, and shows only the product list.
        viewModel.favouriteList.observe(viewLifecycleOwner) { homeDtoResource ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                .stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
            productHasMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility =
                View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.VISIBLE
            // Non-empty page. Page 1 clears the list first so a refresh or tab switch replaces the
            // rows, and later pages append to them.
            if (homeDtoResource.data != null && homeDtoResource.data!!.results != null && homeDtoResource.data!!.results!!.size > 0) {
                val products: List<HomeDto.Result> = homeDtoResource.data!!.results!!
                if (productPage == 1) {
                    productList.clear()
                }

                productList.addAll(products)

                // Needs urlDto.directories.logoDir, either from the session cache or from an
                // earlier urlData emission; the !! throws otherwise.
                productAdapter!!.imageBaseUrl = urlDto.directories!!.logoDir!!
                productAdapter!!.urlDto = urlDto
                productAdapter?.notifyDataSetChanged()

                // For example, totalRecords 25 with page size 10 sets hasMore and moves to page 2,
                // while totalRecords 4 leaves hasMore false and the page unchanged.
                if (homeDtoResource.data!!.totalRecords >= productPageSize) {
                    productHasMore = true
                    productPage += 1
                }
            } else if (homeDtoResource.data != null) {
                if (productPage == 1) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record not found"
                }
            } else if (homeDtoResource.status == Status.ERROR) {
                try {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error).text =
                        "Something went wrong"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_error).text = "Something went wrong"
            }
        }
        // Same handling as the product observer for coupons: stop the loading state, show only
        // rv_coupon, clear on page 1, append and advance the page.
        viewModel.favouriteCouponList.observe(viewLifecycleOwner) { couponDtoResource ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                .stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
            couponHasMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility =
                View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE

            if (couponDtoResource.data != null && couponDtoResource.data!!.results != null && couponDtoResource.data!!.results!!.size > 0) {
                val coupons: List<CouponDto.Result> = couponDtoResource.data!!.results!!
                if (couponPage == 1) {
                    couponList.clear()
                }

                couponList.addAll(coupons)

                couponAdapter!!.imageBaseUrl = urlDto.directories!!.logoDir!!
                couponAdapter!!.urlDto = urlDto
                couponAdapter?.notifyDataSetChanged()

                if (couponDtoResource.data!!.totalRecords >= productPageSize) {
                    couponHasMore = true
                    couponPage += 1
                }
            } else if (couponDtoResource.data != null) {
                if (couponPage == 1) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record not found"
                }
            } else if (couponDtoResource.status == Status.ERROR) {
                try {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error).text =
                        "Something went wrong"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_error).text = "Something went wrong"
            }
        }

        // Recipe responses follow the same pattern. Page 1 also rebuilds the recipe adapter and
        // its layout manager around the same recipeList before the new rows are added.
        viewModel.favouriteRecipeList.observe(viewLifecycleOwner) { recipesDtoResource ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                .stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
            recipeHasMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility =
                View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.VISIBLE
            val recipeDto = recipesDtoResource.data
            if (recipeDto != null && recipeDto.recipes != null && recipeDto.recipes!!.size > 0) {
                val recipes = recipesDtoResource.data!!.recipes!!
                if (recipePage == 1) {
                    recipeList.clear()
                    // The new adapter wraps the existing recipeList instance, so the addAll below
                    // fills it too.
                    recipeAdapter = FavouriteRecipeAdapter(requireContext(), recipeList, clickListener)
                    recipeAdapter!!.setFilter(urlDto.directories!!.logoDir!!)
                    recipeAdapter!!.urlDto = urlDto
                    val recipesLayoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rv_recipes)
                        .setLayoutManager(recipesLayoutManager)
                    requireView().findViewById<RecyclerView>(R.id.rv_recipes)
                        .setAdapter(recipeAdapter)
                }

                recipeList.addAll(recipes)

                recipeAdapter!!.setFilter(urlDto.directories!!.logoDir!!)
                recipeAdapter!!.urlDto = urlDto
                recipeAdapter!!.notifyDataSetChanged()

                if (recipesDtoResource.data!!.totalRecords >= productPageSize) {
                    recipeHasMore = true
                    recipePage += 1
                }
            } else if (recipesDtoResource.data != null) {
                if (recipePage == 1) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record not found"
                }
            } else if (recipesDtoResource.status == Status.ERROR) {
                try {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error).text =
                        "Something went wrong"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_error).text = "Something went wrong"
            }
        }

        // Each emission pairs the request result with the row position sent with it. On success
        // the row at selectedPosition is marked liked; on failure the row at the echoed position
        // is reset to not liked.
        viewModel.productLike.observe(viewLifecycleOwner) { pair ->
            val resource = pair.first
            dismissProgressDialog()
            if (resource.status == Status.SUCCESS) {
                itemDeleted = true
                val model = productList[selectedPosition]
                model.isLike = true
                productAdapter?.notifyItemChanged(selectedPosition)
            } else {
                val model = productList[pair.second]
                model.isLike = false
                productList[pair.second] = model
                productAdapter!!.notifyItemChanged(pair.second)
            }
        }

        // On success the unliked product leaves the list and "Record Not Found" shows once none
        // remain. On failure the row sent with the request is marked liked again, undoing the
        // change the click handler made up front.
        viewModel.productDislike.observe(viewLifecycleOwner) { pair ->
            val resource = pair.first
            dismissProgressDialog()
            if (resource.status == Status.SUCCESS) {
                itemDeleted = true
                productList.removeAt(selectedPosition)
                productAdapter?.notifyDataSetChanged()
                if (productList.size <= 0) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record Not Found"
                }
            } else {
                val product = productList[pair.second]
                product.isLike = true
                productList[pair.second] = product
                productAdapter!!.notifyItemChanged(pair.second)
            }
        }
        // On success the recipe at selectedPosition is removed, with the same empty-list message.
        // On failure the row at the echoed position is only redrawn.
        viewModel.recipeDislike.observe(viewLifecycleOwner) { pair ->
            val resource = pair.first
            dismissProgressDialog()
            if (resource.status == Status.SUCCESS) {
                itemDeleted = true
                recipeList.removeAt(selectedPosition)
                recipeAdapter?.notifyDataSetChanged()
                if (recipeList.size <= 0) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record Not Found"
                }
            } else {
                val recipe = recipeList[pair.second]
                recipeList[pair.second] = recipe
                recipeAdapter!!.notifyItemChanged(pair.second)
            }
        }
        // Coupon counterpart of the recipe dislike observer: remove at selectedPosition on
        // success, redraw the echoed row on failure.
        viewModel.couponDislike.observe(viewLifecycleOwner) { pair ->
            val resource = pair.first
            dismissProgressDialog()
            if (resource.status == Status.SUCCESS) {
                itemDeleted = true
                couponList.removeAt(selectedPosition)
                couponAdapter?.notifyDataSetChanged()
                if (couponList.size <= 0) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_error)
                        .text = "Record Not Found"
                }
            } else {
                val coupon = couponList[pair.second]
                couponList[pair.second] = coupon
                couponAdapter!!.notifyItemChanged(pair.second)
            }
        }
    }

    /**
     * Handles results from the detail screens opened with request code 1010. It sets
     * HomeListFragment.returningFromScreen and shows the navigation again. data must be non-null,
     * because of the !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HomeListFragment.returningFromScreen = true

        initActivity()
        savedState = data!!.extras

        // Drop the opened item when the detail screen reports it is no longer liked
        if (savedState != null) {
            if (currentType.equals("product")) {
                // The size check keeps the removal within the list's upper bound. A row is dropped
                // only when "isUpdate" is true and "islike" is present and false; a missing
                // "islike" keeps it. The recipe tab is not checked here.
                if (productList.size > selectedPosition && savedState!!.containsKey("isUpdate")) {
                    if (savedState!!.getBoolean("isUpdate")) {
                        if (savedState!!.containsKey("islike")) {
                            if (!savedState!!.getBoolean("islike", false)) {
                                productList.removeAt(selectedPosition)
                                productAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            if (currentType.equals("coupon")) {
                if (couponList.size > selectedPosition && savedState!!.containsKey("isUpdate")) {
                    if (savedState!!.getBoolean("isUpdate")) {
                        if (savedState!!.containsKey("islike")) {
                            if (!savedState!!.getBoolean("islike", false)) {
                                couponList.removeAt(selectedPosition)
                                couponAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views are matched by identity against the ones found in this fragment's view: back, then the
     * three tab headers.
     */
    override fun onClick(v: View?) {
        if (v === requireView().findViewById<ImageView>(R.id.iv_back)) {
            requireActivity().onBackPressed()
        } else if (v === requireView().findViewById<LinearLayout>(R.id.ll_product)) {
            // A tap on the tab already selected does nothing, which avoids reloading it.
            if (selectedTab !== requireView().findViewById<TextView>(R.id.tv_product)) {
                currentType = "product"
                // The previous tab's text and underline go back to white_light, and the new tab's
                // turn green_color before selectedTab and selectedIndicator point at it.
                selectedTab!!.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                selectedIndicator?.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                requireView().findViewById<TextView>(R.id.tv_product)
                    .setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            requireContext(),
                            R.color.green_color
                        )
                    )
                requireView().findViewById<View>(R.id.vi_product).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.green_color
                    )
                )
                selectedTab = requireView().findViewById(R.id.tv_product)
                selectedIndicator = requireView().findViewById(R.id.vi_product)
                // Hides all three lists and shows the shimmer until the product observer reports
                // back, then reloads from page 1.
                requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                    .startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
                productPage = 1
                fetchProducts()
            }
        } else if (v === requireView().findViewById<LinearLayout>(R.id.ll_recipes)) {
            if (selectedTab !== requireView().findViewById<TextView>(R.id.tv_recipe)) {
                currentType = "recipe"
                selectedTab?.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                selectedIndicator?.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                requireView().findViewById<TextView>(R.id.tv_recipe)
                    .setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            requireContext(),
                            R.color.green_color
                        )
                    )
                requireView().findViewById<View>(R.id.vi_recipe).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.green_color
                    )
                )
                // The recipe page is reset before fetchRecipes, so the observer clears the list
                // and rebuilds the recipe adapter.
                recipePage = 1
                selectedTab = requireView().findViewById(R.id.tv_recipe)
                selectedIndicator = requireView().findViewById(R.id.vi_recipe)
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                    .startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
                fetchRecipes()
            }
        } else if (v === requireView().findViewById<LinearLayout>(R.id.ll_coupon)) {
            if (selectedTab !== requireView().findViewById<TextView>(R.id.tv_coupon)) {
                currentType = "coupon"
                // The error text is hidden as soon as the tab is tapped; fetchCoupons hides it
                // again before it checks the network.
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
                selectedTab?.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                selectedIndicator?.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.white_light
                    )
                )
                requireView().findViewById<TextView>(R.id.tv_coupon)
                    .setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            requireContext(),
                            R.color.green_color
                        )
                    )
                requireView().findViewById<View>(R.id.vi_coupon).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.green_color
                    )
                )
                selectedTab = requireView().findViewById(R.id.tv_coupon)
                selectedIndicator = requireView().findViewById(R.id.vi_coupon)
                requireView().findViewById<RecyclerView>(R.id.rv_favourite).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_recipes).visibility = View.GONE
                // Starting again from page 1 lets the coupon observer clear the list before it
                // adds the fresh results.
                couponPage = 1
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                    .startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
                fetchCoupons()
            }
        }
    }
}
