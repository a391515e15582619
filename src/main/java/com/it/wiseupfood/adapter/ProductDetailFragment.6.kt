package com.it.wiseupfood.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.R
import com.it.wiseupfood.ViewIds
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.di.members.PhotoFragment

// Product detail screen: switches the selected tab and its content list,
// and holds the setters for the product's details.
class ProductDetailFragment : PhotoFragment(), View.OnClickListener {
    /**
     * Created on first use rather than at construction. It is scoped to this fragment, so the same
     * instance is returned on later calls.
     */
    private val viewModel: ProductDetailViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )
            .get(ProductDetailViewModel::class.java)
    }

    private var brandName: String = ""
    /**
     * Assigned only through setProductName. Reading it before that call throws because it is
     * lateinit.
     */
    private lateinit var postalCode: String
    private var selectedIndicator: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var detailAdapter: ProductAdapter? = null
    private var undefineAdapter: UndefineAdapter? = null
    private var titleView: TextView? = null
    private var imageBaseUrl = ""
    private var product: ProductDto? = null
    private var loaded = false
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var brand2: String = ""
    private lateinit var products2: ArrayList<ProductDto>
    private var position: Int = 0
    private lateinit var undefinedItems: ArrayList<ProductDto.Undefine>

    override fun onClick(v: View?) {

    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setCategory(brand2: String) {
        this.brand2 = brand2
    }

    fun setProduct(product: ProductDto) {
        this.product = product
    }

    /**
     * The name is stored in postalCode.
     */
    fun setProductName(name: String) {
        postalCode = name
    }

    /**
     * The ratio is stored in longitude.
     */
    fun setPortionRatio(ratio: Double) {
        longitude = ratio
    }

    /**
     * The argument is stored in brandName.
     */
    fun setProductCode(postalCode: String) {
        this.brandName = postalCode
    }

    /**
     * The weight is stored in latitude.
     */
    fun setPortionWeight(weight: Double) {
        latitude = weight
    }

    /**
     * showTab hides this view when switching, so it should be the indicator of the tab currently
     * shown.
     */
    fun setSelectedIndicator(indicator: ImageView?) {
        selectedIndicator = indicator
    }

    /**
     * The type is stored in imageBaseUrl.
     */
    fun setCurrentType(currentType: String) {
        imageBaseUrl = currentType
    }

    /**
     * The flag is stored in loaded.
     */
    fun setExpanded(expanded: Boolean) {
        loaded = expanded
    }

    /**
     * Needs titleView, selectedIndicator and recyclerView to hold the previous tab's views before
     * the first call, because each is dereferenced with !! and throws while still null. Every
     * lookup goes through requireView(), so this must run only while the fragment has a view.
     */
    fun showTab(name: String, pos: Int) {
        // view is assigned in every branch, so the lookup after the if chain always has a value.
        val view: Int

        if (name == "Video") {
            detailAdapter?.setType("Video")
            requireView().findViewById<RecyclerView>(ViewIds.rv_video).visibility = View.VISIBLE
            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            // The previous tab's title goes back to white here. This has to happen before
            // titleView is reassigned below, since titleView is the only reference to the old
            // title.
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tvVideo).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tvVideo)
            // The old indicator is hidden before the new one is shown. Selecting the same tab
            // twice therefore leaves its indicator visible.
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.vi_video).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(ViewIds.vi_video)
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_video)
            // recyclerView still points at the previous tab's list at this step. It is replaced
            // only after the if chain.
            recyclerView!!.visibility = View.GONE
           view = ViewIds.rv_video

        } else if (name == "Nutrition") {
            detailAdapter?.setType("Nutrition")
            requireView().findViewById<RecyclerView>(ViewIds.rv_nutrition).visibility = View.VISIBLE

            // The serving row is shown only when O() is non-empty, with O() and P() joined with no
            // separator. Otherwise it keeps its earlier visibility, which every other branch sets
            // to GONE.
            if(product!!.O()?.isNotEmpty() ==  true){
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_serving_value).text =
                    product!!.O() + product!!.P()
            }
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_nutrition).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_nutrition)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.vi_nutrition).visibility = View.VISIBLE

            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_nutrition_fact)
            selectedIndicator = requireView().findViewById(ViewIds.vi_nutrition)
            recyclerView!!.visibility = View.GONE

            view = ViewIds.rv_nutrition

        } else if (name == "Recipes") {
            detailAdapter?.setType("Recipes")
            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            if(product!!.O()?.isNotEmpty() ==  true){
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.tv_serving_value).text =
                    product!!.O() + product!!.P()
            }
            requireView().findViewById<RecyclerView>(ViewIds.rv_recipes).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_recipes).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_recipes)
            selectedIndicator!!.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.vi_recipe).visibility = View.VISIBLE
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_recipes)
            selectedIndicator = requireView().findViewById(ViewIds.vi_recipe)
            recyclerView!!.visibility = View.GONE

            view = ViewIds.rv_recipes

        } else if (name == "Source") {
            detailAdapter?.setType("Source")

            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.rv_source).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_source).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_source)
            selectedIndicator!!.visibility = View.GONE
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_source)
            requireView().findViewById<ImageView>(ViewIds.vi_source).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(ViewIds.vi_source)
            recyclerView!!.visibility = View.GONE

            view = ViewIds.rv_source

        } else if (name == "Brand") {
            detailAdapter?.setType("Brand")

            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.rv_brand).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_brandView).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_brandView)
            selectedIndicator!!.visibility = View.GONE
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_brand)
            requireView().findViewById<ImageView>(ViewIds.vi_brand).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(ViewIds.vi_brand)
            recyclerView!!.visibility = View.GONE

            view = ViewIds.rv_brand

        } else if (name == "Coupons") {
            detailAdapter?.setType("Coupons")

            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.rv_coupon).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_coupon).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_coupon)
            selectedIndicator!!.visibility = View.GONE
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_coupon)
            requireView().findViewById<ImageView>(ViewIds.vi_coupon).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(ViewIds.vi_coupon)
            recyclerView!!.visibility = View.GONE

            view = ViewIds.rv_coupon

        } else  {
            // Any other type is a product-defined tab, picked by its position
            Log.i("==", "====///////////////////====" + products2[pos].C())
            // pos must be a valid index into products2. products2 and undefinedItems are lateinit
            // and must be assigned before this branch runs, or reading them throws.
            recyclerView!!.visibility = View.GONE
            // A() of the selected entry must be non-null, or !! throws.
            detailAdapter?.setType(products2[pos].A()!!)
            detailAdapter?.setSelectedId(products2[pos].C())
            // After these two steps undefinedItems holds exactly one item: the entry of product's
            // h0() picked by this tab's C(). Both product and h0() must be non-null here.
            undefinedItems.clear()
            undefinedItems.add(product?.h0()!![products2[pos].C()])
            // The adapter is notified only after the list holds its new content.
            undefineAdapter?.notifyDataSetChanged()

            requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.rv_undefine).visibility = View.VISIBLE
            titleView!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            requireView().findViewById<TextView>(ViewIds.tv_undefine).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.button_color)
            )
            titleView = requireView().findViewById(ViewIds.tv_undefine)
            selectedIndicator!!.visibility = View.GONE
            val llVideo = requireView().findViewById<LinearLayout>(ViewIds.ll_undefine)
            requireView().findViewById<ImageView>(ViewIds.vi_undefine).visibility = View.VISIBLE
            selectedIndicator = requireView().findViewById(ViewIds.vi_undefine)

            view = ViewIds.rv_undefine
        }
        // Remember the list now shown so the next tab switch can hide it
        recyclerView = requireView().findViewById(view)

    }
}
