/*
 * Shows the home product list for the food or beverage category, with paged loading, text search,
 * brand filtering, like toggles, sharing and a route into the scanner. Requests go through
 * HomeViewModel, and its LiveData observers write the replies into items, the list that
 * ResultAdapter draws. pageNumber, pageSize, searchText, brandFilter and productType together make
 * the query that loadHomeItems sends. The session from fetchAppSession sets the category, picks
 * the signed-in or the guest list call and supplies the profile picture, so the first list load
 * waits for it. Launch arguments carrying a link open ProductDetailFragment after a one-second
 * delay, either directly or after a scanId lookup. The scan button goes through camera permission,
 * location permission, a Play services client and a location settings check before
 * SimpleScannerActivity starts.
 */
package com.it.wiseupfood.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.it.wiseupfood.R
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.base.core.customview.roundview.RoundedImageView
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.core.repository.resource.Status as ResourceStatus
import com.it.wiseupfood.dialog.AgeConfirmDialog
import com.it.wiseupfood.dialog.FilterDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.SimpleScannerActivity
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.contactus.EditProfileFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.util.InputValidator
import com.it.wiseupfood.util.OnItemClickListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.HashMap

/**
 * Takes the ViewModelProvider.Factory in its constructor and passes it on to HomeViewModel and to
 * each fragment it opens. It also serves as the click listener for its own header, tab, filter and
 * scan views.
 */
