/*
 * Binds one row per instruction into the shared item_nutrition layout in one of three display
 * modes. The mode is chosen by comparing the type string, ignoring case, with the instructions and
 * nutrition_fact string resources. The view holder looks up its nine child views once and exposes
 * them as nullable properties, so binding code uses safe calls wherever a view may be missing. The
 * mode is read on every bind, so setType has to be called before the list is shown. Any other
 * value falls through to a plain mode that shows only the item name.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto

class InstructionAdapter(context: Context, instructions: List<ProductDto.Recipes.Instruction>?) :
    RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder>() {
    /**
     * Read on every bind; changed only through setType.
     */
    private var type: String = ""
    private val context: Context
    private var items: List<ProductDto.Recipes.Instruction>
    private val layoutInflater: LayoutInflater

    inner class InstructionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var dividerLine: View?
        private var nameText: TextView?
        private var descriptionText: TextView?
        private var nutritionText: TextView?
        private var percentText: TextView?
        private var itemNameText: TextView?
        private var dotContainer: RelativeLayout?
        private var containsContainer: LinearLayout?
        private var correctImage: ImageView?
        val nameView: TextView?
            get() = nameText
        val descriptionView: TextView?
            get() = descriptionText
        val itemNameView: TextView?
            get() = itemNameText
        val nutritionView: TextView?
            get() = nutritionText
        val percentView: TextView?
            get() = percentText
        val dotLayout: RelativeLayout?
            get() = dotContainer
        val containsLayout: LinearLayout?
            get() = containsContainer
        val divider: View?
            get() = dividerLine
        val correctIcon: ImageView?
            get() = correctImage

        init {
            dividerLine = itemView.findViewById(R.id.view)
            nameText = itemView.findViewById(R.id.tv_name)
            descriptionText = itemView.findViewById(R.id.tv_description)
            nutritionText = itemView.findViewById(R.id.tv_nutrition)
            percentText = itemView.findViewById(R.id.tv_nutrition_percent)
            itemNameText = itemView.findViewById(R.id.tv_item_name)
            dotContainer = itemView.findViewById(R.id.rll_dot)
            containsContainer = itemView.findViewById(R.id.ll_contains)
            correctImage = itemView.findViewById(R.id.ic_correct)
        }
    }

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        // items is never null after init, so this always indexes the list; a position outside it
        // throws.
        val instruction: ProductDto.Recipes.Instruction? =
            if (items != null) items!![position] else null
        // Default text; the instruction and nutrition branches overwrite it.
        holder.nameView?.text = instruction?.name

        if (type.equals(context.getString(R.string.instructions), true)) {
            // Numbered from one, e.g. position 0 of 4 instructions shows Step 1/4.
            holder.nameView?.text = "Step ${position + 1}/${items.size}"
            holder.descriptionView?.text = instruction?.description
            holder.descriptionView?.visibility = View.VISIBLE
            holder.itemNameView?.visibility = View.GONE
            holder.nameView?.visibility = View.VISIBLE
            holder.dotLayout?.visibility = View.VISIBLE
            holder.nutritionView?.visibility = View.GONE
            holder.percentView?.visibility = View.GONE
            holder.divider?.visibility = View.VISIBLE
            // Only the first step gives the divider new layout params: a width of dp0_5, a left
            // margin of dp3_2 and a top margin of dp6. Later steps only clear its padding.
            if (position == 0) {
                val layoutParams =
                    RelativeLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dp0_5),
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(context.resources.getDimensionPixelSize(R.dimen.dp3_2),
                    context.resources.getDimensionPixelSize(R.dimen.dp6),
                    0,
                    0)
                holder.divider!!.layoutParams = layoutParams
            } else {
                holder.divider!!.setPadding(0, 0, 0, 0)
            }

            // The last step gets no bottom padding; every other step gets dp20 of bottom padding
            // before the next one.
            if (position == items.size - 1) {
                holder.containsLayout!!.setPadding(0, 0, 0, 0)
            } else {
                holder.containsLayout!!.setPadding(0,
                    0,
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.dp20))
            }
        } else if (type.equals(context.getString(R.string.nutrition_fact), true)) {

            holder.nameView?.text = instruction?.name
            holder.nameView?.visibility = View.VISIBLE
            holder.divider?.visibility = View.GONE

            // An empty or missing contains value marks a measured value row; otherwise the row is
            // a yes/no badge.
            if (instruction!!.contains.isNullOrEmpty()) {
                holder.nutritionView?.visibility = View.VISIBLE
                // Calories show the bare value; other nutrients append the unit with no space,
                // e.g. value 12 and unit g give 12g.
                if (instruction!!.name.equals("calories", true)) {
                    holder.nutritionView?.text = instruction!!.value
                } else {
                    holder.nutritionView?.text =
                        instruction!!.value + instruction!!.unit
                }
                holder.correctIcon?.visibility = View.GONE

            } else {
                // Only a contains value of yes, in any case, keeps the plain name with ic_correct;
                // any other non-empty value, such as no, turns Sugar into Sugar-free with
                // ic_uncorrect.
                if (!instruction!!.contains.isNullOrEmpty() && instruction!!.contains.equals(
                        "yes",
                        true)
                ) {
                    holder.nameView?.text = instruction!!.name
                    holder.correctIcon?.visibility = View.VISIBLE
                    holder.correctIcon?.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_correct))
                } else {
                    holder.nameView?.text = "${instruction!!.name}-free"
                    holder.correctIcon?.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_uncorrect))
                    holder.correctIcon?.visibility = View.VISIBLE
                }
                holder.nutritionView?.visibility = View.GONE
            }
            holder.itemNameView?.visibility = View.VISIBLE
            holder.dotLayout?.visibility = View.VISIBLE
            holder.descriptionView?.visibility = View.GONE
            holder.itemNameView?.visibility = View.GONE
        } else {
            holder.divider?.visibility = View.GONE
            holder.itemNameView?.text = instruction?.name
            holder.nameView?.visibility = View.GONE
            holder.descriptionView?.visibility = View.GONE
            holder.itemNameView?.visibility = View.VISIBLE
            holder.dotLayout?.visibility = View.VISIBLE
            holder.nameView?.visibility = View.GONE
            holder.nutritionView?.visibility = View.GONE
            holder.percentView?.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {

        // Same layout as NutritionAdapter; which children show depends on the mode chosen in
        // onBindViewHolder.
        val view = layoutInflater.inflate(R.layout.item_nutrition, parent, false)
        return InstructionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Does not refresh the list itself; rows already bound keep their old mode until they are
     * bound again.
     */
    fun setType(type: String) {
        this.type = type

    }


    init {
        layoutInflater = LayoutInflater.from(context)
        this.context = context
        // A null list throws here, so callers must pass a list, possibly an empty one.
        this.items = instructions!!
    }
}
