/*
 * Shows a list of ProductDto tabs as item_detail rows, highlights the rows whose tab name matches
 * the current type, and passes taps to the supplied listener. The caller changes the highlighting
 * through setType and setSelectedId. Each stores the new value and rebinds every row, so
 * onBindViewHolder always reads the latest type and selectedId. Highlighted rows use button_color
 * and show the video icon; every other row is white with the icon gone.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

class DetailTabAdapter(
    private val context: Context,
    private val tabs: ArrayList<ProductDto>,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<DetailTabAdapter.DetailTabViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Points to the same list passed in as tabs, not a copy, so changes the caller makes to that
     * list are read on the next bind.
     */
    private var items: ArrayList<ProductDto> = ArrayList()
    /**
     * Starts as "Video" and is compared case-insensitively, so before setType is called a tab
     * named "video" is highlighted.
     */
    private var type = "Video"
    private var selectedId = 0

    init {
        this.items = tabs
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailTabViewHolder {
        val view = inflater.inflate(R.layout.item_detail, parent, false)
        return DetailTabViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailTabViewHolder, position: Int) {
        val dto = items[position]
        holder.titleView?.text = dto.title?.capitalize()
        // A matching tab whose name contains the undefine string (case-sensitive) is highlighted
        // only when its index equals selectedId. For example, with selectedId 2 only the matching
        // tab with index 2 lights up. Other matching tabs are always highlighted. Every branch
        // sets both colour and icon visibility, so a recycled row never keeps its old look.
        if (type.equals(dto.tabName, true)) {
            if (dto.tabName.orEmpty().contains(context.getString(R.string.undefine), false)) {
                if (selectedId != dto.index) {
                    holder.titleView!!.setTextColor(ContextCompat.getColor(context, R.color.white))
                    holder.videoView?.visibility = View.GONE
                } else {
                    holder.titleView!!.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.button_color
                        )
                    )
                    holder.videoView?.visibility = View.VISIBLE
                }
            } else {
                holder.titleView!!.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.button_color
                    )
                )
                holder.videoView?.visibility = View.VISIBLE
            }
        } else {
            holder.titleView!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.videoView?.visibility = View.GONE
        }
        // The click reports the bound position and the tab name to onItemClickListener.
        holder.itemView.setOnClickListener(
            ItemClickListener(
                position,
                onItemClickListener,
                dto.tabName
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class DetailTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.tvName)
        val videoView: ImageView? = itemView.findViewById(R.id.vi_video)
    }

    fun setType(type: String) {
        this.type = type
        // All rows are rebound because changing the type or selection can alter the highlight of
        // any row.
        notifyDataSetChanged()
    }

    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

}
