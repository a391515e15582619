package com.it.wiseupfood.adapter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.q
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.more.HomeViewModel
import com.it.wiseupfood.util.ItemClickListener

class ProductDetailFragment : PhotoFragment(), View.OnClickListener {

    private var actionsListener: ItemClickListener.OnItemClickListener? = null
    var viewModelFactory: ViewModelProvider.Factory? = null
    lateinit var googleApiClient: GoogleApiClient

    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * viewModelFactory must be set before viewModel is first read, or the factory lambda throws.
     */
    private val viewModel by viewModels<HomeViewModel> { viewModelFactory!! }
    var loaded = false
    var longitude = 0.0
    var lattitude = 0.0
    var urlPath: String? = null
    private var product: ProductDto? = null
    var products: ArrayList<ProductDto>? = null
    var categoryId: Int = 0
    private var category: String? = null
    var titleView: TextView? = null
    var undefineAdapter: UndefineAdapter? = null
    var undefinedItems: ArrayList<ProductDto.Undefine>? = null

    private var brandName: String? = null
    private var adminArea: String? = null
    private var country: String? = null
    private var postcode: String? = null
    var urls: UrlDto? = null

    private val pictureListener: SourceCallback

    private inner class TabPagerAdapter internal constructor(fm: FragmentManager) : q(fm) {

        override fun getCount(): Int {
            // The page count follows the tab count; with no view or no tabLayout the pager shows
            // no pages.
            return if (view?.findViewById<View>(R.id.tabLayout) == null) {
                0
            } else (view!!.findViewById<View>(R.id.tabLayout) as TabLayout).tabCount
        }

        // Forces the pager to rebuild its pages whenever the data set changes.
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // Every position gets a fresh SourceDetailFragment, so pages differ only by what is
            // passed to them later.
            return SourceDetailFragment()
        }
    }

    private fun loadProducts() {
        if (!utilities.isNetworkAvailable()) {
            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), resources.getString(R.string.network_error))
            return
        }
        val taskDetails = HashMap<String, String?>()
        // A null urlPath is sent as the text "null", since string concatenation does not skip
        // null.
        taskDetails["url"] = "" + urlPath
        taskDetails["device_type"] = "android"
        taskDetails["device_id"] = utilities.getDeviceId()
        taskDetails["device_unique_id"] = utilities.getDeviceId()
        // A coordinate of exactly 0.0 counts as unknown and is left out of the request.
        if (lattitude != 0.0) {
            taskDetails["latitude"] = "" + lattitude
        }
        if (longitude != 0.0) {
            taskDetails["longitude"] = "" + longitude
        }
        // Null or empty address fields are left out rather than sent blank.
        if (!brandName.isNullOrEmpty()) {
            taskDetails["city"] = brandName
        }
        if (!adminArea.isNullOrEmpty()) {
            taskDetails["state"] = adminArea
        }
        if (!country.isNullOrEmpty()) {
            taskDetails["country"] = country
        }
        if (!postcode.isNullOrEmpty()) {
            taskDetails["zip_code"] = postcode
        }
        // The token-based call runs only for a non-guest with a non-empty access token; everyone
        // else uses the call without a token.
        if (!MoreFragment.isGuestMode() && !appSession.getAccessToken().isNullOrEmpty()) {
            viewModel.scanProduct(categoryId, taskDetails)
        } else {
            viewModel.scanProductWithoutToken(categoryId, taskDetails)
        }
    }

    private fun fineMeasureTabsWidth(tabLayout: TabLayout): Int {
        var width = 0
        for (i in 0 until tabLayout.childCount) {
            val v = tabLayout.getChildAt(i)
            // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural width; the
            // total is their sum.
            v.measure(0, 0)
            width += v.measuredWidth
        }
        return width
    }

    // Two tabs fill the width; any other count lets the layout pick the mode.
    private fun setupTabMode() {
        if ((view!!.findViewById<View>(R.id.tabLayout) as TabLayout).tabCount == 2) {
            (view!!.findViewById<View>(R.id.tabLayout) as TabLayout).tabMode = TabLayout.MODE_FIXED
        } else {
            (view!!.findViewById<View>(R.id.tabLayout) as TabLayout).tabMode = TabLayout.MODE_AUTO
        }
        setupViewPager()
    }

    private fun connectGoogleApi() {
        googleApiClient = GoogleApiClient.Builder(requireActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                override fun onConnected(bundle: Bundle?) {
                    onLocationApiConnected()
                }

                // Suspension is ignored; onLocationApiConnected runs again only on a later
                // onConnected.
                override fun onConnectionSuspended(i: Int) {}
            })
            .build()
        googleApiClient.connect()
    }

    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Keeps up to four pages on each side alive instead of recreating them on swipe.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        // Together with the tab listener below, this keeps pager and tabs selecting the same
        // position in both directions.
        view!!.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(view!!.findViewById<TabLayout>(R.id.tabLayout)))
        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                // The tab position must be a valid index into getRelatedProducts(), and that
                // item's type must be non-null.
                showTab(getRelatedProducts()[tab.position].type!!, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

}
