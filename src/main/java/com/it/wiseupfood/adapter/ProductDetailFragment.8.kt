package com.it.wiseupfood.adapter

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.b0
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.ViewIds
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.dialog.FeedbackDialog
import com.it.wiseupfood.di.members.PhotoFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.features.more.HomeViewModel
import java.util.ArrayList
import java.util.HashMap

/**
 * Product detail screen. It handles back, share, image zoom, like, feedback and the switching of
 * the detail tabs. One tab is selected at a time, and titleView, selectedIndicator and
 * recyclerView hold the selected tab's title, indicator and list.
 */
class ProductDetailFragment : PhotoFragment() , View.OnClickListener {

    private var position2: Int = 0
    private var recyclerView: RecyclerView? = null
    private var viewCache: HashMap<*, *>? = null
    private var titleView: TextView? = null
    private var selectedIndicator: ImageView? = null
    private lateinit var viewModelFactory: b0.b_2
    private var productId: String? = null
    private var productName: String? = null
    private lateinit var nutritions: java.util.ArrayList<ProductDto.Nutrition>
    private lateinit var product: ProductDto
    private lateinit var coupons: java.util.ArrayList<ProductDto.Coupon>
    private lateinit var urls: UrlDto
    private var videoAdapter: VideoAdapter? = null
    /**
     * This is an elapsedRealtime timestamp in milliseconds, so wall-clock changes do not affect
     * the share throttle.
     */
    private var lastShareClickTime: Long = 0
    private lateinit var imageBaseUrl: String
    /**
     * The view model is built on first access from this fragment's own store, and the factory is
     * read only then. viewModelFactory must be assigned before the first use of viewModel, or the
     * lateinit access throws.
     */
    private val viewModelLazy: Lazy<HomeViewModel> = createViewModelLazy(HomeViewModel::class, {
        viewModelStore
    }, {
        viewModelFactory
    })
    private var country: String? = null
    private var brand: String? = null

    private val viewModel: HomeViewModel
        get() = viewModelLazy.value

    /**
     * The page count follows the tab count of the TabLayout in this fragment's view. It is 0 while
     * the view does not exist or has no tab layout.
     */
    private inner class TabPagerAdapter(fragmentManager: androidx.fragment.app.m) : androidx.fragment.app.q(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return SourceDetailFragment()
        }

