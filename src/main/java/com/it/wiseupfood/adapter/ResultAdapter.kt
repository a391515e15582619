/*
 * Shows HomeDto.Result items as item_home cards with name, description, brand, an image taken from
 * the item's image list, a heart that reflects the item, and a share icon. The caller sets
 * imageBaseUrl and urlDto. Image URLs are built during binding, while the share link reads urlDto
 * only when tapped. Like taps and card taps go to the constructor's listener through
 * ItemClickListener, with the bound position and a tag. The heart changes only when isLike in the
 * list changes and the item is bound again.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.util.setOnSingleClickListener
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

/**
 * Uses the same item_home card as HomeAdapter, but shows the first of several images and sets the
 * heart from isLike.
 */
class ResultAdapter(
    private val context: Context,
    private val items: ArrayList<HomeDto.Result>?,
    val listener: OnItemClickListener
) :
    RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var imageBaseUrl: String = ""
    var urlDto: UrlDto = UrlDto()
    /**
     * items must not be null, or construction throws. The caller's list is used directly, not
     * copied.
     */
    private val list: ArrayList<HomeDto.Result> = items!!
    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = list[position]
        // The title comes from name here, unlike HomeAdapter, which uses productName.
        holder.nameView?.text = item.name?.capitalize()
        holder.descriptionView?.text = item.description?.capitalize()
        // Long descriptions are cut off with a trailing ellipsis rather than wrapping.
        holder.descriptionView?.ellipsize = TextUtils.TruncateAt.END

        holder.subtitleView?.text = item.brandName?.capitalize()
        // Only images[0] is shown, e.g. base "img/" and first path "a.jpg" load "img/a.jpg". Every
        // bind also logs that URL under the tag "===URL===".
        if (item.images!=null && item.images!!.size>0) {
            Log.i("===URL===", "====" + imageBaseUrl + item.images!![0].imageUrl)
            holder.imageView?.setImageURI(imageBaseUrl + item.images!![0].imageUrl)
        }else{
            // With no images, the bare base URL is loaded. This replaces any picture left over
            // from a recycled card.
            holder.imageView?.setImageURI(imageBaseUrl)
        }
        // isLike must be non-null, or binding throws. true shows the active heart.
        holder.likeIcon!!.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if(item.isLike!!)R.drawable.ic_heart_active else R.drawable.ic_heart_icon
            )
        )
        // Reports the bound position with the tag "Like". The icon itself stays as drawn until the
        // item is bound again.
        holder.likeIcon!!.setOnClickListener( ItemClickListener(position, listener, "Like"))
        // Sharing works only when a snapchat URL is set. The shared text is that URL followed
        // directly by the publicId.
        holder.shareIcon!!.setOnSingleClickListener {
            if (!urlDto.urls?.snapchat.isNullOrEmpty()) {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // For example, a snapchat URL ending in "/p/" and the publicId "Soup" give
                    // ".../p/Soup".
                    putExtra(Intent.EXTRA_TEXT, urlDto.urls?.snapchat + item.publicId)
                    type = "text/plain"
                }

                val shareIntent: Intent = Intent.createChooser(sendIntent, "Share via")
                context.startActivity(shareIntent)
            }
        }
        // The tag "USER" marks a tap on the card outside the icons.
        holder.itemView.setOnClickListener(ItemClickListener(position, listener, "USER") )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = inflater.inflate(R.layout.item_home, parent, false)
        return ResultViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val subtitleView: TextView? = itemView.findViewById(R.id.tv_subtitle)
        /**
         * Looked up but not used when binding.
         */
        val view: ImageView? = itemView.findViewById(R.id.ivProfile)
        val descriptionView: TextView? = itemView.findViewById(R.id.tv_description)
        val likeIcon: ImageView? = itemView.findViewById(R.id.iv_like)
        val shareIcon: ImageView? = itemView.findViewById(R.id.iv_share)
        val imageView: SimpleDraweeView? = itemView.findViewById(R.id.sdvImage)


    }


}
