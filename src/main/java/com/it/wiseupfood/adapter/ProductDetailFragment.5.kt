package com.it.wiseupfood.adapter

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.ui.viewmodel.ProductViewModel
import com.it.wiseupfood.util.ItemClickListener

class ProductDetailFragment(private var viewModelFactory: ViewModelProvider.Factory) : PhotoFragment(), View.OnClickListener {

    private var sourceAdapter: TraceabilityAdapter? = null
    private var adapter: RecipesAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    private var nutritionAdapter: NutritionAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    private var undefineAdapter: UndefineAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var latitude: Double = 0.toDouble()
    private var categoryId: Int = 0
    /**
     * Once true, the matching loop stops choosing a current tab for later server tabs.
     */
    var isTabSelected: Boolean = false
    lateinit var googleApiClient: com.google.android.gms.common.api.f_2
    var product = ProductDto()
    private var imageBaseUrl: String? = null
    private var recipes = ArrayList<ProductDto.Recipes>()
    private var undefinedItems = ArrayList<ProductDto.Undefine>()
    private var coupons = ArrayList<ProductDto.Coupon>()
    var urls = UrlDto()
    private var nutritions = ArrayList<ProductDto.Nutrition>()
    var detailList = ArrayList<ProductDto>()
    /**
     * Created on first access and scoped to this fragment through the supplied factory.
     */
    private val viewModel: ProductViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ProductViewModel::class.java)
    }
    private var brandLabel: String? = null
    private var brand2: String? = null
    private var brandName: String? = null
    var currentTab: String? = null
    private var actionListener: ItemClickListener? = null
    private val detailTabs = UndefineCallback()
    private val pictureListener = SourceCallback()

    // Fills the header and the section lists, then builds the tabs once the views are laid out.
    fun populateViews() {

        // Copy of the server-defined tabs. When empty, each section block below adds its own tab;
        // when non-empty, those blocks only collect details and the matching loop builds the tabs.
        val tabs = mutableListOf<ProductDto.Tab>()
        if (product?.tabs != null) {
            if (product?.tabs!!.size > 0) {
                tabs.addAll(product?.tabs!!)
            }
        }
        try {
            // view!! requires the fragment's view to exist; calling this before the view is
            // created or after it is destroyed throws, and the catch below handles it.
            val LL_data = view!!.findViewById<RelativeLayout>(R.id.ll_data)
            LL_data.visibility = View.VISIBLE
            // Section headings are overridden only by non-empty server values; otherwise the
            // layout's own text stays.
            urls.productTab?.let {
                if (!it.subtitle.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_nutrition).text = it.subtitle?.capitalize()
                }
                if (!it.badge.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_recipes).text = it.badge?.capitalize()
                }
                if (!it.position.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_source).text = it.position?.capitalize()
                }
                if (!it.tabDescription.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_brandView).text = it.tabDescription?.capitalize()
                }
            }
            val tv_name = view!!.findViewById<TextView>(R.id.tv_name)
            val name = product.title
            // A null or empty title shows the "na" string instead of a blank.
            tv_name.text = if (!name.isNullOrEmpty()) name!!.capitalize() else resources.getString(R.string.na)
            val tv_brand = view!!.findViewById<TextView>(R.id.tv_brand)
            val brand = product.brand
            tv_brand.text = if (!brand.isNullOrEmpty()) brand!!.capitalize() else resources.getString(R.string.na)
            val tv_description = view!!.findViewById<TextView>(R.id.tv_description)
            val description = product.description
            // A null description shows an empty text.
            tv_description.text = description
            val image = product?.image
            if (!image.isNullOrEmpty()) {
                val focusPoint = PointF(5f, 0f)
                val sdv = view!!.findViewById<SimpleDraweeView>(R.id.iv_product)
                sdv.hierarchy?.setActualImageFocusPoint(focusPoint)
                val uri: Uri = Uri.parse("")
                // The image path is appended to imageBaseUrl as is.
                sdv.setImageURI(imageBaseUrl + product?.image)
                sdv?.hierarchy?.t(ContextCompat.getDrawable(requireActivity(), R.drawable.product_default))
                sdv?.hierarchy?.s(ContextCompat.getDrawable(requireActivity(), R.drawable.product_default))
            }
            val like = view?.findViewById<ImageView>(R.id.iv_like)
            val drawable: Drawable?
            if (product.isLike)
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_active_large)
            else
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_white)
            like!!.setImageDrawable(drawable)
            // detailList is rebuilt from scratch: the product itself first, then one entry per
            // present section, added by the posted block.
            detailList.clear()
            detailList.add(product)
            // A null publicId throws here, before anything is posted; the catch then only hides
            // the shimmer, and no tabs are built.
            videoAdapter!!.setTitle(product.publicId!!)
            videoAdapter!!.setUrlDto(urls)
            videoAdapter?.notifyDataSetChanged()
            val video = view!!.findViewById<RecyclerView>(R.id.rv_video)
            video.visibility = View.VISIBLE
            recipes.clear()
            if (product.recipes != null) {
                if (product.recipes!!.size > 0) {
                    recipes.addAll(product.recipes!!)
                }
            }
            adapter!!.notifyDataSetChanged()
            nutritions.clear()
            if (product.nutritions != null) {
                if (product.nutritions!!.size > 0) {
                    nutritions.addAll(product.nutritions!!)
                }
            }
            nutritionAdapter!!.setTitle(product.publicId!!)
            nutritionAdapter!!.setUrlDto(urls)
            nutritionAdapter!!.notifyDataSetChanged()
            brandAdapter!!.setFilter(product.publicId!!)
            brandAdapter!!.setUrlDto(urls)
            brandAdapter!!.notifyDataSetChanged()
            sourceAdapter?.setTitle(imageBaseUrl)
            sourceAdapter?.setUrls(urls)
            sourceAdapter!!.notifyDataSetChanged()
            // Only the first undefined item goes to the adapter's list.
            if (product?.undefinedItems != null) {
                if (product?.undefinedItems!!.size > 0) {
                    undefinedItems.add(product?.undefinedItems!![0])
                }
            }
            undefineAdapter?.setLabel(imageBaseUrl)
            undefineAdapter?.setUrlDto(urls)
            undefineAdapter!!.notifyDataSetChanged()
            coupons.clear()
            if (product.coupons != null) {
                if (product.coupons!!.size > 0) {
                    coupons.addAll(product.coupons!!)
                }
            }
            couponAdapter?.setFilter(imageBaseUrl)
            couponAdapter?.setUrlDto(urls)
            couponAdapter!!.notifyDataSetChanged()

            // Single-element flag shared with the posted block: once any section has been opened
            // or a video exists, no later block auto-opens another. Blocks run in the order video,
            // nutrition, recipes, source, brand, coupons, undefined, so earlier sections win.
            val isNutrition = booleanArrayOf(false)

            // Runs 100 ms later on the main thread, after this method and its try have returned,
            // so the catch below never sees exceptions thrown inside this block.
            Handler(Looper.getMainLooper()).postDelayed({
                // All section lists are hidden before any section is auto-opened below.
                view?.findViewById<RecyclerView>(R.id.rv_source)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_brand)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_recipes)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_nutrition)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_undefine)?.visibility = View.GONE
                // The placeholder is hidden and stopped only now that the content is filled in.
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
                view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).d()

                val product = ProductDto()
                // Without a video, the video area is hidden, and nutrition is opened first when it
                // has entries.
                if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_video).visibility = View.GONE
                    if (this@ProductDetailFragment.product.nutritions != null)
                        if (this@ProductDetailFragment.product.nutritions!!.size > 0) {
                            currentTab = "Nutrition"
                            view!!.findViewById<LinearLayout>(R.id.ll_nutrition_fact).performClick()
                            isNutrition[0] = true
                        }

                } else {
                    // Tabs are only added here when the server sent none.
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Video")
                        tabLayout.d(tab)

                    }
                    // A video makes Video the first detail, and setting the flag stops any later
                    // section from being auto-opened.
                    isNutrition[0] = true
                    val product = ProductDto()
                    product.let {
                        it.title = "Video"
                        it.tabName = "Video"
                        detailList.add(it)
                    }
                }

                if (this@ProductDetailFragment.product.nutritions != null
                    && this@ProductDetailFragment.product.nutritions!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Nutrition")
                        tabLayout.d(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.subtitle
                    detail.tabName = "Nutrition"
                    detailList.add(detail)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_nutrition_fact).visibility = View.GONE
                    if (!isNutrition[0] && this@ProductDetailFragment.product.recipes != null) {
                        if (this@ProductDetailFragment.product.recipes!!.size > 0) {
                            if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                                currentTab = "Recipes"
                                view!!.findViewById<LinearLayout>(R.id.ll_recipes).performClick()
                                isNutrition[0] = true
                            }
                        }
                    }
                }

                if (this@ProductDetailFragment.product.recipes != null
                    && this@ProductDetailFragment.product.recipes!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Recipes")
                        tabLayout.d(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.badge
                    detail.tabName = "Recipes"
                    detailList.add(detail)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_recipes).visibility = View.GONE
                    // Source is auto-opened here only when nutritions is null; an empty nutritions
                    // list is handled by the next branch, which also requires no video.
                    if (!isNutrition[0]
                        && !this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()
                        && this@ProductDetailFragment.product.nutritions == null) {
                        currentTab = "Source"
                        view!!.findViewById<LinearLayout>(R.id.ll_source).performClick()
                        isNutrition[0] = true
                    } else if (this@ProductDetailFragment.product.nutritions != null
                        && this@ProductDetailFragment.product.nutritions!!.size == 0) {
                        if (this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                            currentTab = "Source"
                            view!!.findViewById<LinearLayout>(R.id.ll_source).performClick()
                            isNutrition[0] = true
                        }
                    }
                }

                if (this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_source).visibility = View.GONE
                    if (!isNutrition[0] && !this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()) {
                        // Brand is opened only when recipes, nutritions and video are all absent
                        // or empty.
                        if ((this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()) {
                            currentTab = "Brand"
                            view!!.findViewById<LinearLayout>(R.id.ll_brand).performClick()
                            isNutrition[0] = true
                        }
                    }
                } else {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Source")
                        tabLayout.d(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.position
                    detail.tabName = "Source"
                    detailList.add(detail)
                }

                if (this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_brand).visibility = View.GONE
                    if (!isNutrition[0] && this@ProductDetailFragment.product.coupons != null) {
                        if (this@ProductDetailFragment.product.coupons!!.size > 0
                            && (this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()
                            && this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                            currentTab = "Coupon"
                            view!!.findViewById<LinearLayout>(R.id.ll_coupon).performClick()
                            isNutrition[0] = true
                        }
                    }
                } else {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Brand")
                        tabLayout.d(tab)
                    }
                    val detail = ProductDto()
                    detail.title = urls.productTab?.tabDescription
                    detail.tabName = "Brand"
                    detailList.add(detail)
                }

                if (this@ProductDetailFragment.product.coupons != null
                    && this@ProductDetailFragment.product.coupons!!.size != 0) {
                    if (tabs.size == 0) {
                        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                        val tab = tabLayout.newTab()
                        tab.q("Coupons")
                        tabLayout.d(tab)
                    }
                    val detail = ProductDto()
                    detail.title = "Coupons"
                    detail.tabName = "Coupons"
                    detailList.add(detail)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
                    if (!isNutrition[0]
                        && this@ProductDetailFragment.product.brandInfo.isNullOrEmpty()
                        && this@ProductDetailFragment.product.undefinedItems != null) {
                        if (this@ProductDetailFragment.product.undefinedItems!!.size > 0
                            && (this@ProductDetailFragment.product.recipes == null
                                    || this@ProductDetailFragment.product.recipes!!.size == 0)
                            && (this@ProductDetailFragment.product.nutritions == null
                                    || this@ProductDetailFragment.product.nutritions!!.size == 0)
                            && this@ProductDetailFragment.product.publicId.isNullOrEmpty()
                            && this@ProductDetailFragment.product.sourceInfo.isNullOrEmpty()) {
                            // The first undefined item's title becomes the current tab; a null
                            // title throws here.
                            currentTab = this@ProductDetailFragment.product.undefinedItems!![0].title!!
                            view!!.findViewById<LinearLayout>(R.id.ll_undefine).performClick()
                            isNutrition[0] = true
                        }
                    }
                }

                if (this@ProductDetailFragment.product.undefinedItems != null) {
                    if (this@ProductDetailFragment.product.undefinedItems!!.size != 0) {
                        val size = this@ProductDetailFragment.product.undefinedItems!!.size
                        // Each undefined item gets its own detail entry, with index i as its
                        // position in undefinedItems. It shares the undefined label as tabName, so
                        // the matching loop can tell the items apart by index.
                        for (i in 0 until size) {
                            val detail = ProductDto()
                            detail.tabName = requireContext().getString(R.string.undefine)
                            if (tabs.size == 0) {
                                val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                                val tab = tabLayout.newTab()
                                tab.q(this@ProductDetailFragment.product.undefinedItems!![i].title?.capitalize())
                                tabLayout.d(tab)
                            }
                            detail.title = this@ProductDetailFragment.product.undefinedItems!![i].title
                            detail.index = i
                            detailList.add(detail)
                            // If nothing was opened earlier, currentTab ends up as the last
                            // undefined item's title.
                            if (!isNutrition[0]) {
                                currentTab = this@ProductDetailFragment.product.undefinedItems!![i].title!!
                            }
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_undefine).visibility = View.GONE
                    }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_undefine).visibility = View.GONE
                }

                // With server-defined tabs, the tabs follow that order and are matched to the collected details.
                tabDetailList.clear()
                // With server-defined tabs, tabs are created only in this loop and follow the
                // server's order. Each server tab takes the first detail whose tabName equals its
                // type, ignoring case. Failing that, it takes an untaken undefined entry whose
                // tabName plus its 1-based index matches, e.g. index 1 matches the undefined label
                // followed by "2".
                if (tabs.size > 0) {
                    val size = tabs.size
                    for (i in 0 until size) {
                        val tabInfo = tabs[i]
                        val size1 = detailList.size
                        var j = 0
                        while (j < size1) {
                            val detail = detailList[j]
                            if (tabInfo.type.equals(detail.tabName, true)) {
                                val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                                val tab = tabLayout.newTab()
                                tab.q(tabInfo.title!!.capitalize())
                                tabLayout.d(tab)
                                tabDetailList.add(detail)
                                if (!isTabSelected) {
                                    selectTab(tabInfo.type!!)
                                }
                                break
                            }
                            // isTabAdded keeps one undefined entry from being matched by two
                            // server tabs.
                            if (!tabInfo.type.equals(detail.tabName + (detail.index + 1), true)
                                || detailList[j].isTabAdded) {
                                j++
                                continue
                            }
                            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                            val tab = tabLayout.newTab()
                            tab.q(tabInfo.title!!.capitalize())
                            tabLayout.d(tab)
                            detail.isTabAdded = true
                            detailList[j].isTabAdded = true
                            detailList[j] = detail
                            tabDetailList.add(detail)
                            if (!isTabSelected) {
                                isTabSelected = true
                                currentTab = tabInfo.title!!
                            }
                            break
                        }
                    }
                    // Undefined entries that no server tab named get appended after the
                    // server-ordered tabs, in detailList order.
                    val size1 = detailList.size
                    for (i in 0 until size1) {
                        if (detailList[i].tabName.equals(requireContext().getString(R.string.undefine), true)
                            && !detailList[i].isTabAdded) {
                            Log.i("===", "===" + detailList[i].title)
                            if (!isTabSelected) {
                                isTabSelected = true
                            }
                            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
                            val tab = tabLayout.newTab()
                            tab.q(detailList[i].title!!.capitalize())
                            tabLayout.d(tab)
                            tabDetailList.add(detailList[i])
                            detailList[i].isTabAdded = true
                        }
                    }
                } else {
                    // Without server tabs, every detail goes in, including the product itself at
                    // position 0.
                    tabDetailList.addAll(detailList)
                }
                detailAdapter?.setTitle(getDetailTitle())
                detailAdapter?.notifyDataSetChanged()
                // Second 100 ms delay, so the scroll happens after the adapter has laid out the
                // new entries.
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.rv_detail).scrollToPosition(detailList.size - 1)
                }, 100)
                // The pager comes after the tabs, because TabPagerAdapter takes its page count
                // from the tab layout.
                setUpViewPager()
                setUpTabLayout(view!!.findViewById<TabLayout>(R.id.tabLayout))
            }, 100)

        } catch (e: Exception) {
            // Hides the shimmer so the loading placeholder doesn't stay up after a failure in the
            // synchronous part.
            e.printStackTrace()
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
        }

    }

    private inner class TabPagerAdapter(fm: FragmentManager) : androidx.fragment.app.q(fm) {

        override fun d(): Int {
            // Returns 0 pages while there is no view or no tab layout.
            if (view?.findViewById<TabLayout>(R.id.tabLayout) == null) {
                return 0
            }
            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
            return tabLayout.tabCount
        }

        // POSITION_NONE: every page is rebuilt when the data set changes
        override fun e(`object`: Any): Int {
            return -2
        }

        override fun s(position: Int): Fragment {
            // Every position gets a new TabFragment with no arguments, so the page itself doesn't
            // depend on the position.
            return TabFragment()
        }
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance of this fragment.
         */
        var flag = false
    }

}
