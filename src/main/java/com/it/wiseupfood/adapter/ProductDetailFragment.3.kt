package com.it.wiseupfood.adapter

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.google.android.gms.common.api.GoogleApiClient
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.ProductDto.Nutrition
import com.it.wiseupfood.base.dto.ProductDto.Recipes
import com.it.wiseupfood.base.dto.ProductDto.Undefine
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.core.data.resource.Status
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.ui.login.LoginFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.util.SharedPrefsStore
import com.it.wiseupfood.util.ItemClickListener
import kotlinx.android.synthetic.main.fragment_product_detail.*

// Product detail screen: live-data observers, the tab pager and loading of the product.
class ProductDetailFragment : PhotoFragment(), View.OnClickListener {

    private var viewModelFactory: ViewModelProvider.Factory? = null

    // The lazy block reads viewModelFactory with !!, so the factory must be set before viewModel
    // is first touched, or that first access throws.
    private val viewModel: HomeViewModel by lazy { ViewModelProvider(this, viewModelFactory!!).get(HomeViewModel::class.java) }
    private var productId: String = ""
    private var products = ArrayList<ProductDto>()
    private var undefinedItems = ArrayList<Undefine>()
    private var urls: UrlDto?=null
    private var currentType: String?=null
    private var imageBaseUrl: String? = null
    private var olds = ArrayList<ProductDto>()
    private var nutritions = ArrayList<Nutrition>()
    private var recipes = ArrayList<Recipes>()
    private var country: String? = null
    private var brand: String? = null
    private var category: String? = null

    private var loaded = false
    private var lastShareClickTime: Long = 0
    // Assigned only when productDetail succeeds with data. The like observers also write
    // product.like, so reading it before that throws UninitializedPropertyAccessException.
    lateinit var product: ProductDto
    private var brand2: String? = null
    private var adminArea: String? = null
    private var country2: String? = null

    private var latitude = 0.00
    private var longitude = 0.00

    lateinit var googleApiClient: GoogleApiClient

    private var detailAdapter: ProductAdapter? = null
    private var nutritionAdapter: NutritionAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private var sourceAdapter: TraceabilityAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    private var adapter: RecipesAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    private var pagerAdapter: TabPagerAdapter? = null

    private var titleView: TextView? = null

    private var itemClickListener: ItemClickListener? = null

    companion object {

        /**
         * Companion state is shared by every instance. It is set to true when a scanner lookup
         * fails.
         */
        var scanMode = false
    }

