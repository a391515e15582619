/*
 * Shows a list of HomeDto.Result items as item_filter rows, each with a name and a check or
 * uncheck icon. The adapter works on the list passed to its constructor. To change the rows, the
 * caller edits that same list and then notifies the adapter. Taps on the check icon go through the
 * public listener field. Each bind reads the field's current value, so set it before rows are
 * bound.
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
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.ItemClickListener.OnItemClickListener

class FilterAdapter(private val context: Context, private val items: ArrayList<HomeDto.Result>?) :
    RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * items must not be null, or construction throws. list is the caller's own ArrayList, not a
     * copy, so edits to it show after a notify call.
     */
    private val list: ArrayList<HomeDto.Result> = items!!

    /**
     * Rows bound before this is set keep a null listener until they are bound again.
     */
    var listener: OnItemClickListener? = null
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = list[position]

        // item_filter must contain tvName, or binding throws.
        holder.nameView!!.text = item.name
        holder.checkBox?.setOnClickListener( ItemClickListener(position, listener, "Check"))
        // isChecked picks the checked or unchecked icon. It must be non-null, or binding throws.
        // Taps are reported with the tag "Check".
        holder.checkBox!!.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if(item.isChecked!!)R.drawable.ic_check_icon_black else R.drawable.ic_uncheck_icon
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = inflater.inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tvName)
        val checkBox: ImageView? = itemView.findViewById(R.id.cbCheck)

    }


}
