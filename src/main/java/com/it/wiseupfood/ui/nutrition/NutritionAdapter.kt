/*
 * Binds a list of recipe instructions into item_nutrition rows in one of three modes, chosen by
 * comparing the mutable section string, ignoring case, with the instructions and nutrition_fact
 * string resources. Any other section value gives a plain name list. section is read on every
 * bind, so it has to be set before rows are bound, or followed by a refresh, for existing rows to
 * switch mode. Each view holder looks up its views once, and each bind sets visibilities
 * explicitly for its mode because recycled holders can carry settings left by another row.
 */
package com.it.wiseupfood.ui.nutrition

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
import com.it.wiseupfood.base.dto.FavouriteRecipeDto.Recipes

class NutritionAdapter(private var context: Context, private var instructions: List<Recipes.Instruction>?) : RecyclerView.Adapter<NutritionAdapter.NutritionViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Selects the binding mode for onBindViewHolder. It is compared ignoring case, so
     * "Instructions" and "instructions" both pick the step layout when that is the resource text.
     */
    var section  = ""
    /**
     * Refers to the same list passed to the constructor and is not reassigned here. A null list
     * gives zero rows.
     */
    private var items:  List<Recipes.Instruction>? = instructions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionViewHolder {
        var view = inflater.inflate(R.layout.item_nutrition, parent, false)
        return NutritionViewHolder(view)
    }

    override fun onBindViewHolder(nutritionViewHolder: NutritionViewHolder, position: Int) {
        // items is non-null whenever a bind happens, because getItemCount returns 0 for a null
        // list.
        var item = items?.get(position)
        nutritionViewHolder.nameView?.text = item?.name

        if (section.equals(context.getString(R.string.instructions), true)) {
            // Position 1 of 5 items shows "Step 2/5", with instruction as the step text.
            nutritionViewHolder.nameView?.text = "Step " + (position + 1) + "/" + items?.size
            nutritionViewHolder.descriptionView?.text = item?.instruction
            nutritionViewHolder.descriptionView?.visibility = View.VISIBLE
            nutritionViewHolder.itemNameView?.visibility = View.GONE
            nutritionViewHolder.nameView?.visibility = View.VISIBLE
            nutritionViewHolder.dotLayout?.visibility = View.VISIBLE
            nutritionViewHolder.nutritionView?.visibility = View.GONE
            nutritionViewHolder.nutritionPercentView?.visibility = View.GONE
            nutritionViewHolder.divider?.visibility = View.VISIBLE
            // Only the first step gives the divider an explicit width of dp0_5 and margins of
            // dp3_2 left and dp6 top. Later steps only clear the divider's padding.
            if (position == 0) {
                val lp = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.dp0_5),
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(context.resources.getDimensionPixelSize(R.dimen.dp3_2),context.resources.getDimensionPixelSize(R.dimen.dp6),0,0)
                nutritionViewHolder.divider!!.layoutParams = lp
            } else {
                nutritionViewHolder.divider!!.setPadding(0, 0, 0, 0)
            }
            // The last step has no bottom padding, and every other step gets dp20 of bottom
            // padding to space it from the next one. With 3 items, positions 0 and 1 get dp20 and
            // position 2 gets 0.
            if (position == items!!.size - 1) {
                nutritionViewHolder.containsLayout!!.setPadding(0,0,0,0)
            }else{
                nutritionViewHolder.containsLayout!!.setPadding(0,0,0,context.resources.getDimensionPixelSize(R.dimen.dp20))

            }

        } else if (section.equals(context.getString(R.string.nutrition_fact), true)) {
            nutritionViewHolder.nameView?.text = item?.name
            nutritionViewHolder.nameView?.visibility = View.VISIBLE
            nutritionViewHolder.divider?.visibility = View.GONE

            // A non-empty radioStatus marks a yes/no fact. "yes" in any case shows name with
            // ic_correct. Anything else shows name plus "-free", so "Gluten" becomes
            // "Gluten-free", with ic_uncorrect.
            if (!item!!.radioStatus.isNullOrEmpty()) {
                if (!item.radioStatus.isNullOrEmpty() && item.radioStatus.equals("yes",true)) {
                    nutritionViewHolder.nameView?.text = item.name
                    nutritionViewHolder.correctIcon?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_correct
                        )
                    )
                }else{
                    nutritionViewHolder.nameView?.text = item.name + "-free"
                    nutritionViewHolder.correctIcon?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_uncorrect
                        )
                    )
                }
                nutritionViewHolder.nutritionView?.visibility = View.GONE
                nutritionViewHolder.correctIcon?.visibility = View.VISIBLE

            } else {
                // Fact rows with no radioStatus show a numeric value in nutritionView instead of
                // the tick or cross icon.
                nutritionViewHolder.nutritionView?.visibility = View.VISIBLE
                // Calories show value alone. Other values show value with unit appended.
                if(item.name.equals("calories",true)) {
                    nutritionViewHolder.nutritionView?.text = item.value
                }else{
                    // The value and unit are joined with no space, so a value of "12" with unit
                    // "g" shows "12g".
                    nutritionViewHolder.nutritionView?.text = item.value + item.unit
                }

                nutritionViewHolder.correctIcon?.visibility = View.GONE
            }
            nutritionViewHolder.itemNameView?.visibility = View.VISIBLE
            nutritionViewHolder.dotLayout?.visibility = View.VISIBLE
            nutritionViewHolder.descriptionView?.visibility = View.GONE
            nutritionViewHolder.itemNameView?.visibility = View.GONE
        } else {
            // Default mode: only the item name and dot are shown, with the step text, heading and
            // nutrition values hidden.
            nutritionViewHolder.divider?.visibility = View.GONE
            nutritionViewHolder.itemNameView?.text = item?.name
            nutritionViewHolder.nameView?.visibility = View.GONE
            nutritionViewHolder.descriptionView?.visibility = View.GONE
            nutritionViewHolder.itemNameView?.visibility = View.VISIBLE
            nutritionViewHolder.dotLayout?.visibility = View.VISIBLE
            nutritionViewHolder.nameView?.visibility = View.GONE
            nutritionViewHolder.nutritionView?.visibility = View.GONE
            nutritionViewHolder.nutritionPercentView?.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // A null list reports 0 rows, so onBindViewHolder is never called and its !! uses on items
        // are not reached.
        return items?.size ?: 0
    }

    /**
     * The fields are nullable, so an id missing from item_nutrition leaves the field null and the
     * ?. calls skip it. Instruction rows still need the divider and containsLayout ids, because
     * they are used with !!.
     */
    inner class NutritionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var divider: View? = itemView.findViewById(R.id.view)
        var nameView: TextView? = itemView.findViewById(R.id.tv_name)
        var descriptionView: TextView? = itemView.findViewById(R.id.tv_description)
        var nutritionView: TextView? = itemView.findViewById(R.id.tv_nutrition)
        var nutritionPercentView: TextView? = itemView.findViewById(R.id.tv_nutrition_percent)
        var itemNameView: TextView? = itemView.findViewById(R.id.tv_item_name)
        var dotLayout: RelativeLayout? = itemView.findViewById(R.id.rll_dot)
        var containsLayout: LinearLayout? = itemView.findViewById(R.id.ll_contains)
        var correctIcon: ImageView? = itemView.findViewById(R.id.ic_correct)
    }
}