        override fun getCount(): Int {
            return if (view?.findViewById<TabLayout>(ViewIds.tabLayout) == null) {
                0
            } else {
                view!!.findViewById<TabLayout>(ViewIds.tabLayout).tabCount
            }

        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on each data change, so every
         * page is a new SourceDetailFragment.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.iv_share -> {
                // Ignore repeated share taps within three seconds
                if (SystemClock.elapsedRealtime() - lastShareClickTime < 3000) {
                    return
                }
                // The time is recorded only for a tap that goes through, so the window runs from
                // the last accepted share and not from the last tap.
                lastShareClickTime = SystemClock.elapsedRealtime()

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is the snapchat URL with the product id appended. In Kotlin
                // string concatenation a null part appears as the text "null". urls is lateinit
                // and throws if it has not been set.
                intent.putExtra(Intent.EXTRA_TEXT, urls.urls?.snapchat + this.productId)
                startActivity(Intent.createChooser(intent, "Share via"))
            }
            R.id.iv_product -> {
                // Zoom opens only when the product has an image path. The full address is
                // imageBaseUrl followed by that path.
                if (!product.image.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("image", imageBaseUrl + product.image)
                    bundle.putString("type", "product")
                    val photoZoomFragment = PhotoZoomFragment()
                    photoZoomFragment.arguments = bundle
                    addFragmentWithFade(R.id.container, photoZoomFragment, "PictureZoomFragment")
                }
            }

            R.id.iv_like -> {
                // Liking needs a non-guest user and a non-empty session token. Anyone else gets a
                // login prompt and no request is made.
                if (!MoreFragment.isGuest() && !appSession.token.isNullOrEmpty()) {
                    showProgressDialog()
                    // Each tap toggles the current state. A liked product is un-liked, and any
                    // other product is liked.
                    if (product.isLiked()) {
                        viewModel.disLikeUser(product.id.toString(), 0)
                    } else {
                        viewModel.likeUser(product.id.toString(), 0)
                    }
                } else {
                    showMessageDialog(
                        requireActivity(),
                        requireActivity().getString(R.string.whoops),
                        "Please Login to add Favorites"
                    )
                }
            }
            // The tab handlers all follow one order. They restore the previous title to white,
            // hide the previous indicator and list, and only then overwrite the fields with the
            // new tab's views. If the fields are reassigned first, the old tab stays highlighted.
            // The fields must be set before the first tab click, or the !! calls throw.
            R.id.ll_nutrition_fact -> {
                requireView().findViewById<RecyclerView>(ViewIds.rv_nutrition).visibility = View.VISIBLE
                // The serving box appears only on the nutrition tab and only when serving is
                // non-empty. For example, serving "100" and servingUnit "g" show "100g".
                if (!product.serving.isNullOrEmpty()) {
                    requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.tv_serving_value).text =
                        product.serving + product.servingUnit
                }
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_nutrition)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_nutrition)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_nutrition).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_nutrition_fact)
                selectedIndicator = requireView().findViewById(ViewIds.vi_nutrition)
                // When the selected list is already this tab's list, this hides it, so the VISIBLE
                // set below is what keeps it shown.
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_nutrition)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.ll_coupon -> {
                requireView().findViewById<RecyclerView>(ViewIds.rv_coupon).visibility = View.VISIBLE
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_coupon)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_coupon)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_coupon).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_coupon)
                selectedIndicator = requireView().findViewById(ViewIds.vi_coupon)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_coupon)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.ll_video -> {
                requireView().findViewById<RecyclerView>(ViewIds.rv_video).visibility = View.VISIBLE
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tvVideo)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tvVideo)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_video).visibility = View.VISIBLE
                selectedIndicator = requireView().findViewById(ViewIds.vi_video)
                requireView().findViewById<LinearLayout>(ViewIds.ll_video)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_video)
                recyclerView!!.visibility = View.VISIBLE
            }
            R.id.ll_recipes -> {
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                if (!product.serving.isNullOrEmpty()) {
                    requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE
                    requireView().findViewById<TextView>(ViewIds.tv_serving_value).text =
                        product.serving + product.servingUnit
                }
                requireView().findViewById<RecyclerView>(ViewIds.rv_recipes).visibility = View.VISIBLE

                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_recipes)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_recipes)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_recipe).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_recipes)
                selectedIndicator = requireView().findViewById(ViewIds.vi_recipe)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_recipes)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.ll_source -> {
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                requireView().findViewById<RecyclerView>(ViewIds.rv_source).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_source)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_source)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_source).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_source)
                selectedIndicator = requireView().findViewById(ViewIds.vi_source)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_source)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.ll_undefine -> {
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                requireView().findViewById<RecyclerView>(ViewIds.rv_undefine).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_undefine)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_undefine)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_undefine).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_undefine)
                selectedIndicator = requireView().findViewById(ViewIds.vi_undefine)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_undefine)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.ll_brand -> {
                requireView().findViewById<RoundLinearLayout>(ViewIds.ll_Serving).visibility = View.GONE

                requireView().findViewById<RecyclerView>(ViewIds.rv_brand).visibility = View.VISIBLE
                titleView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(ViewIds.tv_brandView)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.button_color))
                titleView = requireView().findViewById(ViewIds.tv_brandView)
                selectedIndicator!!.visibility = View.GONE
                requireView().findViewById<ImageView>(ViewIds.vi_brand).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_brand)
                selectedIndicator = requireView().findViewById(ViewIds.vi_brand)
                recyclerView!!.visibility = View.GONE
                recyclerView = requireView().findViewById(ViewIds.rv_brand)
                recyclerView?.visibility = View.VISIBLE
            }
            R.id.tvButton -> {
                // Feedback has the same login rule as liking. The dialog opens only for a
                // non-guest user with a token.
                if (!MoreFragment.isGuest() && !appSession.token.isNullOrEmpty()) {
                    val alert = FeedbackDialog(requireActivity(), "", "")
                    alert.setListener(object : FeedbackDialog.FeedbackListener {
                        override fun onSubmit(description: String) {
                            // Only an empty string fails this check, so a description of spaces
                            // alone is sent. The checks run in this order: empty text first, then
                            // network, then submit.
                            if (description.isEmpty()) {
                                val messageList = ArrayList<String>()
                                messageList.add(resources.getString(R.string.enter_your_comment))
                                showMessageListDialog(
                                    requireActivity(), resources.getString(R.string.whoops),
                                    resources.getString(R.string.validation_sub_title), messageList
                                )
                            } else if (!utilities.isNetworkAvailable()) {
                                showMessageDialog(
                                    requireActivity(),
                                    resources.getString(R.string.whoops),
                                    resources.getString(R.string.network_error)
                                )
                            } else {
                                // The request body carries the text under the single key
                                // "description", and the locality is sent alongside it.
                                val hashMap = HashMap<String, String>()
                                hashMap["description"] = description
                                viewModel.submitProductFeedback(
                                    getLocality(),
                                    hashMap
                                )
                            }
                        }
                    })
                    alert.show()
                } else {
                    showMessageDialog(
                        requireActivity(), requireActivity().getString(R.string.whoops),
                        "Please login to send feedback"
                    )

                }
            }
        }
    }

}
