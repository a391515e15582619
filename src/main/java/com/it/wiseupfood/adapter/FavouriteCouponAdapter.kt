/*
 * Binds favourite coupon results into item_coupon rows. Text fields fall back to the na string
 * when empty, and the discount wording depends on discountType. The product image path and the
 * share link are built from urlDto, which the caller sets and onBindViewHolder reads on every
 * bind. Taps on the row, image, heart and download icon all go to one OnItemClickListener with the
 * position and a separate tag, so the receiver tells them apart by tag. The share icon is handled
 * here instead, by opening the system share chooser.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.AppConstants
import com.it.wiseupfood.DateFormatter
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener
import com.it.wiseupfood.util.setOnSingleClickListener

class FavouriteCouponAdapter(
    private val context: Context,
    private val coupons: ArrayList<CouponDto.Result>?,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<FavouriteCouponAdapter.CouponViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var items: ArrayList<CouponDto.Result> = ArrayList()
    private var type: String = "video"
    /**
     * Set by the caller. Its directories are read on each bind and its urls on each share tap.
     */
    var urlDto: UrlDto = UrlDto()
    var imageBaseUrl: String = ""

    init {
        // coupons must be non-null: the !! throws a NullPointerException otherwise. The list is
        // shared with the caller, not copied.
        this.items = coupons!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view = inflater.inflate(R.layout.item_coupon, parent, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val dto = items[position]
        holder.nameView?.text = dto.code
        // The view-more label is hidden on every row.
        holder.viewMoreView?.visibility = View.GONE

        // A non-empty productImage is appended to urlDto's asset directory to form the image URI.
        // Otherwise the image is cleared with a null String, where the cast selects the String
        // overload, so a recycled row does not keep the previous coupon's picture.
        if (!dto.productImage.isNullOrEmpty())
            holder.imageView?.setImageURI(urlDto.directories?.assetDir + dto.productImage)
        else
            holder.imageView?.setImageURI(null as String?)

        when {
            type.equals(items[position].name, true) -> {
            }
        }

        // A missing expiryDate shows "N/A".
        holder.dateView?.text = DateFormatter.format(
            AppConstants.DateFormats.inputFormat(),
            AppConstants.DateFormats.outputFormat(),
            dto.expiryDate ?: ""
        )

        if (dto.description.isNullOrEmpty()) {
            holder.descriptionView?.text = context.getString(R.string.na)
        } else {
            holder.descriptionView?.text = dto.description.toString().capitalize()
        }

        // Discount text depends on the type, compared case-insensitively. With "dollar" and a
        // discount of 5 it shows "Save $5". With "percentage" and 10 it shows "Save 10%". With
        // "other" it shows the raw discount. Any other type is appended directly, so 5 and "off"
        // give "5off". An empty or missing type shows the raw discount.
        val discountType = dto.discountType
        if (!discountType.isNullOrEmpty()) {
            if (discountType.equals("other", true))
                holder.percentView?.text = dto.discount
            else if (discountType.equals("dollar", true))
                holder.percentView?.text = "Save $" + dto.discount
            else if (discountType.equals("percentage", true))
                holder.percentView?.text = "Save " + dto.discount + "%"
            else
                holder.percentView?.text = dto.discount + discountType
        } else
            holder.percentView?.text = dto.discount



        if (dto.quantity.isNullOrEmpty())
            holder.quantityView?.text = context.getString(R.string.na)
        else
            holder.quantityView?.text = dto.quantity

        //product name
        if (!dto.productName.isNullOrEmpty() || !dto.brandName.isNullOrEmpty()) {
            // Runs only when at least one of the two names is present. If discountFor contains
            // "product" (case-sensitive), the trimmed productName is shown. Any other value,
            // including null, shows brandName.
            if (dto.discountFor?.contains("product", false) == true)
                holder.productNameView?.text = dto.productName.toString().trim()
            else
                holder.productNameView?.text = dto.brandName
        } else
            holder.productNameView?.text = context.getString(R.string.na)


        // When savings is present, the line is made visible explicitly, because a recycled row may
        // have been hidden on an earlier bind.
        if (dto.savings.isNullOrEmpty()) {
            holder.discountDescriptionView?.visibility = View.GONE
        } else {
            holder.discountDescriptionView?.visibility = View.VISIBLE
            holder.discountDescriptionView?.text = dto.savings?.capitalize()
        }

        // Every row shows the active heart icon, whatever the coupon's data.
        holder.likeView!!.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_heart_active
            )
        )
        holder.shareView!!.setOnSingleClickListener {
            // Sharing needs a non-empty twitter URL; without one the tap does nothing. The shared
            // text is that URL, then couponPublicId, then a product_id query carrying
            // productPublicId.
            if (urlDto.urls != null && !urlDto.urls?.twitter.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "${urlDto.urls?.twitter}${dto.couponPublicId}?product_id=${dto.productPublicId}"
                )
                context.startActivity(Intent.createChooser(intent, "Share via"))
            }
        }

        //Set Item Click Listener
        holder.likeView!!.setOnClickListener(
            ItemClickListener(
                position,
                onItemClickListener,
                "like_coupon"
            )
        )

        // Like, image, whole-row and download taps each send the position captured at bind time
        // and their own tag ("like_coupon", "coupon_image", "coupon", "download_coupon") to the
        // same listener.
        holder.imageView!!.setOnClickListener(
            ItemClickListener(
                position,
                onItemClickListener,
                "coupon_image"
            )
        )
        holder.itemView.setOnClickListener(
            ItemClickListener(
                position,
                onItemClickListener,
                "coupon"
            )
        )
        // The download icon is optional, so its listener is attached only when the view exists in
        // the layout.
        holder.downloadView?.setOnClickListener(
            ItemClickListener(
                position,
                onItemClickListener,
                "download_coupon"
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up each child view once per holder. All fields are nullable. Fields used with ?.
     * tolerate a missing view, while like, share and image are used with !! and must exist in
     * item_coupon.
     */
    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val percentView: TextView? = itemView.findViewById(R.id.tv_percent)
        val dateView: TextView? = itemView.findViewById(R.id.tv_date)
        val shareView: ImageView? = itemView.findViewById(R.id.iv_share)
        val downloadView: ImageView? = itemView.findViewById(R.id.iv_download)
        val viewMoreView: TextView? = itemView.findViewById(R.id.tv_view_more)
        val descriptionView: TextView? = itemView.findViewById(R.id.tv_description)

        init {
            // The profile view is looked up but not kept
            itemView.findViewById<ImageView>(R.id.ivProfile)
        }

        val likeView: ImageView? = itemView.findViewById(R.id.iv_like)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val imageView: SimpleDraweeView? = itemView.findViewById(R.id.sdvImage)
        val quantityView: TextView? = itemView.findViewById(R.id.tv_quantity)
        val discountDescriptionView: TextView? = itemView.findViewById(R.id.tv_discount_description)
        val productNameView: TextView? = itemView.findViewById(R.id.tv_product_name)
    }

    fun setType(type: String) {
    }
}
