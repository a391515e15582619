/*
 * Shows nutrition entries in the item_nutrition layout, each either as a measured value or as a
 * contains/free badge, and reports taps to the listener passed in. The view holder finds its three
 * child views once. onBindViewHolder fills them from the item at the given position and attaches a
 * fresh click listener on each bind. The list is fixed at construction and never replaced.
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
import java.util.ArrayList

class NutritionAdapter(context: Context,
                       nutrition: ArrayList<ProductDto.Nutrition>?,
                       onItemClickListener: ItemClickListener.OnItemClickListener) :
    RecyclerView.Adapter<NutritionAdapter.NutritionViewHolder>() {
    private val context: Context
    private var items: ArrayList<ProductDto.Nutrition>
    private val layoutInflater: LayoutInflater
    /**
     * Handed to a new ItemClickListener on every bind.
     */
    private var clickListener = onItemClickListener

    inner class NutritionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameLabel: TextView?
        private var nutritionLabel: TextView?
        private var correctImage: ImageView?
        val nameText: TextView?
            get() = nameLabel
        val nutritionText: TextView?
            get() = nutritionLabel
        val correctIcon: ImageView?
            get() = correctImage

        init {
            nameLabel = itemView.findViewById(R.id.tv_name)
            nutritionLabel = itemView.findViewById(R.id.tv_nutrition)
            correctImage = itemView.findViewById(R.id.ic_correct)
        }
    }

    override fun onBindViewHolder(holder: NutritionViewHolder, position: Int) {


        val nutrition: ProductDto.Nutrition = items[position]
        holder.nameText?.text = nutrition.name
        // No contains value means a measured row: calories show the value only, while others show
        // value plus unit, e.g. 3 and g give 3g. The badge icon is hidden.
        if (nutrition.contains.isNullOrEmpty()) {
            holder.nutritionText?.visibility = View.VISIBLE
            if (nutrition.name.equals("calories", true)) {
                holder.nutritionText?.text = nutrition.value
            } else {
                holder.nutritionText?.text = nutrition.value + nutrition.unit
            }
            holder.correctIcon?.visibility = View.GONE

        } else {
            // A contains value of yes, in any case, keeps the plain name with ic_correct; anything
            // else, e.g. no, shows Salt-free with ic_uncorrect, and the value is hidden.
            if (!nutrition.contains.isNullOrEmpty() && nutrition.contains.equals("yes", true)) {
                holder.nameText?.text = nutrition.name
                holder.correctIcon?.visibility = View.VISIBLE
                holder.correctIcon?.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_correct))
            } else {
                holder.nameText?.text = "${nutrition.name}-free"
                holder.correctIcon?.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_uncorrect))
                holder.correctIcon?.visibility = View.VISIBLE
            }
            holder.nutritionText?.visibility = View.GONE
        }

        // Set anew on every bind so a recycled row reports its current position; USER is passed as
        // a fixed tag.
        holder.itemView.setOnClickListener(ItemClickListener(position, clickListener, "USER"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionViewHolder {

        val view = layoutInflater.inflate(R.layout.item_nutrition, parent, false)
        return NutritionViewHolder(view)
    }

    override fun getItemCount(): Int {
        // items is non-null after init, so this is simply the list size.
        return if (items != null) items!!.size else 0
    }

    init {
        layoutInflater = LayoutInflater.from(context)
        this.context = context
        // Throws on a null list; an empty list just shows no rows.
        items = nutrition!!


    }


}
