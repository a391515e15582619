/*
 * Shows coupons as expandable cards in a RecyclerView. Each card has the coupon id, a discount
 * line built from discountType, description, expiry date, quantity, savings and a product image,
 * plus like, download, share and detail actions. onCreateViewHolder inflates item_coupon_fragment
 * and CouponViewHolder caches its child views. onBindViewHolder fills those views and attaches
 * ItemClickListener instances, each carrying the position and an action tag and all reporting to
 * one OnItemClickListener. Image URLs come from the asset directory of a UrlDto that starts
 * default-constructed and is replaced through setUrlDto.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.AppConstants
import com.it.wiseupfood.DateFormatter
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto.Coupon
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

/**
 * sourceCoupons must not be null, because the !! in the next initializer throws during
 * construction otherwise.
 */
class CouponAdapter(private val context: Context, private val sourceCoupons: ArrayList<Coupon>?, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {
    /**
     * coupons is the caller's list itself, not a copy, so later changes to it show up once
     * RecyclerView rebinds or recounts.
     */
    private var coupons: ArrayList<Coupon> = sourceCoupons!!
    /**
     * Holds a default-constructed UrlDto until setUrlDto replaces it; image URLs use whatever
     * directories it has at bind time.
     */
    private var urlDto: UrlDto = UrlDto()
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {

        // With an empty list getItemCount is zero, so this guard only keeps binding from indexing
        // into an empty list.
        if (coupons.size > 0) {
            val coupon = coupons[position]

            holder.nameText?.text = coupon.id
            // The discount line depends on a case-insensitive type. For discount "5": "dollar"
            // gives "Save $5", "percentage" gives "Save 5%", and "other" gives "5". Any other type
            // is appended directly, so "off" gives "5off". A null or empty type shows the discount
            // alone.
            if(!coupon.discountType.isNullOrEmpty()){
                if (coupon.discountType.equals("other", true)) {
                    holder.percentText?.text = coupon.discount
                }else if(coupon.discountType.equals("dollar",true)){
                    holder.percentText?.text = "Save $"+coupon.discount
                }else if(coupon.discountType.equals("percentage",true)){
                    holder.percentText?.text = "Save ${coupon.discount}%"
                }else{
                    holder.percentText?.text = coupon.discount + coupon.discountType
                }
            }else{
                holder.percentText?.text = coupon.discount
            }

            if (!coupon.description.isNullOrEmpty()) {
                // capitalize upper-cases only the first character, so "buy two get one" becomes
                // "Buy two get one"; the rest is left as it is.
                holder.descriptionText?.text = coupon.description.toString().capitalize()
            } else {
                holder.descriptionText?.text = context.getString(R.string.na)
            }
            // A missing expiryDate shows "N/A". The date is reformatted from the start format to the
            // end format.
            holder.dateText?.text = DateFormatter.format(AppConstants.DateFormats.startDateFormat(), AppConstants.DateFormats.endDateFormat(), coupon.expiryDate ?: "")
            val directories = urlDto.directories
            if (!coupon.productImage.isNullOrEmpty()) {
                // The URL is assetDir followed by productImage; with no product image, the asset
                // directory alone is passed to the image view.
                holder.imageView?.setImageURI(directories?.assetDir + coupon.productImage)
            } else {
                holder.imageView?.setImageURI(directories?.assetDir)
            }
            holder.likeButton?.setOnClickListener(ItemClickListener(position, onItemClickListener, "like_coupon"))
            holder.itemView.setOnClickListener(ItemClickListener(position, onItemClickListener, "coupon_detail"))

            holder.imageView!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "coupon_image"))
            // The heart icon is recomputed from coupon.like on every bind. The adapter never
            // changes like itself, so the icon changes only when the item is bound again.
            if (coupon.like) {
                holder.likeButton!!.setImageDrawable(
                    ContextCompat.getDrawable(context,
                    R.drawable.ic_favourite_product))
            } else {
                holder.likeButton!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heart_black_product))
            }
            holder.moreLayout?.visibility = View.GONE
            holder.moreLayout?.setOnClickListener {
                //Expand Layout
                if (holder.expandButton?.drawable?.constantState!! == context.resources.getDrawable(R.drawable.ic_minus_product_green).constantState) {
                    holder.moreText?.setTextColor(ContextCompat.getColor(context, R.color.text_color_black))
                    holder.expandButton?.setImageDrawable(context.getDrawable(R.drawable.expand_black))
                    holder.containsLayout?.visibility = View.GONE
                } else {
                    holder.moreText?.setTextColor(ContextCompat.getColor(context, R.color.green_color))
                    holder.expandButton?.setImageDrawable(context.getDrawable(R.drawable.ic_minus_product_green))
                    holder.containsLayout?.visibility = View.VISIBLE
                }
            }
            //Download Button
            holder.downloadButton?.setOnClickListener(ItemClickListener(position, onItemClickListener, "download_coupon"))

            //Quantity

            if(!coupon.quantity.isNullOrEmpty()){
                // An empty or null quantity shows the N/A string instead of leaving text from a
                // previously bound coupon.
                holder.quantityText?.text = coupon.quantity
            }else{
                holder.quantityText?.text = context.getString(R.string.na)
            }

            // The savings line takes space only when there is text; its first letter is
            // upper-cased as with the description.
            if (!coupon.savings.isNullOrEmpty()) {
                holder.discountDescriptionText?.visibility = View.VISIBLE
                holder.discountDescriptionText?.text = coupon.savings!!.capitalize()
            }else {
                holder.discountDescriptionText?.visibility = View.GONE
            }

            //Share Button
            holder.shareButton?.setOnClickListener(ItemClickListener(position, onItemClickListener, "share_coupon"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view = inflater.inflate(R.layout.item_coupon_fragment, parent, false)
        return CouponViewHolder(view)
    }

    fun setFilter(name: String) {
    }

    /**
     * Cards already on screen keep their old image URLs until they are rebound.
     */
    fun setUrlDto(urlDto: UrlDto) {
        this.urlDto = urlDto
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    /**
     * Caches the child views of one inflated coupon card. Every field is nullable, since
     * findViewById returns null for an id the layout lacks. Binding uses ?. on most fields but !!
     * on imageView and likeButton, so those two ids must exist in item_coupon_fragment.
     */
    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val percentText: TextView?
        val shareButton: ImageView?
        val dateText: TextView?
        val descriptionText: TextView?
        val nameText: TextView?
        val expandButton: ImageView?
        val containsLayout: LinearLayout?
        val downloadButton: ImageView?
        val imageView: SimpleDraweeView?
        val moreLayout: LinearLayout?
        val moreText: TextView?
        val likeButton: ImageView?
        val quantityText:TextView?
        val discountDescriptionText:TextView?

        init {
            percentText = itemView.findViewById(R.id.tv_percent)
            shareButton = itemView.findViewById(R.id.iv_share)
            dateText = itemView.findViewById(R.id.tv_date)
            descriptionText = itemView.findViewById(R.id.tv_description)
            nameText = itemView.findViewById(R.id.tv_name)
            expandButton = itemView.findViewById(R.id.iv_minus_plus)
            containsLayout = itemView.findViewById(R.id.ll_contains)
            downloadButton = itemView.findViewById(R.id.iv_download)
            imageView = itemView.findViewById(R.id.sdvImage)
            moreLayout = itemView.findViewById(R.id.ll_more)
            moreText = itemView.findViewById(R.id.tv_more)
            likeButton = itemView.findViewById(R.id.iv_like)
            quantityText = itemView.findViewById(R.id.tv_quantity)
            discountDescriptionText = itemView.findViewById(R.id.tv_discount_description)
        }
    }

}
