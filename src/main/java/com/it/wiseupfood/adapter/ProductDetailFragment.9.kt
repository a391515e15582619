package com.it.wiseupfood.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.util.InputValidator
import kotlinx.android.synthetic.main.product_detail_new.*
import java.io.File

// Product detail screen: reads its arguments, sets up its views and tabs and hands a result
// back to the target fragment.
class ProductDetailFragment(private var viewModelFactory: ViewModelProvider.Factory) : PhotoFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.product_detail_new, container, false)
    }

    override fun onDestroy() {
        // Loading is re-enabled and hidden before leaving so the next screen does not inherit this
        // screen's loading state.
        LoadingState.isEnabled = true
        LoadingState.setIsVisible(false)
        if(activity!=null){
            (activity as MainActivity).setNavigationVisibility(View.VISIBLE)
        }

        // A result goes back only when a target fragment was set with a non-zero request code. The
        // target always gets RESULT_OK, with or without extras.
        if (targetFragment != null && targetRequestCode != 0) {
            val intent = Intent()
            // The extras are added only if the screen was initialized or scan mode is on.
            // Otherwise the intent carries no extras.
            if (initialized || isScanMode) {
                // This replaces the arguments bundle held in savedState.
                savedState = Bundle()
                savedState!!.putBoolean("islike", product.like)
                savedState!!.putBoolean("isUpdate", initialized)
                savedState!!.putBoolean("isScan", isScanMode)
                intent.putExtras(savedState!!)
            }
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
        super.onDestroy()
    }


    var product: ProductDto = ProductDto()
    val recipesList: ArrayList<ProductDto.Recipes>?
        get() {
            return recipes
        }

    fun getDescription(): String? {
        return currentTab
    }

    val sectionAdapter: TraceabilityAdapter?
        get() {
            return sourceAdapter
        }

    fun getBrand(): String? {
        return brand2
    }

    fun setCountry(country2: String) {
        this.country2 = country2
    }

    val recipesAdapter: RecipesAdapter?
        get() = adapter
    var recyclerView: RecyclerView? = null
        private set
    var tabPosition: Int = 0

    private var adapter: RecipesAdapter? = null
    private var sourceAdapter: TraceabilityAdapter? = null
    private var recipes: ArrayList<ProductDto.Recipes>? = null
    var latitude: Double = 0.toDouble()
        private set
    var longitude: Double = 0.toDouble()
        private set
    private var initialized: Boolean = false
    var titleView: TextView? = null
        private set
    private var undefinedItems: ArrayList<ProductDto.Undefine>? = null
    private var coupons: ArrayList<ProductDto.Coupon>? = null
    private var nutritions: ArrayList<ProductDto.Nutrition>? = null
    /**
     * The ViewModel is created on first use, in onViewCreated, so viewModelFactory must be usable
     * by then.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
    }

    private var productId: String? = null
    private var url: String? = null
    private var country: String? = null
    private var brand: String? = null
    private var category: String? = null
    private var brand2: String? = null
    private var country2: String? = null
    private var brandName: String? = null
    private var currentTab: String? = null

    private inner class TabPagerAdapter(fm: FragmentManager) : androidx.fragment.app.q(fm) {

        override fun d(): Int {
            // This reports zero pages until tabLayout exists.
            return if (tabLayout == null) 0 else tabLayout!!.tabCount
        }

        override fun e(obj: Any): Int {
            // POSITION_NONE: pages are recreated whenever the data changes
            return -2
        }

        override fun s(position: Int): Fragment {
            return SourceDetailFragment()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = arguments
        if (savedState != null) {
            // A key that is absent leaves its field null rather than empty, so later checks must
            // handle null.
            if (savedState!!.containsKey("url")) url = savedState!!.getString("url", "")
            if (savedState!!.containsKey("product_id")) productId = savedState!!.getString("product_id", "")
            if (savedState!!.containsKey("from")) country = savedState!!.getString("from", "")
            if (savedState!!.containsKey("event")) brand = savedState!!.getString("event", "")
         }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUtilities(InputValidator(requireContext()))
        val folder = requireContext().getExternalFilesDir(null)
        val nwFile = File(folder!!.absolutePath, "pdfsdcard_location")
        // mkdir creates only the last path segment. The parent comes from getExternalFilesDir.
        if (!nwFile.exists()) nwFile.mkdir()

        initRecycler()
        initPager()
        LoadingState.setIsVisible(true)
        // isScanMode lives in the companion object and is shared by every instance, so this clears
        // a value left by an earlier detail screen.
        isScanMode = false
        viewModel.fetchAppSession()

        shimmerViewContainer.visibility = View.VISIBLE
        shimmerViewContainer.c()

        viewModel.fetchUrlData()
        setupRecyclerViews()
        loadContent()


        // Google API setup runs only when the "from" argument was exactly "Scanner".
        if (country != null && !country!!.isEmpty() && country == "Scanner") {
            connectGoogleApi()
        }
    }



    companion object {

        // Reported back to the target fragment as "isScan"
        var isScanMode = false
    }
}
