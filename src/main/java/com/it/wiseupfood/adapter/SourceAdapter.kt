package com.it.wiseupfood.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.devs.readmoreoption.ReadMoreOption
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundRelativeLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ClickListener
import com.it.wiseupfood.util.ClickListener.ClickCallback

/**
 * Binds each ProductDto into the source_fragment layout. The product list must not be null,
 * because init dereferences it with !! and throws otherwise.
 */
class SourceAdapter(
    context: Context,
    private var productList: ArrayList<ProductDto>?,
    urlDto: UrlDto,
    clickCallback: ClickCallback
) : RecyclerView.Adapter<SourceAdapter.SourceViewHolder>() {

    private var callback: TabCallback? = null
    private var fragment: Fragment? = null
    private var products: ArrayList<ProductDto> = ArrayList()
    private val context: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The tabs of the most recently bound row. Each bind gives its row a new list, which that
     * row's pager adapter and tab listener keep, so rows bound later do not change them.
     */
    private var tabItems: java.util.ArrayList<ProductDto.Traceability> = ArrayList()
    /**
     * Holds at most one entry, the traceability of the chosen tab in the most recently bound row.
     * That row's inner adapter is built on this same list, so clearing it, adding to it and then
     * calling notifyDataSetChanged updates that adapter in place.
     */
    private var selectedTraceability: java.util.ArrayList<ProductDto.Traceability> = ArrayList()
    private var allTraceability: java.util.ArrayList<ProductDto.Traceability> = ArrayList()
    private var urlDto: UrlDto = UrlDto()

    private var innerAdapter: TraceabilityAdapter? = null
    private var selectedPosition: Int = 0

    private var itemClickListener: ClickCallback = clickCallback

    init {
        products = productList!!
        this.urlDto = urlDto
    }


    /**
     * measure(0, 0) passes an unspecified spec, so each child reports its natural width, and this
     * returns the sum of those widths.
     */
    private fun measureTabsWidth(tabLayout: TabLayout): Int {
        var width = 0
        for (i in 0 until tabLayout.childCount) {
            val child = tabLayout.getChildAt(i)
            child.measure(0, 0)
            width += child.measuredWidth
        }
        return width
    }

    // Fixed tabs when they all fit on screen, scrollable otherwise
    fun setTabModeByWidth(tabLayout: TabLayout) {
        val tabsWidth = measureTabsWidth(tabLayout)
        // For example, tabs of 900px on a 1080px-wide screen are fixed, while 1200px of tabs
        // scroll.
        tabLayout.tabMode = if (tabsWidth <= context.resources.displayMetrics.widthPixels)
            TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
    }

    /**
     * level1 is ignored. level2 must be a valid index into tabItems. When a callback is set, that
     * tab's name must be non-null.
     */
    fun selectPosition(level1: Int, level2: Int) {
        selectedPosition = level2
        if (callback != null) {
            callback!!.bind(tabItems[level2].name!!)
        } else {
            selectedTraceability.clear()
            selectedTraceability.add(tabItems[level2])
            if(innerAdapter!=null)
                innerAdapter!!.notifyDataSetChanged()
        }
    }

    inner class SourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val videoLayout: RoundRelativeLayout? = itemView.findViewById(R.id.rll_video)
        val topView: View? = itemView.findViewById(R.id.view_top_traceability)
        val nameText: TextView? = itemView.findViewById(R.id.tv_name)
        val locationText: TextView? = itemView.findViewById(R.id.tvLocation)
        val locationLabel: TextView? = itemView.findViewById(R.id.tvLocationText)
        val pinIcon: ImageView? = itemView.findViewById(R.id.iv_pin)
        val aboutText: TextView? = itemView.findViewById(R.id.tvAbout)
        val sustainabilityView: View? = itemView.findViewById(R.id.viewSustainability)
        val sustainabilityText: TextView? = itemView.findViewById(R.id.tvSustainability)
        val descriptionText: TextView? = itemView.findViewById(R.id.description)
        val traceabilityTitle: TextView? = itemView.findViewById(R.id.tv_traceability)
        val videoTime: TextView? = itemView.findViewById(R.id.videoTime)
        val videoPause: ImageView? = itemView.findViewById(R.id.video_pause)
        val videoView: ImageView? = itemView.findViewById(R.id.video_view)
        val more: LinearLayout? = itemView.findViewById(R.id.ll_more)
        val minusPlusButton: ImageView? = itemView.findViewById(R.id.iv_minus_plus)
        val containsLayout: LinearLayout? = itemView.findViewById(R.id.ll_contains)
        val traceabilityList: RecyclerView? = itemView.findViewById(R.id.rv_traceability)
        val tabLayout: TabLayout? = itemView.findViewById(R.id.tabLayout)
        val tabViewPager: ViewPager? = itemView.findViewById(R.id.viewPager)

        init {
            // Pages are tagged by their pager's id in the activity's fragment manager, so each
            // row's pager gets its own id.
            tabViewPager?.id = View.generateViewId()
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: SourceViewHolder, position: Int) {
        val product: ProductDto? = products[position]

        if (!product!!.imageName.isNullOrEmpty()) {

            // Kotlin's nullable plus turns a missing directory or name into the text "null", so
            // these strings are never null or empty.
            val icon = urlDto.directories?.iconDir + product.imageName

            val video = urlDto.directories?.videoDir + product.thumbnailName

            if (!icon.isNullOrEmpty()) {
                try {
                    if (video.isNullOrEmpty()) {
                        holder.videoPause!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Plain images get no pause overlay once the thumbnail has loaded
                var isImage  = false
                // The extension starts after the first dot, so "a.b.png" gives "b.png", which
                // still matches "png". A name that starts with a dot gives "" and is treated as a
                // non-image. The match ignores case.
                val dotIndex = product.imageName!!.indexOf('.')
                val extType = if (dotIndex > 0) product.imageName!!.substring(dotIndex + 1) else ""

                if ((extType.endsWith("png", true) || extType.endsWith("jpeg", true) || extType.endsWith("jpg", true) || extType.endsWith("gif", true))) {
                    isImage = true
                }

                Picasso.get().load(video)
                    .placeholder(R.drawable.video_default)
                    .error(R.drawable.video_default)
                    .into(holder.videoView, object : Callback {
                        override fun onSuccess() {
                            // isImage is captured at bind time, so the pause overlay appears only
                            // for names without an image extension.
                            if (holder.videoPause != null && !isImage)
                                holder.videoPause!!.visibility = View.VISIBLE
                        }

                        override fun onError(e: Exception) {
                            if (holder.videoPause != null)
                                holder.videoPause!!.visibility = View.GONE
                        }
                    })
            } else {
                holder.videoLayout!!.visibility = View.VISIBLE
            }
        } else {
            holder.videoLayout!!.visibility = View.VISIBLE
        }

        // Surrounding whitespace is dropped. A null or empty name shows R.string.na.
        holder.nameText!!.text =
            if (!product.name.isNullOrEmpty()) product.name!!.trim() else context.getString(
                R.string.na
            )

        if (!product.location.isNullOrEmpty()) {
            holder.pinIcon?.visibility = View.VISIBLE
            // Rows are recycled, so the old text is cleared before appending. Otherwise earlier
            // locations would pile up.
            holder.locationText!!.text = ""
            // The bold black style covers only the prefix. With SPAN_EXCLUSIVE_EXCLUSIVE, text
            // appended after it stays unstyled.
            val spannableString = SpannableString("Location: ")
            val fcAbout = ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.text_color_black
                )
            )
            spannableString.setSpan(
                fcAbout,
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.locationText!!.append(spannableString)
            holder.locationText!!.append("${product.location}")
            holder.locationLabel!!.visibility = GONE

        } else {
            holder.locationLabel!!.visibility = GONE
            holder.pinIcon?.visibility = GONE
            holder.locationText!!.text = context.getString(R.string.na)
        }

        if (!product.about.isNullOrEmpty()) {
            val readMoreOption: ReadMoreOption? =
                ReadMoreOption.Builder(context).textLength(2, ReadMoreOption.TYPE_LINE)
                    .moreLabel("Read More").lessLabel("  " + "Read Less")
                    .moreLabelColor(
                        ContextCompat.getColor(
                            context,
                            R.color.green_color
                        )
                    )
                    .lessLabelColor(
                        ContextCompat.getColor(
                            context,
                            R.color.green_color
                        )
                    )
                    .labelUnderLine(false).expandAnimation(true)
                    .build()

            // The about text is rendered as HTML.
            readMoreOption?.addReadMoreTo(holder.aboutText, Html.fromHtml(product.about))
            holder.aboutText!!.visibility = View.VISIBLE
        } else {
            holder.aboutText!!.text = context.getString(R.string.na)
            holder.aboutText!!.visibility = View.GONE
        }

        // These three views are always hidden in this adapter.
        holder.sustainabilityView!!.visibility = GONE
        holder.sustainabilityText!!.visibility = GONE
        holder.descriptionText!!.visibility = GONE

        // The first tab's traceability is shown first. Each bind creates new tab and selected
        // lists and a new inner adapter on the selected list, so other rows keep their own.
        tabItems = ArrayList()
        if (products[position].traceabilities != null && products[position].traceabilities!!.size > 0) {
            tabItems.addAll(products[position].traceabilities!!)
            selectedTraceability = ArrayList()
            selectedTraceability.add(tabItems[0])
            innerAdapter =
                TraceabilityAdapter(context, selectedTraceability)
            holder.traceabilityList?.layoutManager = LinearLayoutManager(context)
            holder.traceabilityList?.adapter = innerAdapter
            holder.minusPlusButton?.visibility = View.VISIBLE
            holder.traceabilityTitle?.visibility = View.VISIBLE
            holder.traceabilityTitle?.text = product.traceabilityTitle
            holder.topView?.visibility = View.VISIBLE
            allTraceability.addAll(tabItems)
        } else {
            holder.minusPlusButton?.visibility = View.GONE
            holder.traceabilityTitle?.visibility = View.GONE
            holder.topView?.visibility = View.GONE
        }
        // The position is captured at bind time and reported with -1 as the second index.
        holder.videoView!!.setOnClickListener { view ->
            ClickListener(position, -1, getItemClickListener()).onClick(view)
        }

        // The current icon tells whether the section is expanded or collapsed
        holder.minusPlusButton?.setOnClickListener {
            // A minus icon means the section is expanded. Tapping collapses it and shows the plus
            // icon, and tapping again reverses this.
            if (holder.minusPlusButton?.drawable?.constantState!!.equals(context.resources.getDrawable(
                    R.drawable.ic_minus_product_green
                ).constantState)
            ) {
                holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_product_green))
                holder.containsLayout?.visibility = GONE
            } else {
                holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_minus_product_green))
                holder.containsLayout?.visibility = VISIBLE
            }
        }

        // A recycled row drops the tab listener of its previous product.
        holder.tabLayout!!.clearOnTabSelectedListeners()
        for (i in 0 until tabItems.size) {
            holder.tabLayout!!.addTab(holder.tabLayout!!.newTab().setText(tabItems[i].name))
        }

        holder.tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // The context must be an AppCompatActivity, or this cast throws.
        val supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
        val adapter = TraceabilityPagerAdapter(supportFragmentManager, tabItems)
        holder.tabViewPager?.adapter = adapter
        // setupWithViewPager rebuilds the tabs from the pager's page titles, which are read from
        // tabItems.
        holder.tabLayout!!.setupWithViewPager(holder.tabViewPager)
        // Keeps every tab's page alive. ViewPager raises any value below 1 to 1, so zero tabs
        // still keeps one page.
        holder.tabViewPager?.offscreenPageLimit = tabItems.size
        setTabModeByWidth(holder.tabLayout!!)
        holder.tabViewPager?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(holder.tabLayout!!)
        )

        // A selected tab syncs the pager and shows its traceability in this row's inner list.
        val rowTabs = tabItems
        val rowTraceability = selectedTraceability
        holder.tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                holder.tabViewPager?.currentItem = tab.position
                rowTraceability.clear()
                rowTraceability.add(rowTabs[tab.position])
                holder.traceabilityList?.adapter?.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SourceViewHolder {
        val v = inflater.inflate(R.layout.source_fragment, parent, false)
        return SourceViewHolder(v)
    }


    public fun getItemClickListener(): ClickCallback {
        return itemClickListener
    }

    inner class TraceabilityPagerAdapter(fm: FragmentManager, private val tabItems: List<ProductDto.Traceability>) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            return "${tabItems[position].name}"
        }

        /**
         * Each page is a new SourceDetailFragment with no arguments. If constructing it throws,
         * the stored fragment is returned instead, and that fragment must then be non-null.
         */
        override fun getItem(position: Int) = try {
            SourceDetailFragment()
        } catch (e: Exception) {
            e.printStackTrace()
            getFragment()!!
        }

        override fun getCount() = tabItems.size


    }

    fun getFragment(): Fragment? {
        return fragment
    }

    fun getInnerAdapter(): TraceabilityAdapter?{
        return innerAdapter
    }

    fun setUrlDto(urlDto: UrlDto) {
        this.urlDto = urlDto
    }

    fun setLabel(labelColor: String) {

    }
}
