/*
 * Binds a list of products into expandable rows, each with a name, a two-line collapsible
 * description, an image, and a tab bar paired with a pager of fragments for the product's titles.
 * onBindViewHolder copies one product's titles, fills a nested description list from the first
 * title, builds the tabs and pager, and registers a tab listener. When a tab is chosen, that
 * listener swaps the header image, subtitle, page and description list. urlDto supplies the
 * directory prefix for non-empty image names, and selectedTab and descriptionAdapter reflect
 * whichever row was bound or tapped last. The context must be an AppCompatActivity, because pages
 * are hosted by its fragment manager.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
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
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ClickListener
import com.devs.readmoreoption.ReadMoreOption

class UndefineAdapter(
    context: Context,
    private val items: ArrayList<ProductDto.Undefine>?,
    val onItemClickListener: ClickListener.ClickCallback
) : RecyclerView.Adapter<UndefineAdapter.UndefineViewHolder>() {

    /**
     * Backing list for the rows; init points it at the same list object passed as items, not a
     * copy.
     */
    private var products: ArrayList<ProductDto.Undefine> = ArrayList()
    var fallbackFragment: Fragment? = null
        private set
    var descriptionAdapter: ProductDescriptionAdapter? = null
        private set
    private var callback: TitleCallback? = null
    /**
     * Public and replaceable; its directories' avatarDir is put in front of every non-empty
     * product and title image name when a row is bound or a tab is selected.
     */
    var urlDto: UrlDto = UrlDto()
    /**
     * Index of the last tab whose title had an image, set at bind to 0 when the first title has
     * one; tabs without an image leave it unchanged.
     */
    var selectedTab: Int = 0
        private set

    private val inflater: LayoutInflater
    private val context: Context

    init {
        this.inflater = LayoutInflater.from(context)
        this.context = context
        // items must not be null here, or construction throws.
        this.products = items!!
    }

    private fun measureTabsWidth(tabLayout: TabLayout): Int {
        var totalWidth = 0
        // Sum the measured widths of the layout's children.
        for (i in 0 until tabLayout.childCount) {
            val child: View = tabLayout.getChildAt(i)
            // A measure spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
            // width rather than one limited by the parent.
            child.measure(0, 0)
            totalWidth += child.measuredWidth
        }
        return totalWidth
    }

    /**
     * Method to update the TabMode based on tab contents.
     *
     * @param tabLayout TabLayout.
     */
    fun updateTabMode(tabLayout: TabLayout) {
        val totalWidth: Int = measureTabsWidth(tabLayout)
        val screenWidth: Int = context.getResources().getDisplayMetrics().widthPixels
        // Example: children measuring 1200 px in total on a 1080-px-wide screen give scrollable
        // tabs, while 900 px gives fixed ones; equal widths stay fixed.
        tabLayout.setTabMode(if (totalWidth > screenWidth) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    fun setLabel(mediaExtend: String) {

    }

    override fun onBindViewHolder( holder: UndefineViewHolder,  position: Int) {
        // With an empty list, getItemCount is 0, so this guard only matters if the list shrinks
        // without a notify.
        if (products.size > 0) {
            val productDto = products[position]
            // capitalize upper-cases only the first character; a null name leaves the text null.
            holder.nameView?.text = productDto.name?.capitalize()

            if (productDto.description.isNullOrEmpty()) {
                holder.descriptionView?.setText(context.getString(R.string.na))
            } else {
                val builder = ReadMoreOption.Builder(context)
                // Collapses the description to two lines, with the labels below toggling between
                // the short and full text.
                builder.textLength(2, ReadMoreOption.TYPE_LINE)
                builder.moreLabel("Read More")
                builder.lessLabel("  Read Less")
                builder.moreLabelColor(ContextCompat.getColor(context, R.color.green_color))
                builder.lessLabelColor(ContextCompat.getColor(context, R.color.green_color))
                builder.labelUnderLine(false)
                builder.expandAnimation(true)
                // If build() returns null, the description view is left as it was.
                val readMoreOption: ReadMoreOption? = builder.build()
                readMoreOption?.addReadMoreTo(
                    holder.descriptionView,
                    Html.fromHtml( productDto.description?.capitalize())
                )

            }

            if (!productDto.image.isNullOrEmpty()) {
             // Example: an avatarDir ending in "/" and an image "a.png" give that directory
             // followed by "a.png".
             holder.image?.setImageURI( urlDto.directories?.avatarDir.plus(productDto.image))
            } else {
                // Reached only when the image name is null or empty, which is then passed on
                // without a prefix.
                holder.image?.setImageURI( productDto.image)
            }

            holder.image!!.setOnClickListener {
                // A new ClickListener is made on each click with the position captured at bind
                // time and -1, and handed the tapped view.
                ClickListener(
                    position,
                    -1,
                    onItemClickListener
                ).onClick(it)
            }

            holder.titleImage!!.setOnClickListener {
                ClickListener(
                    position,
                    -1,
                    onItemClickListener
                ).onClick(it)
            }

            holder.toggleIcon?.setOnClickListener( View.OnClickListener {
                // The toggle's state is read from its current icon: a drawable sharing the minus
                // icon's constant state means the row is expanded. The icon must already have a
                // drawable, or the !! throws.
                val constant1: Drawable.ConstantState = holder.toggleIcon?.drawable?.constantState!!
                val constant2: Drawable.ConstantState? = context.resources.getDrawable(R.drawable.ic_minus_product).constantState
                // Minus means expanded, so this branch collapses the row: it shows the plus icon
                // and hides the contents. The else branch does the reverse.
                if (constant1.equals(constant2)) {
                    val color: Int = ContextCompat.getColor(context, R.color.text_color_black);
                    holder.moreView?.setTextColor(color)
                    holder.toggleIcon?.setImageDrawable(context.getDrawable(R.drawable.ic_plus_product));
                    holder.containsLayout?.setVisibility(View.GONE);
                } else {
                    val color: Int = ContextCompat.getColor(context, R.color.text_color_black);
                    holder.moreView?.setTextColor(color)
                    holder.toggleIcon?.setImageDrawable(context.getDrawable(R.drawable.ic_minus_product));
                    holder.containsLayout?.setVisibility(View.VISIBLE);
                }
            })

            // Each row keeps its own titles and descriptions, which its pager adapter and tab
            // listener use, so rows bound later do not change them.
            val titles = ArrayList<ProductDto.Undefine.Title>()
            // The product's titles must be non-null and, for the indexing below, hold at least one
            // entry.
            titles.addAll(products[position].titles!!);

            val descriptions = ArrayList<ProductDto.Undefine.Title.Description>()
            // The description list starts from the first title, as the selected tab, the header
            // image and the subtitle below do.
            descriptions.addAll(titles[0].descriptions!!);
            // Built with the last title's name and the shared descriptions list; the tab listener
            // refills that same list in place rather than making a new adapter.
            descriptionAdapter = ProductDescriptionAdapter(
                context,
                titles[titles.size - 1].title!!,
                descriptions
            );
            val layoutManager = LinearLayoutManager(context);
            holder.descriptionList?.setLayoutManager(layoutManager);
            holder.descriptionList?.setAdapter(descriptionAdapter);
            // Runs only if a callback has been set; otherwise nothing is notified.
            callback?.bind(titles[titles.size - 1].title!!)

            // A recycled row drops the tab listener of its previous product.
            holder.tabLayout!!.clearOnTabSelectedListeners()
            // One tab is added per title, in title order, so the tab index matches the title
            // index.
            for (i in 0 until titles.size) {
                val tab: TabLayout.Tab = holder.tabLayout!!.newTab()
                tab.setText(titles[i].title?.capitalize())
                holder.tabLayout!!.addTab(tab)
            }
            holder.tabLayout!!.setTabGravity(TabLayout.GRAVITY_FILL)

            // The header image and subtitle start from the first title, matching the tab selected
            // by default.
            if (!titles[0].image.isNullOrEmpty()) {
                selectedTab = 0
                holder.titleImage?.setImageURI(urlDto.directories?.avatarDir.plus(titles[0].image))

            } else {
                // An empty string clears any image left from a previous product in a recycled row.
                holder.titleImage?.setImageURI("")
            }
            if (titles[0].subTitle.isNullOrEmpty()) {
                holder.subTitleView?.setText(context.getString(R.string.na))
            } else {
                holder.subTitleView?.setText(titles[0].subTitle)
            }

            // Throws ClassCastException if the adapter was built with a context that is not an
            // AppCompatActivity.
            val pagerAdapter = (context as AppCompatActivity).getSupportFragmentManager()
                .let { UndefinePagerAdapter(it, titles) }

            holder.viewPager?.setAdapter(pagerAdapter)
            // setupWithViewPager rebuilds the tabs from the pager adapter, so the visible tab
            // labels come from getPageTitle.
            holder.tabLayout!!.setupWithViewPager(holder.viewPager)
            // Keeps every title's page alive, so switching tabs never recreates a page fragment.
            holder.viewPager?.setOffscreenPageLimit(titles.size)

            updateTabMode(holder.tabLayout!!)
            // Swiping the pager selects the matching tab, which in turn runs onTabSelected below.
            holder.viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener( holder.tabLayout!!))
            holder.tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected( tab: TabLayout.Tab) {

                }

                override fun onTabSelected( tab: TabLayout.Tab) {
                    // The index from tab.position is used directly into titles, so the tabs and titles
                    // must stay the same length.
                    if (!titles[tab.position].image.isNullOrEmpty()) {
                        // Example: with titles A (image) and B (no image), selecting B clears the
                        // header image and selectedTab stays at A's index.
                        selectedTab = tab.position;
                        holder.titleImage?.setImageURI(urlDto.directories?.avatarDir + titles[tab.position].image)
                    } else {
                        holder.titleImage?.setImageURI("")
                    }

                    if (titles[tab.position].subTitle.isNullOrEmpty()) {
                        holder.subTitleView?.setText(context.getString(R.string.na))
                    } else {
                        holder.subTitleView?.setText(titles[tab.position].subTitle?.capitalize())
                    }

                    holder.viewPager?.setCurrentItem(tab.position);

                    // Clearing and refilling the same list object the row's description adapter
                    // holds, then notifying that adapter, swaps the nested list to the chosen
                    // title's descriptions. The chosen title's descriptions must be non-null.
                    descriptions.clear();
                    descriptions.addAll(titles[tab.position].descriptions!!);
                    holder.descriptionList?.adapter?.notifyDataSetChanged();
                }

                override fun onTabUnselected( tab: TabLayout.Tab) {

                }
            })
        }
    }

    override fun onCreateViewHolder( parent: ViewGroup, i: Int): UndefineViewHolder {
        // Rows are inflated unattached; the RecyclerView attaches them itself.
        val view: View = inflater.inflate(R.layout.item_undefine_fragment, parent, false)
        return UndefineViewHolder(view)
    }

    inner class UndefineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView?
        val descriptionList: RecyclerView?
        val descriptionView: TextView?
        val toggleIcon: ImageView?
        val image: SimpleDraweeView?
        val containsLayout: LinearLayout?
        val moreView: TextView?
        val viewPager: ViewPager?
        val tabLayout: TabLayout?
        val titleImage: SimpleDraweeView?
        val subTitleView: TextView?

        init {
            nameView = itemView.findViewById(R.id.tv_name)
            descriptionList = itemView.findViewById(R.id.recyclerDescription)
            descriptionView = itemView.findViewById(R.id.tv_description)
            toggleIcon = itemView.findViewById(R.id.iv_minus_plus)
            image = itemView.findViewById(R.id.sdvImage)
            val moreLayout: LinearLayout? = itemView.findViewById(R.id.ll_more)
            containsLayout = itemView.findViewById(R.id.ll_contains)
            moreView = itemView.findViewById(R.id.tv_more)
            viewPager = itemView.findViewById(R.id.viewPager)
            // Pages are tagged by their pager's id in the activity's fragment manager, so each
            // row's pager gets its own id.
            viewPager?.id = View.generateViewId()
            tabLayout = itemView.findViewById(R.id.tabLayout)
            titleImage = itemView.findViewById(R.id.sdvImageTitle)
            subTitleView = itemView.findViewById(R.id.tv_undefine_sub_title)

        }
    }

    /**
     * Serves one page per title, using the titles list copied for its own row.
     */
    inner class UndefinePagerAdapter(fm: FragmentManager, private val titles: List<ProductDto.Undefine.Title>) : FragmentPagerAdapter(fm) {
        // Page count
        override fun getCount(): Int {
            return titles.size
        }

        // Page title
        override fun getPageTitle(position: Int): CharSequence {
            // A null title yields the text "null", because toString is called on the nullable
            // result.
            return titles[position].title?.capitalize().toString()
        }

        // Page fragment
        override fun getItem(position: Int): Fragment {
            return try {
                // Each page gets a new SourceDetailFragment with no arguments;
                // FragmentPagerAdapter calls this only when no fragment is already stored under
                // the page's tag.
                SourceDetailFragment()
            } catch (e: Exception) {
                e.printStackTrace()
                // Used only if creating the page throws; fallbackFragment must then be non-null,
                // or the !! throws.
                fallbackFragment!!
            }
        }
    }
}
