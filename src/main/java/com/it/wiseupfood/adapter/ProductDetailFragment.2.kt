package com.it.wiseupfood.adapter

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.q
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.features.activity.MainActivity
import utils.view.listener.clicks.setOnSingleClickListener

class ProductDetailFragment : PhotoFragment() , View.OnClickListener {

    companion object Companion {
        fun getInstance(item: ProductDto? = null): ProductDetailFragment {
            var instance = ProductDetailFragment()
            // item may be null. It is kept only in this field, not in the arguments bundle.
            instance.product=item
            return instance
        }

    }


    lateinit var googleApiClient: com.google.android.gms.common.api.f_2
    private var product: ProductDto? = null
    private var recyclerView: RecyclerView? = null
    private var selectedIndicator: ImageView? = null
    private var titleView: TextView? = null
    private val viewModel: Lazy<ResultViewModel>? = null
    private var postalCode: String? = null
    private var currentTab: String? = null



    private fun initPager() {
        // Returns early when the fragment is detached, because the cast below needs a host
        // activity. The host must be a MainActivity, or the cast throws.
        if (activity == null) return
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }
    /**
     * Must run only while the view exists, since requireView() throws before the view is created
     * and after it is destroyed.
     */
    private fun initRecycler() {

        requireView().findViewById<TextView>(R.id.tvButton).setOnClickListener(this)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_product).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_like).setOnClickListener(this)


        val llvideo = requireView().findViewById<LinearLayout>(R.id.ll_video)
        selectedIndicator= requireView().findViewById<ImageView>(R.id.vi_video)
        titleView = requireView().findViewById<TextView>(R.id.tvVideo)
        recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_video)
        val ivShare = requireView().findViewById<ImageView>(R.id.iv_share)
        ivShare.setOnSingleClickListener {
            // Sharing happens only when the twitter link is present and non-empty. Otherwise the
            // tap does nothing.
            if(url!=null && url?.urls!=null && url?.urls?.twitter!=null && url?.urls?.twitter?.length !=0){

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"

                intent.putExtra(Intent.EXTRA_TEXT, url?.urls?.twitter+locality2)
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
        // For example, a width of 1080 px gives 607.5, and toInt() truncates it to a height of 607
        // px.
        val height = width * 0.5625

        val params =  LinearLayout.LayoutParams(
            width,
            height.toInt()
        )
        requireView().findViewById<RelativeLayout>(R.id.ll_image).layoutParams = params


    }


    private fun startLocationUpdates() {
        try {
            val locationRequest = LocationRequest.P0()
            locationRequest.V0(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // 30 * 1000 and 5 * 1000 are passed as the Long values 30000 and 5000.
            locationRequest.T0(30 * 1000.toLong())
            locationRequest.S0(5 * 1000.toLong())
            val builder = com.google.android.gms.location.e_2.a()
            builder.a(locationRequest)
            builder.c(true)
            val locationSettingsRequest = builder.b()

            val result2 = com.google.android.gms.location.d_2.d
                .a(googleApiClient, locationSettingsRequest)

            result2.d(object : com.google.android.gms.common.api.m<com.google.android.gms.location.f_2> {
                override fun a(result: com.google.android.gms.location.f_2) {
                    val status = result.d0()
                    val state = result.P0()

                    // Only SUCCESS leads to requestLocation(). Every other status code is ignored,
                    // and no location is requested.
                    if (status.P0() == LocationSettingsStatusCodes.SUCCESS) {
                        requestLocation()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class TabPagerAdapter(fm: FragmentManager) : q(fm) {

        override fun d(): Int {
            // Reads the tab count from the TabLayout on every call. It is 0 when there is no view
            // or no tabLayout.
            return this@ProductDetailFragment.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0
        }

        override fun s(position: Int): Fragment {

            val fragment: Fragment
            // Every position gets a new SourceDetailFragment, whatever the tab.
            fragment = SourceDetailFragment()
            return fragment
        }

        override fun e(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

}
