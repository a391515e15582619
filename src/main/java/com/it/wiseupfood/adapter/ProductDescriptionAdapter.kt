/*
 * Binds a list of product description entries to rows of item_undefine_list in a RecyclerView. The
 * list passed to the constructor becomes the backing items. getItemCount reports the size of that
 * list, onCreateViewHolder inflates the row layout, and onBindViewHolder fills each holder's views
 * from the entry at that position. Image paths are prefixed with the avatar directory from a
 * UrlDto that starts out default-constructed.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto

import java.util.ArrayList

/**
 * Lists the descriptions of one custom (undefine) section title.
 */
class ProductDescriptionAdapter(context: Context,
                                type: String,
                                private var descriptions: ArrayList<ProductDto.Undefine.Title.Description>?) :
        RecyclerView.Adapter<ProductDescriptionAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; init replaces it with the
     * constructor list before any bind can happen.
     */
    private var items: ArrayList<ProductDto.Undefine.Title.Description> = ArrayList()

    private val inflater: LayoutInflater = LayoutInflater.from(context)


    private var urlDto: UrlDto = UrlDto()

    init {
        // The constructor list must be non-null, or the !! throws NullPointerException. The
        // adapter holds that same list object rather than a copy.
        this.items = descriptions!!
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items.size > 0) {
            val item = items[position]

            // sets title
            holder.nameView?.text = item.name?.capitalize()
            // The top text gets the capitalized name and this one gets the raw name, so "olive
            // oil" shows as "Olive oil" above "olive oil".
            holder.itemNameView?.text = item.name

            // hides the image layout on every row
            if (position == 0) {
                holder.imageLayout?.visibility = View.GONE
            } else {
                holder.imageLayout?.visibility = View.GONE
            }



            // sets image
            val imageExists = !(item.image == null || item.image!!.isEmpty())
            // A non-empty image name becomes avatarDir plus the name, so "a.png" under directory
            // "img/" gives "img/a.png". A null or empty name is passed through unchanged.
            holder.imageView?.setImageURI(if (imageExists) urlDto.directories?.avatarDir + item.image else item.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = inflater.inflate(R.layout.item_undefine_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView : TextView? = view.findViewById(R.id.tv_name)
        val itemNameView : TextView? = view.findViewById(R.id.tv_item_name)
        val image : ImageView? = view.findViewById(R.id.iv_image)
        val imageLayout : LinearLayout? = view.findViewById(R.id.ll_image)
        val imageView : SimpleDraweeView? = view.findViewById(R.id.sdvImage)
    }

}
