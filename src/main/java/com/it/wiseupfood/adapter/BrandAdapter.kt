/*
 * Shows a list of products as brand cards in a RecyclerView with name, image, phone, location and
 * website, hiding each row whose value is null or empty. onCreateViewHolder inflates
 * brand_fragment and BrandViewHolder looks up its child views once. onBindViewHolder then fills
 * those views for a position and attaches ItemClickListener instances. Each one carries the
 * position and a tag naming the tapped part, and all of them report to the single
 * OnItemClickListener given to the constructor. Image URLs are the image directory of the current
 * UrlDto followed by the product's image name.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundLinearLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

/**
 * sourceProducts must not be null: the !! in the next initializer throws as soon as the adapter is
 * constructed with a null list.
 */
class BrandAdapter(private val context: Context, private val sourceProducts: ArrayList<ProductDto>?, private var urlDto: UrlDto, private val onItemClickListener: OnItemClickListener) : androidx.recyclerview.widget.RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {
    /**
     * products is the caller's list itself, not a copy, so getItemCount and binding see whatever
     * that list holds when RecyclerView asks.
     */
    private var products: ArrayList<ProductDto> = sourceProducts!!
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Every field sets visibility in both branches because RecyclerView reuses holders; a row
     * hidden for one product would otherwise stay hidden when the holder is rebound to a product
     * that has the value.
     */
    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val product = products[position]
        if (!product.name.isNullOrEmpty()) {
            holder.nameText!!.text = product.name
            holder.nameText!!.visibility = View.VISIBLE
        } else {
            holder.nameText!!.visibility = View.GONE
        }
        if (!product.image.isNullOrEmpty()) {
            urlDto.directories?.imageDir?.let { holder.imageView?.setImageURI(it + product.image) }
        } else {
            // The cast picks the String overload of setImageURI, since a bare null would match
            // both the String and Uri versions.
            holder.imageView?.setImageURI(null as String?)
        }
        if (!product.phone.isNullOrEmpty()) {
            holder.phoneNumberText!!.text = product.phone
            holder.phoneLabel?.visibility = View.VISIBLE
            holder.phoneNumberText?.visibility = View.VISIBLE
        } else {
            holder.phoneLabel?.visibility = View.GONE
            holder.phoneNumberText?.visibility = View.GONE
        }
        if (!product.location.isNullOrEmpty()) {
            holder.locationText!!.text = product.location
            holder.locationLabel!!.visibility = View.VISIBLE
            holder.locationText!!.visibility = View.VISIBLE
        } else {
            // Location and website follow the same rule: label and value are hidden together, and
            // the value gets the N/A string so no text from an earlier product stays in it.
            holder.locationText!!.text = context.getString(R.string.na)
            holder.locationLabel!!.visibility = View.GONE
            holder.locationText!!.visibility = View.GONE
        }
        if (!product.website.isNullOrEmpty()) {
            holder.websiteText!!.text = product.website
            holder.websiteLabel!!.visibility = View.VISIBLE
            holder.websiteText!!.visibility = View.VISIBLE
        } else {
            holder.websiteText!!.text = context.getString(R.string.na)
            holder.websiteLabel!!.visibility = View.GONE
            holder.websiteText!!.visibility = View.GONE
        }
        // Listeners are created anew on every bind so the captured position matches the item now
        // shown in this reused holder; location taps are caught on the surrounding layout, not the
        // text.
        holder.phoneNumberText!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "PHONE"))
        holder.websiteText!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "WEBSITE"))
        holder.locationLayout!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "LOCATION"))
        // A tap anywhere else on the card reports the USER tag.
        holder.itemView.setOnClickListener(ItemClickListener(position, onItemClickListener, "USER"))
        holder.imageView!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "BRAND_IMAGE"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = inflater.inflate(R.layout.brand_fragment, parent, false)
        return BrandViewHolder(view)
    }

    /**
     * Only holders bound after this call use the new directories; cards already on screen keep
     * their images until they are rebound.
     */
    fun setUrlDto(urlDto: UrlDto) {
        this.urlDto = urlDto
    }

    fun setFilter(p: String) {}

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Caches the child views of one inflated card; findViewById yields null for an id absent from
     * the layout, and binding dereferences most of these with !!, so brand_fragment must contain
     * them.
     */
    inner class BrandViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val imageView: SimpleDraweeView?
        val locationLayout: RoundLinearLayout?
        val locationText: TextView?
        val websiteLabel: TextView?
        val locationLabel: TextView?
        val phoneNumberText: TextView?
        val nameText: TextView?
        val phoneLabel: TextView?
        val websiteText: TextView?

        init {
            val recyclerView = itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ingredient)
            locationLayout = itemView.findViewById(R.id.rll_location)
            imageView = itemView.findViewById(R.id.iv_image)
            locationText = itemView.findViewById(R.id.tvLocation)
            websiteLabel = itemView.findViewById(R.id.tvWebsiteText)
            locationLabel = itemView.findViewById(R.id.tv_location)
            phoneNumberText = itemView.findViewById(R.id.tvPhoneNumber)
            val aboutText = itemView.findViewById<TextView>(R.id.tvAbout)
            nameText = itemView.findViewById(R.id.tv_name)
            phoneLabel = itemView.findViewById(R.id.tv_phone)
            websiteText = itemView.findViewById(R.id.tvWebsite)
        }
    }

}
