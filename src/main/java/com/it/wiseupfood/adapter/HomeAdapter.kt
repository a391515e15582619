/*
 * Shows HomeDto.Result items as item_home cards with brand, product name, description, a remote
 * image, a like heart and a share icon. The caller sets imageBaseUrl and urlDto, which are public
 * fields. Binding reads imageBaseUrl, while the share tap reads urlDto only when tapped. Like taps
 * and whole-card taps go to the constructor's listener through ItemClickListener, together with
 * the bound position and a tag.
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
import com.it.wiseupfood.util.setOnSingleClickListener
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

class HomeAdapter(private val context: Context, private val items: ArrayList<HomeDto.Result>?, val listener: OnItemClickListener) :
    RecyclerView.Adapter<HomeAdapter.HomeViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Joined to each mainImage.imageUrl with no separator added, e.g. "img/" and "a.jpg" give
     * "img/a.jpg". Set it before binding, since cards already bound keep their old URL.
     */
    var imageBaseUrl: String = ""
    /**
     * The share click reads this field at tap time, so replacing it also affects cards that are
     * already bound.
     */
    var urlDto: UrlDto = UrlDto()
    /**
     * items must not be null, or construction throws. The caller's ArrayList is used directly, not
     * copied.
     */
    private val list: ArrayList<HomeDto.Result> = items!!
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        val item = list[position]

        holder.subtitleView?.text = item.brandName?.capitalize()
        // An empty or missing path loads a null URI string. This clears the image, so a recycled
        // card does not keep the previous item's picture.
        if (!item.mainImage?.imageUrl.isNullOrEmpty()) {
            holder.imageView?.setImageURI(imageBaseUrl + item.mainImage?.imageUrl)
        } else {
            holder.imageView?.setImageURI(null as String?)
        }
        holder.nameView?.text = item.productName?.capitalize()
        holder.descriptionView?.text = item.description?.capitalize()
        holder.subtitleView?.text = item.brandName?.capitalize()
        // Every card shows the active heart. No like flag is read here.
        holder.likeIcon!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heart_active))
        // Sharing works only when a snapchat URL is set. The shared text is that URL followed by
        // the publicId with no separator, e.g. "…/p/" + "Soup" gives "…/p/Soup".
        holder.shareIcon!!.setOnSingleClickListener {
            if (!urlDto.urls?.snapchat.isNullOrEmpty()) {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, urlDto.urls?.snapchat + item.publicId)
                    type = "text/plain"
                }

                val shareIntent: Intent = Intent.createChooser(sendIntent, "Share via")
                context.startActivity(shareIntent)
            }
        }
        holder.likeIcon!!.setOnClickListener(ItemClickListener(position, listener, "Like"))
        // The tag "USER" marks a tap anywhere on the card, apart from the icons that have their
        // own handlers.
        holder.itemView.setOnClickListener(ItemClickListener(position, listener, "USER"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = inflater.inflate(R.layout.item_home, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val shareIcon: ImageView? = itemView.findViewById(R.id.iv_share)
        val imageView: SimpleDraweeView? = itemView.findViewById(R.id.sdvImage)
        val view: ImageView? = itemView.findViewById(R.id.ivProfile)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val subtitleView: TextView? = itemView.findViewById(R.id.tv_subtitle)
        val descriptionView: TextView? = itemView.findViewById(R.id.tv_description)

        val likeIcon: ImageView? = itemView.findViewById(R.id.iv_like)
    }


}