    private fun loadContent() {
        viewModel.userLike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { userLike ->
            dismissProgressDialog()
            // Any status other than SUCCESS resets the heart and product.like to "not liked".
            if (userLike.second.status == Status.SUCCESS) {
              product.like = true
                setUpdating(true)
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large))
            } else {
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white))
                product.like = false
            }
        })

        // On failure the active heart is restored. product.like is not changed in either branch
        // here.
        viewModel.userDislike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { userDislike ->
            dismissProgressDialog()
            if (userDislike.second.status == Status.SUCCESS) {
                setUpdating(true)
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white))
            } else {
                iv_like!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large))
            }
        })

        viewModel.recipeLike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { recipeLike ->
            dismissProgressDialog()
            if (recipeLike.second.status == Status.SUCCESS) {
                // Indexes recipes by tabPosition, so tabPosition must be inside recipes' range or
                // this throws IndexOutOfBoundsException.
                recipes[tabPosition].like = true
                setUpdating(true)
            } else
                recipes[tabPosition].like = false
            adapter?.notifyDataSetChanged()
        })

        viewModel.recipeDislike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { recipeDislike ->
            dismissProgressDialog()
            if (recipeDislike.second.status == Status.SUCCESS) {
                recipes[tabPosition].like = false
                setUpdating(true)
            } else {
                recipes[tabPosition].like = true
            }
            adapter?.notifyDataSetChanged()
        })

        viewModel.couponLike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { couponLike ->
            dismissProgressDialog()
            if (couponLike.second.status == Status.SUCCESS) {
                // Same rule as recipes: tabPosition must be a valid index into coupons.
                coupons[tabPosition].like = true
                setUpdating(true)
            } else
                coupons[tabPosition].like = false
            couponAdapter?.notifyDataSetChanged()
        })

        viewModel.couponDislike.observe(viewLifecycleOwner, Observer<Pair<String, Resource<*>>> { couponDislike ->
            dismissProgressDialog()
            if (couponDislike.second.status == Status.SUCCESS) {
                coupons[tabPosition].like = false
                setUpdating(true)
            } else {
                coupons[tabPosition].like = true
            }
            couponAdapter?.notifyDataSetChanged()
        })

        // A null session is ignored, so the previous appSession stays in place.
        viewModel.appSession.observe(viewLifecycleOwner, Observer<SharedPrefsStore> {
            if (it != null) {
                appSession = it
            }
        })

        viewModel.urlData.observe(viewLifecycleOwner, Observer<Any> {

            // A null value is skipped below. A non-null value that is not a UrlDto throws
            // ClassCastException here.
            val urlDto = it as UrlDto?

            if (urlDto != null && urlDto.directories != null) {
                setUrlDto(urlDto)
                // Only directories is null-checked, so logoDir must also be present or this
                // throws.
                currentType = urlDto.directories!!.logoDir!!
                // The product request starts only after URL data arrives, so a missing or
                // incomplete UrlDto means the product is never loaded.
                loadProduct()

            }
        })

        viewModel.productDetail.observe(viewLifecycleOwner, Observer<Resource<*>> { productDetail ->

            if (productDetail.status == Status.SUCCESS) {
                if (productDetail.data != null) {
                    product = productDetail.data as ProductDto
                    if (product.category != null)
                        category = product.category!!
                    // A "beverage" brand needs the age both confirmed and remembered. Otherwise
                    // the confirm dialog is shown instead of populateViews.
                    if (brand.equals("beverage") && !(appSession.isAgeConfirm && appSession.isAgeRemember))
                    {
                        showConfirmDialog()
                    }else
                    populateViews()

                    // Screen logging and loadProducts run only in the "Scanner" flow.
                    if (!country.isNullOrEmpty()&&country.equals("Scanner"))
                    {
                        (activity as MainActivity).logScreenEvent(subLocality, product.productId!!, "ProductDetail")
                    }

                    if (!country.isNullOrEmpty()&&country.equals("Scanner"))
                        loadProducts()

                } else {
                    shimmerViewContainer.visibility = View.GONE
                    shimmerViewContainer.stopShimmer()
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText(productDetail.message)
                }

            } else {
                shimmerViewContainer.visibility = View.GONE
                shimmerViewContainer.stopShimmer()

                // In the "Scanner" flow a failed lookup sets the list flags and scanMode, shows
                // the QR message and leaves the screen instead of showing an error.
                if (!country.isNullOrEmpty()&&country.equals("Scanner") ) {

                    HomeListFragment.returningFromScreen=true

                    scanMode=true
                    HomeListFragment.filtering=false
                    if (activity!=null)
                        (activity as MainActivity).setNavigationVisibility(View.VISIBLE)

                    Toast.makeText(activity,
                            resources.getString(R.string.qr_code_message), Toast.LENGTH_LONG)
                            .show()
                    activity?.onBackPressed()


                } else {
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText("Something went wrong")
                    // A message containing "Unable to resolve host" means the host lookup failed,
                    // so the connection hint replaces the generic text.
                    if (!productDetail.message.isNullOrEmpty() && productDetail.message!!.contains("Unable to resolve host"))
                        tv_error.setText(requireContext().getString(R.string.check_connection))

                }



            }
        })


        viewModel.getProductFeedback().observe(viewLifecycleOwner,
                Observer<Resource<*>> { productFeedback ->

                    if (productFeedback.status == Status.SUCCESS) {

                        if (productFeedback.data != null) {
                            showMessageDialog(requireActivity(), resources.getString(R.string.success),
                                    (productFeedback.data as ProductDto?)?.title!!)
                        }


                    } else
                        if (productFeedback.status == Status.ERROR) {

                            // The !! on message throws when the message is null. The catch prints
                            // that exception instead of letting it crash the observer.
                            try {

                                showMessageDialog(requireContext(), resources.getString(R.string.whoops),
                                        productFeedback.message!!)


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                })


        viewModel.getProductSearchResult().observe(viewLifecycleOwner,
                Observer<Resource<*>> { localProductsData ->

                    dismissProgressDialog()

                    if (localProductsData.status == Status.SUCCESS) {
                        localProductsData.data
                    }


                })

        viewModel.getCustomerProductList().observe(viewLifecycleOwner,
                Observer<Resource<*>> { localProductsData ->

                    dismissProgressDialog()

                    if (localProductsData.status == Status.SUCCESS) {
                        localProductsData.data
                    }


                })


    }


    private fun loadProduct() {

        // Without a network no request is made. The dialog is the only feedback.
        if (!utilities.isNetworkAvailable()) {

            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), resources.getString(R.string.network_error))

            return
        }

        val headers = HashMap<String, Any?>()

        // The token route is used only for a non-guest user with a non-empty token. Everyone else
        // gets the tokenless call.
        if (!LoginFragment.isGuest && !appSession.token.isNullOrEmpty())
            viewModel.fetchProductDetailWithToken(productId)
        else
            viewModel.fetchProductDetailWithoutToken(productId)

    }

    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * POSITION_NONE makes every page be destroyed and recreated on notifyDataSetChanged, so
         * pages always match the current tabs.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            // The page count follows the tab count, and is 0 while tabLayout is null.
            return if (tabLayout != null) tabLayout.tabCount else 0
        }

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            // Every position gets a new SourceDetailFragment. Pages never carry per-position
            // arguments.
            return SourceDetailFragment()
        }
    }


}