class HomeListFragment(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment(), View.OnClickListener {

    /**
     * Set to true when a like or dislike call succeeds.
     */
    private var isItemUpdated: Boolean = false
    /**
     * Rows currently shown. This same list object is given to ResultAdapter, so every change here
     * must be followed by a notify call on homeAdapter. A page 1 reply replaces its contents and
     * later pages append to it.
     */
    val items = arrayListOf<HomeDto.Result>()

    /**
     * Copy of the last brand list. It is refilled together with filterList, and only while no
     * brand filter is applied.
     */
    val cachedItems = arrayListOf<HomeDto.Result>()

    /**
     * Brand entries shown in FilterDialog. Each entry's isChecked flag holds the user's ticks, and
     * the productId of every ticked entry goes into brandFilter.
     */
    val filterList = arrayListOf<HomeDto.Result>()
    /**
     * Set only by setupGoogleApiClient. requestLocationUpdates reads it and is called only from
     * this client's onConnected callback, so it has been assigned by that time.
     */
    lateinit var googleApiClient: GoogleApiClient
    lateinit var editProfileFragment: EditProfileFragment
    /**
     * Index in items of the last row whose like or detail was tapped, and -1 before any tap. The
     * like and dislike success observers and onActivityResult write back to this index.
     */
    private var selectedPosition = -1
    /**
     * Rows asked for per page. A reply with at least this many rows is taken to mean that another
     * page may exist.
     */
    private var pageSize = 10
    /**
     * True only after a full page has arrived and until the next page is requested. This stops the
     * scroll listener from sending the same page request twice.
     */
    private var hasMorePages: Boolean = false
    /**
     * Kept so that onDestroyView can remove the same listener instance it added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Category sent as product_type, either "food" or "beverage". The session's type replaces it
     * when the session arrives, and a tab switch writes it back into the session.
     */
    var productType: String = "food"
    /**
     * Next page to request, starting at 1. It only goes up after a full page arrives, and a
     * refresh, search, filter or category change sets it back to 1. Replies for page 1 clear items
     * first.
     */
    private var pageNumber = 1
    /**
     * Term sent as search_value. While it is non-empty, loadHomeItems leaves product_type out, so
     * a search covers both categories.
     */
    private var searchText: String = ""
    /**
     * Product id from the code argument, or from a scanId reply. It is passed as product_id to
     * ProductDetailFragment.
     */
    private var productCode: String = ""
    private var urlParam: String = ""
    /**
     * Filled from the error argument or the isScan argument. isScan wins when both are present
     * because it is read last. Only whether it is empty is ever checked.
     */
    private var scanParam: String = ""
    /**
     * When non-empty, a launch link is resolved through scanId instead of being opened directly as
     * a product.
     */
    private var typeParam: String = ""
    /**
     * Comma-joined productId values of the applied brands. For example, two ticked brands with ids
     * 12 and 40 give "12,40". An empty value sends no brand restriction.
     */
    private var brandFilter: String = ""
    /**
     * Passed through unchanged as the event argument of the detail screen opened from a link or a
     * scan.
     */
    private var eventParam: String = ""
    /**
     * Created in setupViews. Several observers use it with !!, so setupViews has to run before
     * observeViewModel, as it does in onViewCreated.
     */
    var homeAdapter: ResultAdapter? = null
        private set
    /**
     * Brands currently applied to the list. filterList's ticks, by contrast, can change inside the
     * dialog before a submit or cancel.
     */
    val selectedFilterItems = arrayListOf<HomeDto.Result>()
    /**
     * Base urls and directories from urlData. It stays empty until that reply arrives, so image
     * paths fall back to the session's urls until then.
     */
    var urlDto: UrlDto = UrlDto()
    var userDto: UserDto = UserDto()

    /**
     * elapsedRealtime value of the last accepted share tap. The starting value of 0 lets the first
     * tap through.
     */
    private var lastShareTime = 0L

    /**
     * Scoped to this fragment and built through the injected factory, so it survives view
     * recreation while the fragment lives.
     */
    private val homeViewModel: HomeViewModel by viewModels { viewModelFactory }

    /**
     * Given to ResultAdapter. The tag string picks the action, checked in the order Like, Share,
     * USER and then product, so a tag that matches more than one runs only the first matching
     * branch.
     */
    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {

        override fun onItemClick(view: View?, position: Int, tag: String) {
            // Liking needs a non-guest session with a token. Every other case falls through to the
            // login message below.
            if (tag.contains("Like")) {
                if (!MoreFragment.guestMode) {
                    if (!appSession!!.token.isNullOrEmpty()) {
                        // result refers to the object stored in items, so setting isLike changes
                        // the row itself.
                        selectedPosition = position
                        val result = items[position]
                        // isLike is used here as the liked flag. The row is flipped before the
                        // request so the heart updates at once, and the productLike/productDislike
                        // observers put it back if the call fails.
                        if (result.isLike) {
                            result.isLike = false
                            items[position] = result
                            // position goes out with the request and comes back as it.second in
                            // the productDislike observer, which uses it to undo the change on
                            // failure.
                            homeViewModel.dislikeProduct(result.productId.toString(), position)
                        } else {
                            result.isLike = true
                            items[position] = result
                            homeViewModel.likeProduct(result.productId.toString(), position)
                        }
                        homeAdapter!!.notifyItemChanged(position)
                        return
                    }
                }
                // Reached by guests and by sessions without a token.
                showMessageDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.whoops),
                    "Please Login to add Favorites"
                )
            } else if (tag.startsWith("Share", ignoreCase = true)) {
                // Ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - lastShareTime >= 3000) {
                    lastShareTime = SystemClock.elapsedRealtime()
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject test")
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        urlDto.urls?.snapchat + items[position].productId
                    )
                    if (items[position].images != null && items[position].images!!.size > 0) {
                        shareIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            urlDto.directories!!.imageDir!! + items[position].images!![0].imageUrl
                        )
                        shareIntent.type = "image/*"
                    }
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                }
            } else if (tag.contains("USER")) {
                // Clearing returningFromScreen and setting shouldRefreshList stops the keyboard
                // layout listener from changing the bottom bar and the scan button while the
                // detail screen is on top. initMainActivityUi sets returningFromScreen back on
                // return.
                selectedPosition = position
                try {
                    returningFromScreen = false
                    shouldRefreshList = true
                    (getActivity() as MainActivity).setNavigationVisibility(View.GONE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                hideKeyboard()
                (getActivity() as MainActivity).logShareEvent(
                    view!!, items[position].description!!,
                    "ProductDetail"
                )
                // The detail screen receives product_id, with this fragment as its target under
                // code 1010. onActivityResult reads isUpdate and islike from the returned extras
                // without checking the request code.
                val bundle = Bundle()
                bundle.putString("product_id", items[position].productId)
                val fragment = ProductDetailFragment(viewModelFactory)
                fragment.setTargetFragment(this@HomeListFragment, 1010)
                fragment.arguments = bundle
                this@HomeListFragment.addFragmentWithFade(
                    R.id.container,
                    fragment,
                    "ProductDetail"
                )
            } else if (tag.contains("product")) {

            }
        }
    }

    /**
     * Reads the launch arguments once per fragment instance. savedState keeps pointing at the
     * arguments bundle until onActivityResult replaces it with returned extras. Missing keys leave
     * the empty-string defaults in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            savedState = getArguments()
            if ((savedState) != null && savedState!!.containsKey("url")) {
                urlParam = savedState!!.getString("url", "")
            }
            if (savedState != null && savedState!!.containsKey("code")) {
                productCode = savedState!!.getString("code", "")
            }
            if (savedState != null && savedState!!.containsKey("error")) {
                scanParam =
                    savedState!!.getString("error", "")
            }
            if (savedState != null && savedState!!.containsKey("isScan")) {
                scanParam =
                    savedState!!.getString("isScan", "")
            }
            if (savedState != null && savedState!!.containsKey("type")) {
                typeParam =
                    savedState!!.getString("type", "")
            }
            if (savedState != null && savedState!!.containsKey("event")) {
                eventParam =
                    savedState!!.getString("event", "")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * Order matters here: setupViews creates homeAdapter before observeViewModel registers
     * observers that use it, and utilities must exist before any network check.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        returningFromScreen = true
        // Every list load, refresh and page request checks the network through this validator.
        utilities = InputValidator(requireContext())
        setupViews(view)
        initMainActivityUi()
        observeViewModel()
        // The product list is not requested here. It loads when the session arrives, because the
        // session supplies the category and decides between the signed-in and guest calls.
        homeViewModel.fetchUrlData()
        homeViewModel.fetchBrandList(HashMap())
        homeViewModel.fetchAppSession()
        // The search bar stays hidden until the first productList reply that carries data.
        requireView().findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
        // The shimmer placeholder runs until the productList observer stops it.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).startShimmer()
        requireView().findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
        // A scan that produced no product code shows the QR code message.
        if (productCode.isEmpty() && scanParam.isNotEmpty()) {
            showMessageDialog(
                requireActivity(),
                getResources().getString(R.string.whoops),
                getResources().getString(R.string.qr_code_message)
            )
        }
        // ProductDetailFragment.isScanMode is a one-shot flag that another screen sets. It is
        // cleared before the dialog so the message shows once.
        if (ProductDetailFragment.isScanMode) {
            ProductDetailFragment.isScanMode = false
            showMessageDialog(
                requireActivity(),
                getString(R.string.whoops),
                getString(R.string.qr_code_message)
            )
        }
        if (urlParam.isNotEmpty()) {
            Log.i("===URL===", "" + urlParam)
            // The action runs one second later on this thread's looper. It still refers to this
            // fragment and its urlParam, typeParam and productCode values at that time.
            Handler().postDelayed({
                if (typeParam.isEmpty()) {
                    try {
                        (getActivity() as MainActivity).setNavigationVisibility(View.GONE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Without a type, the link opens the detail screen at once, marked as coming
                    // from the scanner and carrying the link itself.
                    val bundle = Bundle()
                    bundle.putString("product_id", productCode);
                    bundle.putString("from", "Scanner");
                    bundle.putString("event", eventParam);
                    bundle.putString("url", urlParam)
                    val fragment = ProductDetailFragment(viewModelFactory)
                    fragment.setTargetFragment(this@HomeListFragment, 1010)
                    fragment.arguments = bundle
                    this.addFragmentWithFade(
                        R.id.container,
                        fragment,
                        "HomeListFragment"
                    )

                } else {
                    // With a type, the link is sent to scanId. The scanId observer opens the
                    // product once an id comes back.
                    val map = HashMap<String, String>()
                    map["url"] = "" + urlParam;
                    homeViewModel.scanId(map, appSession.token)

                }
                // urlParam is cleared after the delayed action so the link is handled only once; a
                // scan keeps it until the looked-up product opens, which reports it.
                if (typeParam.isEmpty()) urlParam = ""
            }, 1000)
        }
    }

    /**
     * Any grant result that is not PERMISSION_GRANTED marks the whole request as denied. An empty
     * grantResults array, which the platform sends when a request is interrupted, counts as
     * granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        var permissionGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false
                break
            }
        }
        // Without the location permission the scanner is opened directly
        if (!permissionGranted && requestCode == 1001) {
            startActivity(Intent(requireActivity(), SimpleScannerActivity::class.java))
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner. They stop when the view is destroyed and are
     * registered again for each new view.
     */
    private fun observeViewModel() {
        // Each session update resets productType from the session's type, repaints the tabs and
        // reloads the list from the current pageNumber, which is 1 on first arrival. For signed-in
        // users it also fetches the profile and shows the stored picture.
        homeViewModel.appSession.observe(viewLifecycleOwner, { it ->
            it?.let {
                appSession = it
                if (appSession != null) {
                    if (!appSession!!.type.isNullOrEmpty()) {
                        productType = appSession!!.type
                    }
                }
                if (productType == "beverage") {
                    requireView().findViewById<RoundTextView>(R.id.tvBeverage).delegate.backgroundColor =
                        requireContext().getColor(R.color.button_color)
                    requireView().findViewById<RoundTextView>(R.id.tvFood).delegate.backgroundColor =
                        requireContext().getColor(R.color.gray_minus)
                } else {
                    requireView().findViewById<RoundTextView>(R.id.tvFood).delegate.backgroundColor =
                        requireContext().getColor(R.color.button_color)
                    requireView().findViewById<RoundTextView>(R.id.tvBeverage).delegate.backgroundColor =
                        requireContext().getColor(R.color.gray_minus)
                }
                loadHomeItems()
                // The profile area is shown only for signed-in users with a token. Guests and
                // token-less sessions have it hidden.
                if (!MoreFragment.guestMode && !appSession!!.token.isNullOrEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_image).visibility =
                        View.VISIBLE
                    // The reply goes to the user observer below, which loads the profile picture
                    // again from the fresh profile.
                    homeViewModel.fetchUserProfile("")
                    // The session can arrive before urlData; the store holds the same cached urls.
                    val imageUrl: String = (urlDto.directories ?: appSession!!.urls?.directories)?.bannerDir ?: ""
                    if (!appSession!!.image.isNullOrEmpty()) {

                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.VISIBLE
                        // Loads the picture from the banner directory, showing the default avatar
                        // while loading and on error. The progress bar covers the load.
                        Picasso.get()
                            .load(imageUrl + appSession!!.image)
                            .placeholder(R.drawable.user_default)
                            .error(R.drawable.user_default)
                            .into(
                                requireView().findViewById<RoundedImageView>(R.id.ivProfile),
                                object : Callback {
                                    override fun onSuccess() {
                                        // Picasso can call back after the view is destroyed. view
                                        // is null then, so the progress bar is left alone.
                                        if (view?.findViewById<ProgressBar>(R.id.progressBar) != null) {
                                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                                View.GONE
                                        }
                                    }

                                    override fun onError(e: Exception) {
                                        if (view?.findViewById<ProgressBar>(R.id.progressBar) != null) {
                                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                                View.GONE
                                        }
                                    }
                                }
                            )
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_image).visibility =
                        View.GONE
                }
            }
        })
        homeViewModel.userProfileResult.observe(viewLifecycleOwner, Observer { })
        // Only a successful lookup with a non-empty productId does anything. Failures and empty
        // ids leave the screen as it is.
        homeViewModel.scanId.observe(viewLifecycleOwner, { it ->
            if (it.status == ResourceStatus.SUCCESS && it != null) {
                if (it.data?.result != null && !it.data?.result?.productId.isNullOrEmpty()) {
                    // The id found for the link becomes productCode and is sent as product_id,
                    // with the link passed along as url.
                    productCode = it.data?.result?.productId!!
                    try {
                        (getActivity() as MainActivity).setNavigationVisibility(View.GONE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val bundle = Bundle()
                    bundle.putString("product_id", productCode);
                    bundle.putString("from", "Scanner");
                    bundle.putString("event", eventParam);
                    bundle.putString("url", urlParam)
                    urlParam = ""
                    val fragment = ProductDetailFragment(viewModelFactory)
                    fragment.setTargetFragment(this@HomeListFragment, 1010)
                    fragment.arguments = bundle
                    this.addFragmentWithFade(
                        R.id.container,
                        fragment,
                        "ProductDetailNew"
                    )
                }
            }
        })
        // Keeps the fetched profile and, when it has an image, loads it into the avatar over the
        // session's picture.
        homeViewModel.user.observe(viewLifecycleOwner, { it ->
            it?.let {
                userDto = it
                // The directory comes from urlDto first, then from the session's urls, and is
                // otherwise an empty string. For example, before urlData arrives, bannerDir comes
                // from the session.
                val imageUrl: String = (urlDto.directories ?: appSession!!.urls?.directories)?.bannerDir ?: ""
                Log.i(
                    "====imageUrl=",
                    "=======imageUrl" + imageUrl + userDto.image
                )
                if (!userDto.image.isNullOrEmpty()) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE
                    Picasso.get()
                        .load(imageUrl + userDto.image)
                        .placeholder(R.drawable.user_default)
                        .error(R.drawable.user_default)
                        .into(
                            requireView().findViewById<RoundedImageView>(R.id.ivProfile),
                            object : Callback {
                                // The image may finish loading after the view is gone.
                                override fun onSuccess() {
                                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                        View.GONE
                                }

                                override fun onError(e: Exception) {
                                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                        View.GONE
                                }
                            }
                        )
                }
            }
        })

        // Only a reply with directories is kept. Its imageDir becomes the adapter's base url for
        // row images, and all rows redraw so their images load.
        homeViewModel.urlData.observe(viewLifecycleOwner, { it ->
            it?.let {
                if (it.directories != null) {
                    urlDto = it
                    homeAdapter!!.imageBaseUrl = it.directories!!.imageDir!!
                    homeAdapter?.notifyDataSetChanged()
                }
            }
        })
        // This dismisses the progress dialog that the filter tap showed while filterList was
        // empty. The tap that started the load does not open the dialog; the next tap does.
        homeViewModel.brandList.observe(viewLifecycleOwner, { it ->
            dismissProgressDialog()
            if (it != null && it.data != null && it.data!!.results != null) {
                if (it.data!!.results!!.size > 0) {
                    // While a brand filter is applied, the cached lists are not replaced, so the
                    // isChecked flags of the selected brands survive a new brand list.
                    if (selectedFilterItems.size == 0) {
                        cachedItems.clear()
                        filterList.clear()
                        filterList.addAll(it.data!!.results!!)
                        cachedItems.addAll(it.data!!.results!!)
                    } else {
                        // With a filter applied, the filter icon keeps its applied look.
                        requireView().findViewById<ImageView>(R.id.iv_clear_search)
                            .setImageDrawable(getResources().getDrawable(R.drawable.filter_apply));
                    }
                }
            }
        })
        // Every reply ends the loading state: the progress dialog, the shimmer and the pull
        // spinner stop, and the list becomes visible. hasMorePages starts as false and becomes
        // true only for a full page.
        homeViewModel.productList.observe(viewLifecycleOwner, {
            dismissProgressDialog()
            hasMorePages = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).stopShimmer()
            requireView().findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility =
                View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            // The adapter gets the latest urls with every page.
            homeAdapter?.urlDto = urlDto
            // Page 1 is cleared before the null check, so a failed first-page reply leaves an
            // empty list under the error text.
            if (pageNumber == 1) {
                items.clear()
            }
            Log.i("=========", "=========" + items.size)
            if (it != null && it.data != null) {
                requireView().findViewById<RelativeLayout>(R.id.rl_search).visibility = View.VISIBLE
                if (pageNumber == 1) {
                    items.clear()
                }
                if (it.data!!.results != null && it.data!!.results!!.size > 0) {
                    requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
                    items.addAll(it.data!!.results!!)
                    // For example, with pageSize 10, a page 1 reply of 10 rows sets pageNumber to
                    // 2 and allows one more request. A reply of 7 rows leaves hasMorePages false,
                    // so scrolling asks for nothing more.
                    if (it.data!!.results!!.size >= pageSize) {
                        hasMorePages = true
                        pageNumber += 1
                    }
                } else {
                    // An empty later page keeps the rows already shown and shows no message.
                    if (pageNumber == 1) {
                        requireView().findViewById<TextView>(R.id.tv_error).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_error).text =
                            "Record Not Found"
                    }
                }
                homeAdapter?.notifyDataSetChanged()
            } else {
                // A null reply or one without data hides the list and shows a generic error in its
                // place.
                requireView().findViewById<TextView>(R.id.tv_error).text = "Something went wrong"
                requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            }


        })
        homeViewModel.productLike.observe(viewLifecycleOwner, {
            if (it.first.status == ResourceStatus.SUCCESS) {
                isItemUpdated = true
                // On success the row at selectedPosition, the last one tapped, is updated. On
                // failure the position returned with the response is reverted, which is the
                // position sent to likeProduct.
                val result = items[selectedPosition]
                result?.isLike = true
                homeAdapter?.notifyItemChanged(selectedPosition)
            } else {
                val result = items[it.second]
                result.isLike = false
                items[it.second] = result
                homeAdapter!!.notifyItemChanged(
                    it.second
                )
            }
        })
        // Mirrors productLike. Success sets isLike to false on the last tapped row, and failure
        // sets it back to true at the position returned with the response.
        homeViewModel.productDislike.observe(viewLifecycleOwner, {
            if (it.first.status == ResourceStatus.SUCCESS) {
                isItemUpdated = true
                val result = items[selectedPosition]
                result?.isLike = false
                homeAdapter?.notifyItemChanged(selectedPosition)
            } else {
                val result = items[it.second]
                result.isLike = true
                items[it.second] = result
                homeAdapter!!.notifyItemChanged(it.second)
            }
        })

    }

    /**
     * Wires the pull-to-refresh, click, search, scroll and keyboard layout listeners and creates
     * the adapter over items. The view argument is the same root that requireView returns here.
     */
    private fun setupViews(view: View) {
        // Guests never see the profile area.
        if (MoreFragment.guestMode) {
            requireView().findViewById<RelativeLayout>(R.id.rl_image).visibility = View.GONE
        }
        // Setup refresh listener
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            .setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                // Offline pulls return without starting a load.
                if (!utilities.isNetworkConnected()) {
                    return@OnRefreshListener
                }
                // A pull starts again from page 1, keeping the current search, brand filter and
                // category.
                pageNumber = 1
                loadHomeItems()
            })

        requireView().findViewById<ImageView>(R.id.iv_clear_search).setOnClickListener(this)
        // Setup click listeners
        requireView().findViewById<RoundTextView>(R.id.tvFood).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.tvBeverage).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(R.id.ivProfile).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_cross).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.rll_filter).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_clear_search).setOnClickListener(this)
        requireView().findViewById<RoundLinearLayout>(R.id.fab).setOnClickListener(this)
        // Setup text watcher for search
        requireView().findViewById<RoundEditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The cross icon shows while there is text, and the search icon when the field is
            // empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    Log.i("===", "====###======" + s);
                    requireView().findViewById<ImageView>(R.id.iv_cross)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross))
                } else {
                    Log.i("===", "====////======" + s);
                    requireView().findViewById<ImageView>(R.id.iv_cross)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_icon))
                    // Emptying the field while isFiltering is set clears searchText and reloads
                    // from page 1. brandFilter is kept, so an applied brand filter stays in
                    // effect.
                    if (isFiltering) {
                        isFiltering = false
                        items.clear()
                        homeAdapter?.notifyDataSetChanged()
                        searchText = ""
                        pageNumber = 1
                        loadHomeItems()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        requireView().findViewById<RoundEditText>(R.id.et_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action starts a search. The typed text becomes
                    // searchText and the query is sent from page 1, with product_type left out.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchText =
                            requireView().findViewById<AppCompatEditText>(R.id.et_search).text.toString()
                        isFiltering = true
                        pageNumber = 1
                        showProgressDialog()
                        loadHomeItems()
                        hideKeyboard()
                        return true
                    }
                    return false
                }
            })
        // Setup RecyclerView
        homeAdapter = ResultAdapter(requireContext(), items, itemClickListener)
        // This layout manager is also read by the scroll listener to find the last visible row.
        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.rv_home)).layoutManager = mLayoutManager
        homeViewModel.fetchUrlData()
        requireView().findViewById<RecyclerView>(R.id.rv_home).adapter = homeAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_home)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItems: Int = mLayoutManager.itemCount
                    val lastVisibleItem: Int = mLayoutManager.findLastVisibleItemPosition()
                    // The next page is requested only when the last row is visible, the device is
                    // online and the previous reply was a full page; hasMorePages stays false until
                    // that page's reply, so further scroll events do not request it again.
                    if (utilities.isNetworkConnected() && lastVisibleItem == totalItems - 1 && hasMorePages) {
                        // Paging is not a pull refresh, so the pull spinner is turned off before
                        // the next page loads.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                            false
                        hasMorePages = false
                        loadHomeItems()
                    }
                }
            })
        // Called on every layout pass while the view is attached. It compares the root height with
        // the visible window frame to tell whether the soft keyboard is open.
        view.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (returningFromScreen && !shouldRefreshList) {
                        try {
                            val r: Rect = Rect()
                            //r will be populated with the coordinates of your view that area still visible.
                            view.getWindowVisibleDisplayFrame(r);
                            // For example, a 2000px root with a visible frame from 0 to 1200 gives
                            // 800, which counts as keyboard shown. A frame from 0 to 1950 gives
                            // 50, which counts as hidden.
                            val heightDiff: Int =
                                view.rootView.height - (r.bottom - r.top);
                            // A height difference above 250px means the soft keyboard is shown
                            if (heightDiff > 250) {
                                if (activity == null) {
                                    return
                                }
                                (getActivity() as MainActivity).setNavigationVisibility(View.GONE)
                                run { requireView().findViewById<LinearLayout>(R.id.fab).visibility = View.GONE }
                                // With the keyboard open, the list loses its bottom padding and
                                // the scan button hides. When the keyboard closes, the dp60
                                // padding, the bottom bar and the button return.
                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer) != null) {
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                                        .setPadding(0, 0, 0, 0)
                                }
                                Log.i(javaClass.name, "Keyboard is visible......................" + heightDiff)
                            } else {
                                if (activity == null) {
                                    return
                                }
                                if (requireView().findViewById<ViewGroup>(R.id.swipeContainer) != null) {
                                    requireView().findViewById<ViewGroup>(R.id.swipeContainer)
                                        .setPadding(
                                            0,
                                            0,
                                            0,
                                            requireContext().resources.getDimensionPixelSize(R.dimen.dp60)
                                        )
                                }
                                (getActivity() as MainActivity).updateNavigationVisibility()
                                run { requireView().findViewById<LinearLayout>(R.id.fab).visibility = View.VISIBLE }
                                Log.i(javaClass.name, "" + heightDiff)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }.also { layoutListener = it })
    }

    /**
     * Each case compares v with views looked up again under requireView. when takes the first case
     * that matches.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_back) -> {
                requireActivity().onBackPressed()
            }
            requireView().findViewById<RoundTextView>(R.id.tvFood),
            requireView().findViewById<RoundTextView>(R.id.tvBeverage) -> {
                var newProductType = "food"
                if (v == requireView().findViewById<RoundTextView>(R.id.tvFood)) {
                    newProductType = "food"
                } else {
                    // Switching to beverage needs both age confirmation and remember in the
                    // session. Otherwise AgeConfirmDialog is shown, and the switch happens only
                    // from its onConfirm.
                    if (appSession!!.isAgeConfirm && appSession!!.isAgeRemember) {
                        newProductType = "beverage"
                    } else {
                        showAgeConfirm()
                        return
                    }
                }
                // The new type is also written into appSession.type, which the session observer
                // reads back into productType.
                productType = newProductType
                updateCategoryTabs()
                requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                    .startShimmer()
                requireView().findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility =
                    View.VISIBLE
                pageNumber = 1
                appSession!!.type = productType
                loadHomeItems()
            }
            // searchText here is a local value and shadows the field, so this.searchText is used
            // to reset the field.
            requireView().findViewById<ImageView>(R.id.iv_cross) -> {
                val searchText =
                    requireView().findViewById<RoundEditText>(R.id.et_search).text.toString()
                if (searchText.isNotEmpty()) {
                    // setText("") fires the text watcher right away. If isFiltering was set, the
                    // watcher has already reset and reloaded by the time of the check below, so
                    // that block finds isFiltering false.
                    requireView().findViewById<RoundEditText>(R.id.et_search).setText("")
                    requireView().findViewById<ImageView>(R.id.iv_cross)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_search_icon
                            )
                        )
                    this.searchText = ""
                    if (isFiltering) {
                        isFiltering = false
                        items.clear()
                        homeAdapter?.notifyDataSetChanged()
                        pageNumber = 1
                        pageSize = 10
                        loadHomeItems()
                    }
                    hideKeyboard()
                }
            }

            // When no camera permission is missing, the flow goes on to the location check.
            // Otherwise the camera permissions are requested under code 1011.
            requireView().findViewById<RoundLinearLayout>(R.id.fab) -> {
                if (!(hasMissingPermission(
                        requireActivity(),
                        *cameraPermissions
                    ))
                ) {
                    checkLocationPermission()
                } else {
                    requestPermissions(
                        cameraPermissions, 1011
                    )
                }
            }

            requireView().findViewById<CardView>(R.id.rll_filter), requireView().findViewById<ImageView>(
                R.id.iv_clear_search
            ) -> {
                // When no brands are loaded yet, this tap fetches them behind a progress dialog
                // instead of opening the dialog.
                if (filterList.size == 0) {
                    showProgressDialog()
                    homeViewModel.fetchBrandList(HashMap())
                } else {
                    // Mark the brands that are already selected before showing the filter
                    if (selectedFilterItems.size == 0) {
                        for (j in filterList.indices) {
                            filterList[j].isChecked = false
                        }
                    } else {
                        for (i in selectedFilterItems.indices) {
                            // Brands are matched by description without regard to case, and the
                            // isChecked flag on filterList entries marks them as selected in the
                            // FilterDialog.
                            val selectedDescription: String = selectedFilterItems[i].description!!.toLowerCase()
                            for (j in filterList.indices) {
                                val brand = filterList[j]

                                if (brand.description!!.toLowerCase() == selectedDescription) {
                                    brand.isChecked = true
                                    filterList[j] = brand
                                }
                            }
                        }
                    }
                    // The dialog receives filterList itself, so its ticks land on the same entries
                    // that onSubmit and onCancel read.
                    val dialog = FilterDialog(
                        requireActivity(),
                        resources.getString(R.string.whoops),
                        resources.getString(R.string.network_error),
                        filterList
                    )
                    dialog.setListener(object : FilterDialog.FilterListener {
                        // The progress dialog shows only when a filter was applied, but the list
                        // reloads in every case, without any brand restriction.
                        override fun onReset() {
                            requireView().findViewById<ImageView>(R.id.iv_clear_search)
                                .setImageDrawable(getResources().getDrawable(R.drawable.filter_icon))
                            if (selectedFilterItems.size > 0) {
                                showProgressDialog()
                            }
                            selectedFilterItems.clear()
                            for (i in filterList.indices) {
                                filterList[i].isChecked = false
                            }
                            brandFilter = ""
                            pageNumber = 1
                            loadHomeItems()
                        }

                        // Rebuilds selectedFilterItems and brandFilter from the ticks. For
                        // example, ticks on brands with ids 3 and 8 give "3,8".
                        override fun onSubmit() {
                            brandFilter = ""
                            val previousSize = selectedFilterItems.size
                            selectedFilterItems.clear()
                            for (i in filterList.indices) {
                                if (filterList[i].isChecked) {
                                    selectedFilterItems.add(filterList[i])
                                    brandFilter = if (brandFilter.isNullOrEmpty()) {
                                        brandFilter + filterList[i].productId
                                    } else {
                                        brandFilter + "," + filterList[i].productId
                                    }

                                }
                            }
                            // Unticking every brand of an applied filter still reloads, now with
                            // an empty brandFilter. Submitting with nothing ticked and nothing
                            // applied does nothing.
                            if (selectedFilterItems.size > 0 || previousSize > 0) {
                                showProgressDialog()
                                isFiltering = true
                                pageNumber = 1
                                requireView().findViewById<ImageView>(R.id.iv_clear_search)
                                    .setImageDrawable(getResources().getDrawable(R.drawable.filter_apply))
                                loadHomeItems()
                            }

                        }

                        override fun onCancel() {
                            brandFilter = ""
                            val previousSize = selectedFilterItems.size
                            // Cancel does nothing when no filter was applied before. Otherwise the
                            // selection is rebuilt from the isChecked flags as they stand in
                            // filterList.
                            if (previousSize > 0) {
                                // The dialog ticks these same rows; put back the applied ticks.
                                filterList.forEach { it.isChecked = selectedFilterItems.contains(it) }
                                selectedFilterItems.clear()
                                for (i in filterList.indices) {
                                    if (filterList[i].isChecked) {
                                        selectedFilterItems.add(filterList[i])
                                        brandFilter = if (brandFilter.isNullOrEmpty()) {
                                            brandFilter + filterList[i].productId
                                        } else {
                                            brandFilter + "," + filterList[i].productId
                                        }
                                    }
                                }
                                // Inside this block previousSize is above 0, so every cancel of an
                                // applied filter reloads the list with the restored brands.
                                if (selectedFilterItems.size > 0 || previousSize > 0) {
                                    showProgressDialog()
                                    isFiltering = true
                                    pageNumber = 1
                                    requireView().findViewById<ImageView>(R.id.iv_clear_search)
                                        .setImageDrawable(getResources().getDrawable(R.drawable.filter_apply))
                                    loadHomeItems()
                                }
                                if (selectedFilterItems.size == 0) {
                                    requireView().findViewById<ImageView>(R.id.iv_clear_search)
                                        .setImageDrawable(getResources().getDrawable(R.drawable.filter_icon))
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
            requireView().findViewById<ImageView>(R.id.iv_clear_search) -> {
                requireView().findViewById<RoundEditText>(R.id.et_search).setText("")
            }
            // Only signed-in users open the profile editor. The search field is cleared first,
            // which lets the text watcher undo an active search, and paging starts again at page
            // 1.
            requireView().findViewById<RoundedImageView>(R.id.ivProfile) -> {
                if (!MoreFragment.guestMode && !appSession!!.token.isNullOrEmpty()) {
                    requireView().findViewById<RoundEditText>(R.id.et_search).setText("")
                    pageNumber = 1
                    searchText = ""
                    linkedFragment = EditProfileFragment(viewModelFactory)
                    linkedFragment!!.setTargetFragment(this, 1010)
                    replaceFragmentWithBackStack(
                        R.id.container,
                        linkedFragment!!,
                        "EditProfile",
                        "HomeListFragment"
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    /**
     * No location updates are requested here. It only asks Play services whether the location
     * settings meet a high-accuracy request with a 30 s interval and a 5 s fastest interval.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        try {
            val locationRequest: LocationRequest = LocationRequest.create()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = (30 * 1000).toLong()
            locationRequest.fastestInterval = (5 * 1000).toLong()
            val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)
            val result: PendingResult<LocationSettingsResult> =
                LocationServices.SettingsApi.checkLocationSettings(
                    googleApiClient, builder.build()
                )
            result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status: Status = result.status
                    val locationSettingsStates = result.locationSettingsStates
                    // SUCCESS opens the scanner, RESOLUTION_REQUIRED shows the system settings
                    // dialog under code 1111, and SETTINGS_CHANGE_UNAVAILABLE shows a toast. Any
                    // other status does nothing.
                    when (status.statusCode) {
                        LocationSettingsStatusCodes.SUCCESS -> startActivity(
                            Intent(
                                requireActivity(),
                                SimpleScannerActivity::class.java
                            )
                        )
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->

                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                requireActivity(),
                                1111
                            )
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Toast.makeText(
                            getActivity(),
                            "No",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        } catch (e: Exception) {
            // startResolutionForResult can throw IntentSender.SendIntentException, which is caught
            // here along with any other failure.
            e.printStackTrace()
        }
    }

    /**
     * Hides the soft keyboard before another screen covers this one.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    /**
     * When fine location is missing it is requested under code 1001, and a denial opens the
     * scanner in onRequestPermissionsResult. When it is present, the Play services client is
     * built.
     */
    private fun checkLocationPermission() {
        if (hasMissingPermission(
                requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1001
                )
            }
            requestLocationPermission()
        } else {
            setupGoogleApiClient()
        }
    }

    /**
     * Builds and connects a new client on every call. Its onConnected callback starts the location
     * settings check.
     */
    private fun setupGoogleApiClient() {
        // Create a GoogleApiClient instance
        googleApiClient = GoogleApiClient.Builder(requireActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                override fun onConnected(connectionHint: Bundle?) {
                    requestLocationUpdates()
                }

                override fun onConnectionSuspended(p0: Int) {
                    Log.i("=====", "===========")
                }
            })
            .build()
        googleApiClient.connect()
    }

    private fun requestLocationPermission() {
        if (hasMissingPermission(
                requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1001
            )
        }
    }

    /**
     * Any value other than "food" highlights the beverage tab.
     */
    fun updateCategoryTabs() {
        if (productType == "food") {
            requireView().findViewById<RoundTextView>(R.id.tvBeverage).delegate.backgroundColor =
                requireContext().getColor(R.color.gray_minus)
            requireView().findViewById<RoundTextView>(R.id.tvFood).delegate.backgroundColor =
                requireContext().getColor(R.color.button_color)

        } else {
            requireView().findViewById<RoundTextView>(R.id.tvFood).delegate.backgroundColor =
                requireContext().getColor(R.color.gray_minus)
            requireView().findViewById<RoundTextView>(R.id.tvBeverage).delegate.backgroundColor =
                requireContext().getColor(R.color.button_color)
        }
    }

    /**
     * Runs when a screen opened with this fragment as its target returns a result. It restores the
     * keyboard listener and the bottom bar first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returningFromScreen = true
        initMainActivityUi()
        savedState = data?.extras
        // A like change made on the detail screen is copied to the row at selectedPosition only
        // when the extras carry isUpdate as true together with an islike value. The size check
        // covers a list that has shrunk since the tap.
        if ((savedState) != null && items.size > selectedPosition && savedState!!.containsKey(
                "isUpdate"
            ) && savedState!!.getBoolean("isUpdate") && savedState!!.containsKey(
                "islike"
            )
        ) {
            val likeDislike = savedState!!.getBoolean("islike", false)
            items[selectedPosition].isLike = likeDislike
            homeAdapter?.notifyItemChanged(selectedPosition)
        }
        if (ProductDetailFragment.isScanMode) {
            ProductDetailFragment.isScanMode = false
            showMessageDialog(
                requireActivity(),
                getResources().getString(R.string.whoops),
                getResources().getString(R.string.qr_code_message)
            )
        }
        // Either answer to the location settings dialog opens the scanner, so declining the
        // settings change does not block scanning.
        if (requestCode == 1111) {
            startActivity(Intent(requireActivity(), SimpleScannerActivity::class.java))
        }
    }

    /**
     * Sets returningFromScreen so the keyboard layout listener is active again, then asks
     * MainActivity to restore its bottom bar. A failure in getAvailableHeight is only logged.
     */
    private fun initMainActivityUi() {
        returningFromScreen = true
        if (activity == null) {
            return
        }
        try {
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (getActivity() as MainActivity).updateNavigationVisibility()
    }

    /**
     * Offline, it shows the network message and sends nothing, leaving pageNumber as it was. For
     * example, page 2 of the food list with no search or brands sends page=2, size=10, empty
     * search_value and brands, and product_type=food.
     */
    private fun loadHomeItems() {
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        val map = HashMap<String, String>()
        map["page"] = "" + pageNumber
        map["size"] = "" + pageSize
        map["search_value"] = searchText
        map["brands"] = brandFilter
        if (searchText.isEmpty()) {
            map["product_type"] = productType
        }

        // Signed-in users get the customer list call. Guests and token-less sessions get the plain
        // one.
        if (!MoreFragment.guestMode && !appSession!!.token.isNullOrEmpty()) {
            homeViewModel.fetchCustomerProductList(map)
        } else {
            homeViewModel.fetchProductList(map)
        }
    }

    /**
     * Confirming sets the age flags in appSession, switches to beverage and reloads from page 1.
     * With remember false, isAgeRemember stays false, so the next beverage tap asks again. Cancel
     * leaves the category as it was.
     */
    fun showAgeConfirm() {
        val ageConfirmDialog = AgeConfirmDialog(requireActivity(), "", "")
        ageConfirmDialog.setListener(object : AgeConfirmDialog.AgeConfirmListener {
            override fun onConfirm(remember: Boolean) {
                appSession!!.isAgeConfirm = true
                productType = "beverage"
                appSession!!.type = productType
                appSession!!.isAgeRemember = remember
                updateCategoryTabs()
                requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)
                    .startShimmer()
                requireView().findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility =
                    View.VISIBLE
                pageNumber = 1
                appSession!!.type = productType
                loadHomeItems()
            }

            override fun onCancel() {

            }
        })
        ageConfirmDialog.show()
    }

    /**
     * These values are shared by every instance in the process, and other screens read and write
     * them through the class name.
     */
    companion object {
        /**
         * While true and shouldRefreshList is false, the keyboard layout listener manages the
         * bottom bar, the scan button and the list padding.
         */
        var returningFromScreen = false

        /**
         * Set to true before a row opens the detail screen. While it is true, the keyboard layout
         * listener does nothing.
         */
        var shouldRefreshList = false

        /**
         * True while a typed search or a brand filter drives the list. Clearing the search field
         * uses it to decide whether to reload.
         */
        var isFiltering: Boolean = false

        /** Set by CouponDetailFragment while it is shown and when it closes. */
        var isCouponDetailShown = false
        var isCouponUpdated = false
    }
}
