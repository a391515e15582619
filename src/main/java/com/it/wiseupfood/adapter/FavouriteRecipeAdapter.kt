/*
 * Binds a list of favourite recipes to RecyclerView rows. Each row shows a thumbnail, a name,
 * preparation and cook times, a servings count and a nested list that can switch between nutrition
 * facts, ingredients and instructions. onBindViewHolder fills the texts from the recipe at the
 * bound position and wires every click. Like, image and download clicks go to the one
 * itemClickListener with the position and a tag string, share opens a system chooser, and the tab
 * clicks swap the nested adapter. The image URL and the share text are built from urlDto when a
 * row is bound or clicked, so urlDto needs its directories and urls before that happens.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.FavouriteRecipeDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.ui.nutrition.NutritionAdapter
import com.it.wiseupfood.util.ItemClickListener
import com.it.wiseupfood.util.setOnSingleClickListener

/**
 * recipes must not be null, because init dereferences it with !! and throws NullPointerException
 * on null. items then refers to that same list object, so changes the caller makes to it are seen
 * here once the adapter is notified.
 */
class FavouriteRecipeAdapter(private val context: Context, private val recipes: ArrayList<FavouriteRecipeDto.Recipes>?,
                             private val itemClickListener: ItemClickListener.OnItemClickListener) : RecyclerView.Adapter<FavouriteRecipeAdapter.ViewHolder>() {

    /**
     * Holds the most recently built nested adapter. It is overwritten on every bind and every tab
     * click, so it refers to whichever row was last bound or clicked, not to any one row.
     */
    var detailAdapter: NutritionAdapter? = null
    /**
     * Read at bind and click time, not copied, so assigning a new UrlDto affects rows bound or
     * shared afterwards.
     */
    var urlDto = UrlDto()

    /**
     * Starts as an empty list, but init replaces it with recipes before any binding can happen.
     */
    private var items: ArrayList<FavouriteRecipeDto.Recipes> = ArrayList()
    private val inflater: LayoutInflater

    /**
     * Looks up each child view once when a row is inflated, so binding does not repeat
     * findViewById. A lookup that finds no view leaves that field null, and the later ?. calls
     * skip it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var shareButton: ImageView?
        var likeButton: ImageView?
        var nameView: TextView?
        // not bound to any view, stays null
        var subtitleView: TextView? = null
        var imageView: SimpleDraweeView?
        var minusPlusButton: ImageView?
        var ingredientList: RecyclerView?
        var nutritionTab: TextView?
        var instructionTab: TextView?
        var ingredientTab: TextView?
        var instructionDivider: View?
        var ingredientDivider: View?
        var nutritionDivider: View?
        var containsLayout: LinearLayout?
        var properTimeView: TextView?
        var cookTimeView: TextView?
        var serviceTimeView: TextView?
        var downloadButton: ImageView?

        // not bound to any view, stays null
        var detailsLayout: LinearLayout? = null

        init {
            shareButton = itemView.findViewById(R.id.iv_share)
            val tv_subtitle = itemView.findViewById<TextView>(R.id.tv_subtitle)
            val tv_description = itemView.findViewById<TextView>(R.id.tv_description)
            val ivProfile = itemView.findViewById<ImageView>(R.id.ivProfile)
            likeButton = itemView.findViewById(R.id.iv_like)
            nameView = itemView.findViewById(R.id.tv_name)
            imageView = itemView.findViewById(R.id.sdvImage)
            minusPlusButton = itemView.findViewById(R.id.iv_minus_plus)
            ingredientList = itemView.findViewById(R.id.rv_ingredient)
            nutritionTab = itemView.findViewById(R.id.tv_nutrition_fact)
            instructionTab = itemView.findViewById(R.id.tv_instruction)
            ingredientTab = itemView.findViewById(R.id.tv_ingredient)
            instructionDivider = itemView.findViewById(R.id.vi_instruction)
            ingredientDivider = itemView.findViewById(R.id.vi_ingredient)
            ingredientDivider = itemView.findViewById(R.id.vi_ingredient)
            nutritionDivider = itemView.findViewById(R.id.vi_nutrition_fact)
            containsLayout = itemView.findViewById(R.id.ll_contains)
            properTimeView = itemView.findViewById(R.id.tv_proper_time)
            cookTimeView = itemView.findViewById(R.id.tv_cook_time)
            serviceTimeView = itemView.findViewById(R.id.tv_service_time)
            downloadButton = itemView.findViewById(R.id.iv_download)
        }
    }

    /**
     * Runs after the property initializers. recipes!! throws here on a null list, before the
     * adapter is ever attached.
     */
    init {
        inflater = LayoutInflater.from(context)
        items = recipes!!
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself. parent is
     * still passed so the layout params of item_favourite_list are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_favourite_list, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Every listener set below captures this position and this holder. A later bind of the same
     * holder replaces them with listeners for the new position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = items[position]

        obj.run {
            if (!image.isNullOrEmpty()) {
                // The thumbnail URL is the thumbnail directory followed by image. With no image
                // the view keeps whatever image a recycled holder showed before.
                holder.imageView?.setImageURI(urlDto.directories?.thumbnailDir + image!!)
            }

            // capitalize() changes only the first character. A null name sets null text, which
            // the TextView shows as empty.
            holder.nameView?.text = name?.capitalize()

            // preparationTime and cookTime are read as minutes for the proper and cook times.

            try {
                // A non-numeric value such as "10m" makes toLongOrNull return null, and the !!
                // throws. The catch below then leaves the cook time, proper time and servings
                // texts as a recycled holder last showed them.
                val proper: Long = if (!preparationTime.isNullOrEmpty()) {
                    preparationTime!!.toLongOrNull()!!
                } else 0L

                val cook: Long = if (!cookTime.isNullOrEmpty()) {
                    cookTime!!.toLongOrNull()!!
                } else 0L

                // The minutes are split into hours and remaining minutes. For example 135 gives 2
                // and 15, shown as "2h15m", and 45 gives 0 and 45, shown as "45mins".
                val properhr = proper / 60
                val properMin = proper % 60

                val cookhr = cook / 60
                val cookMin = cook % 60


                // With zero whole hours only the minutes are shown, for example 0 hours and 30
                // minutes gives "30mins".
                if (cookhr == 0L || cookhr.equals("00")) {
                    holder.cookTimeView?.text = "${cookMin}mins"
                } else {
                    holder.cookTimeView?.text = "${cookhr}h${cookMin}m"
                }


                if (properhr == 0L || properhr.equals("00")) {
                    holder.properTimeView?.text = "${properMin}mins"
                } else {
                    holder.properTimeView?.text = "${properhr}h${properMin}m"
                }


                // servings is shown as the service time. It shows "0" when the value is empty.
                if (!servings.isNullOrEmpty()) {
                    holder.serviceTimeView?.setText(servings)
                } else {
                    holder.serviceTimeView?.setText("0")
                }

                if (servingValue.isNullOrEmpty()) {
                    holder.detailsLayout?.visibility = View.GONE
                } else {
                    holder.detailsLayout?.visibility = View.VISIBLE
                    holder.subtitleView?.text = "${servingValue}${servingSize}"

                }

            } catch (e: Exception) {
                // The exception is only printed, and binding goes on to set the icons and
                // listeners below.
                e.printStackTrace()
            }

            // Every row gets the active heart icon, whatever the recipe holds. The !! throws if
            // the layout has no iv_like view.
            holder.likeButton!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heart_active))
            // Sharing does nothing when the pinterest URL is missing. The shared text is that URL
            // followed by recipePublicId.
            holder.shareButton!!.setOnSingleClickListener {
                if (!urlDto.urls?.pinterest.isNullOrEmpty()) {
                    var shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.setType("text/plain")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, urlDto.urls?.pinterest + recipePublicId)
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"))
                }
            }

            // The like, image and download clicks share one listener and differ only by the tag
            // string passed with the position: "recipeLike", "recipe" and "download_recipe".
            holder.likeButton!!.setOnClickListener(ItemClickListener(position, itemClickListener, "recipeLike"))

            holder.imageView?.setOnClickListener(ItemClickListener(position, itemClickListener, "recipe"))
            // The expanded state is read from the current icon. If its constantState matches
            // ic_minus, the icon becomes ic_plus and containsLayout is hidden; otherwise the icon
            // becomes ic_minus and it is shown. The !! throws if the button has no drawable.
            holder.minusPlusButton?.setOnClickListener {
                if (holder.minusPlusButton?.drawable?.constantState!! == context.resources.getDrawable(R.drawable.ic_minus).constantState) {
                    holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_plus))
                    holder.containsLayout?.visibility = View.GONE
                } else {
                    holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_minus))
                    holder.containsLayout?.visibility = View.VISIBLE
                }
            }

            holder.downloadButton?.setOnClickListener(ItemClickListener(position, itemClickListener, "download_recipe"))

            // Marks the ingredient tab as selected by colour and by showing its divider only. It
            // then builds a fresh NutritionAdapter over the recipe's ingredients, and a new
            // LinearLayoutManager, on every click.
            holder.ingredientTab?.setOnClickListener {
                holder.ingredientTab?.setTextColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.instructionTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.nutritionTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.instructionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.nutritionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.ingredientDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.instructionDivider?.visibility = View.GONE
                holder.nutritionDivider?.visibility = View.GONE
                holder.ingredientDivider?.visibility = View.VISIBLE
                detailAdapter = NutritionAdapter(context, items[position].ingredients)
                detailAdapter?.section = context.getString(R.string.ingredient)
                holder.ingredientList?.layoutManager = LinearLayoutManager(context)
                holder.ingredientList?.adapter = detailAdapter
            }
            // Same steps as the ingredient tab, but over the recipe's instructions and with the
            // instruction tab and divider marked as selected.
            holder.instructionTab?.setOnClickListener {
                holder.instructionTab?.setTextColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.ingredientTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.nutritionTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.instructionDivider?.visibility = View.VISIBLE
                holder.nutritionDivider?.visibility = View.GONE
                holder.ingredientDivider?.visibility = View.GONE
                holder.instructionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.nutritionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.ingredientDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                detailAdapter = NutritionAdapter(context, items[position].instructions)
                detailAdapter?.section = context.getString(R.string.instructions)
                holder.ingredientList?.layoutManager = LinearLayoutManager(context)
                holder.ingredientList?.adapter = detailAdapter
            }
            // Rebuilds the nested list from nutritionFacts first and then marks the nutrition tab
            // and divider as selected, the same result as the default content set at bind.
            holder.nutritionTab?.setOnClickListener {
                detailAdapter = NutritionAdapter(context, items[position].nutritionFacts)
                detailAdapter?.section = context.getString(R.string.nutrition_fact)
                holder.ingredientList?.layoutManager = LinearLayoutManager(context)
                holder.ingredientList?.adapter = detailAdapter
                holder.nutritionTab?.setTextColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.instructionTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.ingredientTab?.setTextColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))

                holder.instructionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.nutritionDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_black))
                holder.ingredientDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_unselected_Color))
                holder.instructionDivider?.visibility = View.GONE
                holder.nutritionDivider?.visibility = View.VISIBLE
                holder.ingredientDivider?.visibility = View.GONE
            }

            // Each bind resets the nested list to nutrition facts, so a recycled holder does not
            // keep the ingredient or instruction content of the row it showed before.
            detailAdapter = NutritionAdapter(context, items[position].nutritionFacts)
            detailAdapter?.section = context.getString(R.string.nutrition_fact)
            holder.ingredientList?.layoutManager = LinearLayoutManager(context)
            holder.ingredientList?.adapter = detailAdapter

        }

    }

    /**
     * The count comes from the same list object the constructor received, so the caller must
     * notify the adapter after adding or removing recipes.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    fun setFilter(text: String) {
    }

}
