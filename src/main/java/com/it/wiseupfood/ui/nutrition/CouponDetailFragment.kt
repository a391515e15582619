/*
 * Shows the detail screen for one coupon. It reads the coupon and product ids from its arguments,
 * then waits on a chain of view model results before asking for the coupon itself. The session
 * result triggers the URL lookup. The URL result sets the image and coupon base paths and only
 * then requests the detail, which bindProduct copies into the views. Like and dislike requests
 * share one progress dialog and set product.isLike from their outcome. onDestroy shows the bottom
 * navigation again and, when a target fragment is set, passes it the like state.
 */
package com.it.wiseupfood.ui.nutrition

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.AppConstants.DateFormats
import com.it.wiseupfood.DateFormatter
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.util.InputValidator
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.coupon_detail.*
import java.io.File

/**
 * The view model factory comes in through the constructor and is used only to build viewModel.
 */
class CouponDetailFragment constructor(
    val viewModelFactory: ViewModelProvider.Factory
) : BaseFragment(), View.OnClickListener {

    private val viewModel: HomeViewModel by viewModels { viewModelFactory }
    /**
     * Starts as an empty ProductDto and is replaced in the productDetail observer, so click
     * handlers that run before the load see its default values.
     */
    var product: ProductDto = ProductDto()
    /**
     * Filled from the "product_id" argument and sent as the first id in both detail requests.
     */
    private var couponId = ""
    /**
     * Filled from the "product_detail_id" argument; it is the second id in the detail requests and
     * is also used in the like params and in the download and share links.
     */
    private var productId: String = ""
    /**
     * Comes from the "name" argument, but bindProduct overwrites it whenever the category or
     * subcategory is non-empty.
     */
    private var productName: String = ""
    /**
     * Set from urlData's assetDir and prefixed to productImage for loading and zooming.
     */
    var imageBaseUrl: String = ""
    /**
     * Set from urlData's uploadDir and prefixed to couponImage.
     */
    var scanerBaseUrl: String = ""
    /**
     * Its urls.facebook and urls.twitter are the bases for the download and share links; until
     * urlData arrives both buttons do nothing.
     */
    var urlDto: UrlDto = UrlDto()
    /**
     * Becomes true after any successful like or dislike and decides whether onDestroy adds extras
     * to its result.
     */
    var updated: Boolean = false

    /* *************************** Life cycle *************************** */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are stored in savedState; any key that is missing leaves its field as "".
        savedState = arguments
        savedState?.let { extras ->
            var url = ""
            if (extras.containsKey("url")) {
                url = extras.getString("url", "")
            }
            if (extras.containsKey("product_detail_id")) {
                productId = extras.getString("product_detail_id", "")
            }
            if (extras.containsKey("name")) {
                productName = extras.getString("name", "")
            }
            if (extras.containsKey("product_id")) {
                couponId = extras.getString("product_id", "")
            }

            var from = ""
            if (extras.containsKey("from")) {
                from = extras.getString("from", "")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.coupon_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // utilities must be assigned before loadCouponDetail, which calls isNetworkConnected on
        // it.
        utilities = InputValidator(requireContext())

        // Make sure the directory for coupon PDFs exists
        val pdfDir: File = File(
            requireContext().getExternalFilesDir(null)!!.absolutePath,
            "pdfsdcard_location"
        )
        if (!pdfDir.exists()) {
            pdfDir.mkdir()
        }
        setupClickListeners()
        setupToolbar(view)
        // A static flag on HomeListFragment; this class sets it but never reads it.
        HomeListFragment.isCouponDetailShown = true
        // Starts the chain: the session result calls fetchUrlData, and the URL result calls
        // loadCouponDetail.
        viewModel.fetchAppSession()

        // The shimmer runs until the productDetail observer hides it, whatever status arrives.
        shimmerViewContainer.visibility = View.VISIBLE
        shimmerViewContainer.startShimmer()
        // The observers are registered after fetchAppSession is called; a LiveData observer still
        // gets the latest value once the view lifecycle is active.
        observeViewModel()
    }

    private fun loadCouponDetail() {
        // Without a network connection only show an error dialog
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(), resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }


        // Users who are not in guest mode and have a non-empty token get the authenticated
        // request; everyone else gets the request without a token.
        if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
            viewModel.fetchCouponDetail(couponId, productId)
        } else {
            viewModel.fetchCouponDetailWithoutToken(couponId, productId)
        }

    }

    private fun setupToolbar(view: View) {
        if (activity == null) {
            return
        }
        iv_back.setOnClickListener(this)
        // iv_share is registered again in setupClickListeners; the second call replaces this same
        // listener, so a tap still runs the share once.
        iv_share.setOnClickListener(this)

        (activity as MainActivity).setNavigationVisibility(View.GONE)

    }

    /**
     * Setup listeners
     */
    private fun setupClickListeners() {
        iv_product.setOnClickListener(this)
        iv_like.setOnClickListener(this)
        iv_download.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_scaner.setOnClickListener(this)
    }

    /**
     * Dispatches on the id of the tapped view; ids not listed are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_like -> {
                if (!MoreFragment.guestMode && !appSession.token.isNullOrEmpty()) {
                    showProgressDialog()
                    // The request body carries only product_id.
                    var params: HashMap<String, String> = HashMap()
                    params["product_id"] = productId

                    // The current isLike picks the request, so each tap toggles. The path argument
                    // is product.id, while the product_id param carries productId.
                    if(product.isLike){
                        viewModel.disLikeCoupon(product.id.toString(),0,params)
                    }else{
                        viewModel.likeCoupon(product.id.toString(), 0, params)

                    }



                } else {

                    // Guests and users without a token get a login prompt, and no request is sent.
                    showMessageDialog(
                        requireActivity(), requireActivity().getString(R.string.whoops),
                        "Please Login to add Favorites"
                    )
                }



            }
            R.id.iv_back -> activity?.onBackPressed()
            R.id.iv_product -> {
                // Opens the zoom screen only for a non-null, non-empty image. The path is the base
                // plus the file name: assetDir "img/" and productImage "a.png" give "img/a.png".
                product.productImage?.let {
                    if (it.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("image", imageBaseUrl + product.productImage)
                        bundle.putString("type", "product")
                        val photoZoomFragment = PhotoZoomFragment()
                        photoZoomFragment.arguments = bundle
                        addFragmentWithFade(
                            R.id.container,
                            photoZoomFragment,
                            "PictureZoomFragment"
                        )
                    }
                }
            }
            // Same as the product image, but it uses uploadDir and the type "coupon".
            R.id.iv_scaner -> {
                product.couponImage?.let {
                    if (it.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("image", scanerBaseUrl + product.couponImage)
                        bundle.putString("type", "coupon")
                        val photoZoomFragment = PhotoZoomFragment()
                        photoZoomFragment.arguments = bundle
                        addFragmentWithFade(
                            R.id.container,
                            photoZoomFragment,
                            "PictureZoomFragment"
                        )
                    }
                }
            }
            // The PDF link is the facebook base + "couponPdf/" + product.id + "/" + productId +
            // "/". For example, base "b/", id 7 and productId "9" give "b/couponPdf/7/9/", which
            // is opened with ACTION_VIEW.
            R.id.iv_download -> {
                // Skipped when no base link is known, as sharing is.
                if (!urlDto.urls?.facebook.isNullOrEmpty()) startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            urlDto.urls?.facebook + "couponPdf/" + product.id + "/" + productId + "/"
                        )
                    )
                )
            }
            R.id.iv_share -> {
                // Inside apply, twitter means urls.twitter. The text is that base + product.id +
                // "?product_id=" + productId, so base "t/", id 7 and productId "9" give
                // "t/7?product_id=9". Nothing happens when urls is null or twitter is empty.
                urlDto.urls?.apply {
                    if (!twitter.isNullOrEmpty()) {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            urlDto.urls?.twitter + product.id + "?product_id=" + productId
                        )
                        requireContext().startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                "Share via"
                            )
                        )
                    }
                }

            }
        }
    }

    /**
     * Setup observers for view model
     */
    private fun observeViewModel() {
        viewModel.apply {
            // A like is sent only from the unliked state. If it fails, the empty heart and isLike
            // false restore that state, and updated changes only on success.
            couponLike.observe(viewLifecycleOwner, { it ->
                dismissProgressDialog()
                if (it.first.status == Status.SUCCESS) {
                    product.isLike = true
                    updated = true
                    iv_like.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_heart_active_large
                        )
                    )
                }else{
                    iv_like.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_heart_white
                        )
                    )
                    product.isLike = false
                }


            })
            // Mirrors couponLike: success sets the empty heart and updated, and failure puts back
            // the liked state the tap started from.
            couponDislike.observe(viewLifecycleOwner, { it ->
                dismissProgressDialog()
                if (it.first.status == Status.SUCCESS) {
                    product.isLike = false
                    updated = true

                    iv_like.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_heart_white
                        )
                    )
                }else{
                    product.isLike = true
                    iv_like.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_heart_active_large
                        )
                    )
                }


            })
            // Keeps appSession current for the login checks in loadCouponDetail and the like
            // handler; the urls (and with them the coupon) are asked for once it is known.
            appSession.observe(viewLifecycleOwner, { it ->
                it?.let {
                    // The label is needed because, inside viewModel.apply, a plain appSession
                    // would resolve to the view model's LiveData rather than the fragment's field.
                    this@CouponDetailFragment.appSession = it
                    // Runs for every non-null session value, so each new session leads to a new
                    // URL lookup and a new coupon request.
                    fetchUrlData()
                }
            })
            urlData.observe(viewLifecycleOwner, { it ->
                if (it != null && it.directories != null) {
                    urlDto = it
                    imageBaseUrl = urlDto.directories!!.assetDir!!
                    scanerBaseUrl = urlDto.directories!!.uploadDir!!
                    // Requested only after both base paths are set, so the image URLs built in
                    // bindProduct are complete.
                    loadCouponDetail()
                }
            })
            productDetail.observe(viewLifecycleOwner, { it ->
                shimmerViewContainer.visibility = View.GONE
                shimmerViewContainer.stopShimmer()
                if (it.status == Status.SUCCESS) {
                    // Success with null data shows the server's message; any other status shows a
                    // fixed text.
                    if (it.data != null) {
                        ll_data.visibility = View.VISIBLE
                        // product is replaced before bindProduct, which reads only this field.
                        product = it.data
                        bindProduct()
                    } else {
                        tv_error.visibility = View.VISIBLE
                        tv_error.setText(it.message)
                    }
                } else {
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText("Something went wrong")
                }
            })
        }
    }

    /**
     * The category, savings and quantity views are filled only inside the branch where
     * discountType is non-empty; the name, date, like icon, description and images are filled in
     * every case.
     */
    private fun bindProduct() {
        if (product.discountType.isNullOrEmpty()) {
            tv_title.setText(product.discount)
        } else {
            // The type is matched ignoring case. "dollar" with discount "5" shows "…: Save $5",
            // "percentage" with "10" shows "…: Save 10%", and an unknown type is appended as is,
            // so "5" and "pts" give "5pts".
            if (product.discountType.equals("other", true)) {
                tv_title.text = product.discount
            } else if (product.discountType.equals("dollar", true)) {
                tv_title?.let {
                    it.setText(resources.getString(R.string.discount) + ": " + "Save $" + product.discount)
                }
            } else if (product.discountType.equals("percentage", true)) {
                tv_title?.let {
                    it.setText(resources.getString(R.string.discount) + ": " + "Save " + product.discount + "%")
                }
            } else {
                tv_title.text = product.discount + product.discountType
            }
            val category = product.category
            val subCategory = product.subCategory

            // Both values give "Dairy (Milk)" from "Dairy" and "Milk". With only one, that one is
            // used; with neither, the argument name stays and an empty name shows the N/A string.
            if (!category.isNullOrEmpty() && !subCategory.isNullOrEmpty()) {
                productName = "$category (${subCategory})"
            } else if (!category.isNullOrEmpty()) {
                productName = category
            } else if (!subCategory.isNullOrEmpty()) {
                productName = subCategory
            }
            tv_product_name?.apply {
                if (productName.isEmpty()) {
                    setText(resources.getString(R.string.na))
                } else {
                    setText(productName)
                }
            }
            // An empty savings value hides the view; otherwise the text is set and the layout's
            // visibility is kept.
            if (product.savings.isNullOrEmpty()) {
                tv_discount_description?.visibility = View.GONE
            } else {
                tv_discount_description?.text =
                    resources.getString(R.string.savings) + ": " + product.savings
            }
            if (product.quantity.isNullOrEmpty()) {
                tv_quantity?.setText(resources.getString(R.string.quantity) + ": " + resources.getString(R.string.na))
            } else {
                tv_quantity?.setText(resources.getString(R.string.quantity) + ": " + product.quantity)
            }
        }

        tv_name.text = product.name

        // expirationDate is converted from the input pattern to the output pattern, and null is
        // passed as an empty string.
        tv_date?.let {
            it.setText(
                resources.getString(R.string.expiration_date) + ": " + DateFormatter.format(
                    DateFormats.inputFormat(),
                    DateFormats.outputFormat(),
                    product.expirationDate ?: ""
                )
            )
        }
        // The heart reflects the fetched isLike, so the first tap sends the request that flips the
        // server's state.
        val likeIcon = if (product.isLike) R.drawable.ic_heart_active_large else R.drawable.ic_heart_white

            iv_like.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    likeIcon
                )
            )

        var description = product.description

        // capitalize uppercases only the first character; an empty or null description shows the
        // N/A string.
        tv_description.text =
            if (!description.isNullOrEmpty()) description.capitalize() else context?.getString(
                R.string.na
            )
        // Picasso shows product_default while loading and also on error.
        product.productImage?.let {
            if (it.isNotEmpty()) {
                var p = Picasso.get()
                    .load(imageBaseUrl + product.productImage)
                p.placeholder(R.drawable.product_default)
                p.error(R.drawable.product_default)
                p.into(iv_product)
            }
        }

        // The scanner row is visible only when there is a coupon image to load into it.
        if (!product.couponImage.isNullOrEmpty()) {
            rll_scanner.visibility = View.VISIBLE
            var p = Picasso.get()
                .load(scanerBaseUrl + product.couponImage)
            p.placeholder(R.drawable.product_default)
            p.error(R.drawable.product_default)
            p.into(iv_scaner)
        }else{
            rll_scanner.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Set on every destroy, whether or not a like changed.
        HomeListFragment.isCouponUpdated = true
        if (activity != null) {
            (activity as MainActivity).setNavigationVisibility(View.VISIBLE)
        }

        // Without a target fragment, or with request code 0, nothing is reported back.
        if (targetFragment == null || targetRequestCode == 0) {
            super.onDestroy()
            return
        }
        val i = Intent()
        // Extras are added only after a successful toggle; otherwise the target still gets
        // RESULT_OK, with an intent that has no extras.
        if (updated) {
            savedState = Bundle()
            savedState!!.putBoolean("islike", product.isLike)
            savedState!!.putBoolean("isUpdate", updated)
            i.putExtras(savedState!!)
        }
        // The target's onActivityResult is called directly with the stored request code.
        targetFragment!!.onActivityResult(
            targetRequestCode,
            Activity.RESULT_OK, i
        )

        super.onDestroy()
    }
}
