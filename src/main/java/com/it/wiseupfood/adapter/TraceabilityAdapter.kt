/*
 * Shows a list of traceability entries as RecyclerView rows, each with a description, a
 * reformatted date, a check icon and a connecting divider. The constructor stores the list.
 * getItemCount reports its size, and onBindViewHolder copies the entry at each position into views
 * that the holder looked up once when the row was created.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.AppConstants
import com.it.wiseupfood.DateFormatter
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto

class TraceabilityAdapter(private val context: Context, traceabilities: List<ProductDto.Traceability>?) : RecyclerView.Adapter<TraceabilityAdapter.TraceabilityHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var traceabilities: List<ProductDto.Traceability>? = null
    private var items: List<ProductDto.Traceability>? = null

    init {
        this.traceabilities = traceabilities
        // The non-null assertion makes a null list throw NullPointerException during construction,
        // so items stays non-null for the adapter's lifetime.
        this.items = this.traceabilities!!
    }

    override fun onBindViewHolder(holder: TraceabilityHolder, position: Int) {
        val item = if (items != null) {
            items!![position]
        } else {
            null
        }

        // The last entry has no connecting line below it
        if (position == items!!.size - 1) {
            // The holder's views are nullable, so each safe call skips a view the inflated layout
            // lacks instead of crashing.
            holder.divider?.visibility = View.GONE
        } else {
            holder.divider?.visibility = View.VISIBLE
        }

        // Only a non-empty description is shown. A null or empty value falls back to R.string.na.
        val hasDescription = !item?.description.isNullOrEmpty()
        holder.descriptionView?.let { descriptionView ->
            if (hasDescription) {
                // capitalize upper-cases only the first character, so "harvested on farm" becomes
                // "Harvested on farm".
                descriptionView.text = item?.description?.capitalize()
            } else {
                descriptionView.text = context.getString(R.string.na)
            }
        }

        // dateStatus must not be null. When it is true, the check icon is shown.
        if (item?.dateStatus!!) {
            holder.correctIcon?.visibility = View.VISIBLE
        } else {
            holder.correctIcon?.visibility = View.GONE
        }

        // date must not be null. It is reformatted from the input pattern to the display pattern.
        holder.dateView?.text = DateFormatter.format(AppConstants.DateFormats.inputFormat(),
                AppConstants.DateFormats.displayFormat(),
                item?.date!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TraceabilityHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_traceability, parent, false)
        return TraceabilityHolder(view)
    }

    override fun getItemCount(): Int {
        // With three entries this returns 3, so positions 0 to 2 are bound and position 2 hides
        // its divider.
        return if (items != null) {
            items!!.size
        } else 0
    }

    inner class TraceabilityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null when the id is missing from the layout, which is why every
         * field here is nullable.
         */
        val divider: View? = itemView.findViewById(R.id.view)
        private val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val descriptionView: TextView? = itemView.findViewById(R.id.tv_description)
        val dateView: TextView? = itemView.findViewById(R.id.tv_date)
        private val dotLayout: RelativeLayout? = itemView.findViewById(R.id.rll_dot)
        private val llContains: LinearLayout? = itemView.findViewById(R.id.ll_contains)
        val correctIcon: ImageView? = itemView.findViewById(R.id.ic_correct)
    }
}
