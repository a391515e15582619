/*
 * Builds one pager page per step, filling its two text views from the step and loading an image
 * from baseUrl joined with the step's caption. The list passed in is cast rather than copied, so
 * the caller's ArrayList is the live data behind the page count. baseUrl must be assigned before
 * pages are instantiated.
 */
package com.it.wiseupfood.tutorial.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.UrlDto

class TutorialAdapter(
    private val context: Context,
    list: List<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps>
) : PagerAdapter() {

    private var inflater: LayoutInflater? = null
    private var steps: ArrayList<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps> = arrayListOf()
    var baseUrl = ""

    init {
        // The cast throws ClassCastException unless the caller passes an ArrayList, and later
        // changes to that list change getCount.
        steps = list as ArrayList<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps>
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Assumes the root of item_tutorial is a LinearLayout, matching the view that
        // instantiateItem returns.
        container.removeView(`object` as LinearLayout)
    }

    override fun getCount(): Int {
        return steps.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = LayoutInflater.from(context)
        val itemView = inflater!!.inflate(R.layout.item_tutorial, container, false)
        container.addView(itemView)

        val ivTutorial: SimpleDraweeView = itemView.findViewById(R.id.iv_tutorial)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_message)

        tvTitle.text = steps[position].title
        tvDesc.text = steps[position].image
        tvDesc.ellipsize = TextUtils.TruncateAt.END

        // caption!! throws on null, and an empty caption leaves the image unset; baseUrl and
        // caption are concatenated with no separator added.
        if (steps[position].caption!!.isNotEmpty() && ivTutorial != null) {
            ivTutorial.setImageURI(baseUrl + steps[position].caption)
        }

        return itemView
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
