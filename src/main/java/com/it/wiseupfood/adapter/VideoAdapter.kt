/*
 * Shows one product per row with its description and, when the product has a video, a thumbnail
 * loaded by Picasso with a pause icon over it. The constructor's list and UrlDto are stored in
 * init and read on every bind, and directory prefixes from the UrlDto are joined with each
 * product's file names. Clicks go to the supplied OnItemClickListener through ItemClickListener
 * objects that carry the row position and a string tag.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundRelativeLayout
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.ArrayList

// Custom Video Adapter Class
class VideoAdapter(context: Context,
                   private var products: ArrayList<ProductDto>?,
                   urlDto: UrlDto,
                   private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var items: ArrayList<ProductDto> = ArrayList()
    var urlDto: UrlDto = UrlDto()

    /**
     * Kept so onBindViewHolder can resolve the fallback description string.
     */
    private var context: Context = context

    init {
        // The product list must be non-null, or the !! throws. The adapter shares that list
        // object, so changes to it only show after the RecyclerView is notified.
        this.items = products!!
        this.urlDto = urlDto
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // sets description
        if (item.description.isNullOrEmpty()) {
            // A null or empty description shows the R.string.na text. Both branches set the text,
            // so a recycled holder never keeps an older row's description.
            holder.descriptionView?.text = context.getString(R.string.na)
        } else {
            holder.descriptionView?.text = item.description
        }


        // Rows without a video hide the whole video block. The !! on the layout requires the row
        // to contain rll_video.
        if (item.video.isNullOrEmpty()) {
            // hide video layout
            holder.videoLayout!!.visibility = View.GONE
        } else {
            holder.videoLayout?.visibility = View.VISIBLE
            // builds the full thumbnail and video paths
            val thumbnailUrl = urlDto.directories?.videoDir + item.thumbnail
            val videoUrl = urlDto.directories?.iconDir + item.video

            try {
                if (thumbnailUrl.isEmpty()) {
                    holder.pauseView?.visibility = View.GONE
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // loads the thumbnail using picasso
            val requestCreator = Picasso.get().load(thumbnailUrl)
            // The same default drawable is shown while the thumbnail loads and when loading fails.
            requestCreator.placeholder(R.drawable.video_default)
            requestCreator.error(R.drawable.video_default)
            // The callback decides the pause icon: visible once the thumbnail loads and gone on
            // failure, so the icon only appears over a real thumbnail.
            requestCreator.into(holder.videoView, object : Callback {
                override fun onError(e: Exception?) {
                    markImageLoaded(true)
                    holder.pauseView?.visibility = View.GONE
                }

                override fun onSuccess() {
                    markImageLoaded(true)
                    holder.pauseView?.visibility = View.VISIBLE
                }
            })
        }

        // set video click
        holder.videoView!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "VIDEO"))
        // The video image and the pause icon both report the "VIDEO" tag, and the whole row
        // reports "USER". Listeners are reset on every bind, so a recycled holder reports its
        // current position. Both !! calls require the row to contain video_view and video_pause.
        holder.pauseView!!.setOnClickListener(ItemClickListener(position, onItemClickListener, "VIDEO"))

        // set user name click
        holder.itemView.setOnClickListener(ItemClickListener(position, onItemClickListener, "USER"))
    }

    fun setTitle(title: String) {
    }

    fun markImageLoaded(isImageLoaded: Boolean) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each row inflates R.layout.video_fragment, which supplies the views the holder looks up.
        return ViewHolder(inflater.inflate(R.layout.video_fragment, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the row's views once per inflated row so that later binds reuse them.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val pauseView: ImageView? = v.findViewById(R.id.video_pause)
        val videoView: ImageView? = v.findViewById(R.id.video_view)
        val descriptionView: TextView? = v.findViewById(R.id.tv_description)
        val durationView: TextView? = v.findViewById(R.id.videoTime)
        val videoLayout: RoundRelativeLayout? = v.findViewById(R.id.rll_video)
    }
}
