/*
 * Full-screen viewer that loads one image URL with Picasso into a zoomable TouchImageView.
 * onCreate reads the URL and a type string from the arguments. onViewCreated hides the bottom
 * navigation, wires the close button, pads the root below the status bar and starts the load.
 * Child views come from an id-to-view cache. onDestroyView clears that cache, restores the
 * navigation and reports RESULT_OK to any target fragment.
 */
package com.it.wiseupfood.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.view.TouchImageView
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.squareup.picasso.Picasso
import java.util.HashMap

class PhotoZoomFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created lazily by findCachedView; its entries belong to the current view hierarchy only.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var imageUrl: String = ""

    private var rootView: View? = null
    private var imageType: String = ""

    private fun hideBottomNavigation() {
        if (activity == null) {
            return
        }
        (activity as MainActivity).setNavigationVisibility(View.GONE)
        hideKeyboard()
    }

    /**
     * Returns null when there is no fragment view. A null lookup result is stored but retried on
     * the next call, since only non-null entries are reused.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * The clicked view is matched against the cached close button; only that button is handled,
     * and it triggers the activity's back handling.
     */
    override fun onClick(v: View) {
        if (v != null) {
            when (v) {
                findCachedView(R.id.ivCross) as ImageView? -> {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A key that is present with a null value makes the !! throw.
            if (requireArguments().containsKey("image")) {
                imageUrl = requireArguments().getString("image")!!
            }
            if (requireArguments().containsKey("type")) {
                imageType = requireArguments().getString("type")!!
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        if (rootView != null) {
            // Detach the previously created view before it is inflated again
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
        // If inflation throws, the exception is swallowed and the earlier, now detached, view or
        // null is returned.
        try {
            rootView = inflater.inflate(R.layout.photo_zoom, container, false)
        } catch (e: Exception) {

        }
        return rootView
    }

    override fun onDestroyView() {
        if (activity != null) {
            (activity as MainActivity).updateNavigationVisibility()
        }
        // Runs on every view teardown, not only after the close button, and always reports
        // RESULT_OK with an empty Intent.
        if (targetFragment != null && targetRequestCode != 0) {
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
        }
        super.onDestroyView()
        // Cleared once the view is gone so later lookups cannot return views from the old
        // hierarchy.
        clearCache()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        ((findCachedView(R.id.ivCross)) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.rllMain) as RelativeLayout).setPadding(0, getStatusBarHeight(), 0, 0)
        try {
            // The coupon type only changes the background and still loads with the product
            // placeholder.
            if (imageType == "coupon") {
                (findCachedView(R.id.rllMain) as RelativeLayout).setBackgroundColor(resources
                    .getColor(R.color.qr_bg_color))
            }
            // Only the user type uses user_default as placeholder and error image; every other
            // type uses product_default_no.
            if (imageType == "user") {
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.user_default)
                    .error(R.drawable.user_default)
                    .into((findCachedView(R.id.ivPhoto)) as TouchImageView)
            } else {
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.product_default_no)
                    .error(R.drawable.product_default_no)
                    .into((findCachedView(R.id.ivPhoto)) as TouchImageView)
            }
        } catch (e: NullPointerException) {
            // A missing ivPhoto fails its non-null cast with a NullPointerException, which is only
            // logged and leaves no image shown.
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }
}
