/*
 * Shows a list of recipes as RecyclerView rows, each with a name, an image, times, servings and a
 * tabbed detail list. onCreateViewHolder inflates the row layout, and RecipeViewHolder looks up
 * its views once per row view. onBindViewHolder fills those views from the recipe at the given
 * position and wires the listeners. Clicks on the row, like, image, download and share controls go
 * to the single callback passed to the constructor, tagged with the row position. The minus/plus
 * button and the three tabs are handled here, and each tab puts a new InstructionAdapter into the
 * row's inner list.
 */
package com.it.wiseupfood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.util.ItemClickListener

class RecipesAdapter : RecyclerView.Adapter<RecipesAdapter.RecipeViewHolder> {
    private var recipeList: ArrayList<ProductDto.Recipes>
    private val onItemClickListener: ItemClickListener.OnItemClickListener
    private val layoutInflater: LayoutInflater
    private var context: Context
    /**
     * One field shared by every row. Each bind and each tab click in any row overwrites it, so it
     * holds the adapter created most recently, whichever row that was.
     */
    var detailAdapter: InstructionAdapter? = null
    /**
     * Created in the constructor; its directories supply the thumbnail prefix that is put before
     * recipe image names when binding.
     */
    var urls: UrlDto

    constructor(
        context: Context,
        recipeList: ArrayList<ProductDto.Recipes>?,
        onItemClickListener: ItemClickListener.OnItemClickListener,
    ) {
        this.context = context
        // The list must not be null: a null argument throws NullPointerException here, before any
        // other field is set.
        this.recipeList = recipeList!!
        this.onItemClickListener = onItemClickListener
        urls = UrlDto()
        // Built once from the context and reused by every onCreateViewHolder call.
        layoutInflater = LayoutInflater.from(context)
    }


    /**
     * Fills one row from recipeList[position] and replaces every listener on that holder. This
     * matters because holders are recycled and would otherwise keep closures that point at an
     * earlier position.
     */
    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        if (recipeList.size > 0) {
            val recipes: ProductDto.Recipes = recipeList[position]
            holder.nameView?.text = recipes.name
            //-------------------------Recipe description data-------------------------
            var properTime = recipes.properTime
            var cookTime = recipes.cookTime
            var properMinutes: Long
            var cookMinutes: Long
            // Times arrive as minute counts in strings; a null or empty string counts as zero
            // minutes.
            try {
                properMinutes =
                    if (properTime.isNullOrEmpty())
                        0
                    else properTime.toLongOrNull()!!
                cookMinutes = if (cookTime.isNullOrEmpty())
                    0
                else cookTime.toLongOrNull()!!

                // Splits a minute count into hours and remaining minutes, e.g. properTime "135"
                // gives 135 / 60 = 2 hours and 135 % 60 = 15, shown as "2h15m".
                val properHours = properMinutes / 60
                val properMinutesLeft = (properMinutes % 60).toString()
                val cookHours = cookMinutes / 60
                val cookMinutesLeft = (cookMinutes % 60).toString()

                // With zero whole hours only minutes are shown, e.g. cookTime "45" gives 0 hours
                // and is shown as "45mins".
                if (cookHours != 0L) {
                    if (cookHours.equals("00")) {
                        holder.cookTimeView?.text = "${cookMinutesLeft}mins"
                    } else {
                        holder.cookTimeView?.text = "${cookHours}h${cookMinutesLeft}m"
                    }
                } else {
                    holder.cookTimeView?.text = "${cookMinutesLeft}mins"
                }

                if (properHours != 0L) {
                    if (properHours.equals("00")) {
                        holder.properTimeView?.text = "${properMinutesLeft}mins"
                    } else {
                        holder.properTimeView?.text = "${properHours}h${properMinutesLeft}m"
                    }
                } else {
                    holder.properTimeView?.text = "${properMinutesLeft}mins"
                }

                // The service time is shown as given, with no minute conversion; a null or empty
                // value shows "0".
                if (!recipes.serviceTime.isNullOrEmpty()) {
                    holder.serviceTimeView?.text = recipes.serviceTime
                } else {
                    holder.serviceTimeView?.text = 0.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //---------------Servings---------------
            if (!recipes.servings.isNullOrEmpty()) {
                // The whole servings layout is shown only when servings is non-empty; otherwise it
                // is hidden with GONE, which also frees its space.
                holder.servingLayout?.visibility = VISIBLE
                // Amount and unit are joined with no separator, e.g. "2" and "cups" become
                // "2cups".
                holder.servingsView?.text = recipes.servings + recipes.servingUnit;
            } else {
                holder.servingLayout?.visibility = GONE;
            }


            // A non-empty image name is turned into a URI by putting the thumbnail directory from
            // urls in front of it.
            if (!recipes.image.isNullOrEmpty()) {
                holder.recipeImage?.setImageURI(urls.directories?.thumbnailDir + ((recipes.image)))
            } else {
                holder.recipeImage?.setImageURI(recipes.image)
            }
            val favourite = recipes.like
            val likeDrawable: Int
            // The like flag chooses between the filled favourite icon and the black heart outline.
            if (favourite) {
                likeDrawable = R.drawable.ic_favourite_product;
            } else {
                likeDrawable = R.drawable.ic_heart_black_product;

            }
            // The like button must exist in the row layout, because !! throws if findViewById
            // found no view.
            holder.likeButton!!.setImageDrawable(ContextCompat.getDrawable(context, likeDrawable))

            //--------------Click Listener------------------

            holder.itemView.setOnClickListener(
                ItemClickListener(
                    position, onItemClickListener, "USER"
                )
            )
            // Each listener gets the position captured at bind time, the shared callback and a tag
            // string naming the control that was tapped.
            holder.likeButton?.setOnClickListener(
                ItemClickListener(
                    position, onItemClickListener, "like"
                )
            )
            // Like the like button, the image view must exist because of !!.
            holder.recipeImage!!.setOnClickListener(
                ItemClickListener(
                    position, onItemClickListener, "RECIPE_IMAGE"
                )
            )
            holder.downloadButton?.setOnClickListener(
                ItemClickListener(
                    position, onItemClickListener, "download_recipe"
                )
            )

            // Collapses or expands the contents section depending on the icon currently shown
            holder.minusPlusButton?.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    // Drawables loaded from the same resource share one ConstantState, so this
                    // comparison tells whether the minus icon is showing. If it is, the icon
                    // becomes plus and the contents section is hidden; otherwise the reverse.
                    if (holder.minusPlusButton?.drawable?.constantState!!.equals(context.resources.getDrawable(R.drawable.ic_minus_product).constantState)) {
                        holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_plus_product));
                        holder.containsLayout?.visibility = GONE
                    } else {
                        holder.minusPlusButton?.setImageDrawable(context.getDrawable(R.drawable.ic_minus_product));
                        holder.containsLayout?.visibility = VISIBLE
                    }

                }
            })

            // Highlights the ingredient tab and its indicator in black, greys out and hides the
            // other two, then shows the recipe's ingredients in the inner list.
            holder.ingredientTab?.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    holder.ingredientTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.instructionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.nutritionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.instructionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.nutritionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.ingredientIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.instructionIndicator?.visibility = GONE
                    holder.nutritionIndicator?.visibility = GONE
                    holder.ingredientIndicator?.visibility = VISIBLE
                    // Builds a new adapter for this click and stores it in the shared field,
                    // replacing any adapter from other rows.
                    detailAdapter =
                        InstructionAdapter(context, recipeList[position].ingredients)
                    // The type string is read from resources, so it follows the device locale.
                    detailAdapter?.setType(context.getString(R.string.ingredient))

                    val ingredientLayoutManager = LinearLayoutManager(context)
                    holder.ingredientList?.setLayoutManager(ingredientLayoutManager)
                    holder.ingredientList?.adapter = detailAdapter
                }
            })

            // Same pattern as the ingredient tab, but it highlights instructions and lists the
            // recipe's instructions.
            holder.instructionTab?.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    holder.instructionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.ingredientTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.nutritionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.instructionIndicator?.visibility = VISIBLE
                    holder.nutritionIndicator?.visibility = GONE
                    holder.ingredientIndicator?.visibility = GONE
                    holder.instructionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.nutritionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.ingredientIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    detailAdapter = InstructionAdapter(
                        context, recipeList[position].instructions
                    )
                    detailAdapter?.setType(context.getString(R.string.instructions));

                    val instructionLayoutManager = LinearLayoutManager(context)
                    // A new LinearLayoutManager is made on every click instead of reusing one, as
                    // in the other two tabs.
                    holder.ingredientList?.layoutManager = instructionLayoutManager

                    holder.ingredientList?.adapter = detailAdapter
                }
            })
            // Sets the list first and the tab styling after it; the end state matches the other
            // tabs, with nutrition highlighted and its indicator the only one shown.
            holder.nutritionTab?.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    detailAdapter = InstructionAdapter(
                        context, recipeList[position].nutritionFacts
                    )
                    detailAdapter?.setType(context.getString(R.string.nutrition_fact))
                    val nutritionLayoutManager = LinearLayoutManager(context)
                    holder.ingredientList?.setLayoutManager(nutritionLayoutManager)
                    holder.ingredientList?.adapter = detailAdapter
                    holder.nutritionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.instructionTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.ingredientTab?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.instructionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.nutritionIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.text_color_black
                        )
                    )
                    holder.ingredientIndicator?.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.tab_unselected_Color
                        )
                    )
                    holder.instructionIndicator?.visibility = GONE
                    holder.nutritionIndicator?.visibility = VISIBLE
                    holder.ingredientIndicator?.visibility = GONE
                }
            })
            // Every bind starts the inner list on nutrition facts. Tab colours and indicator
            // visibility are not set here, so they keep whatever the layout or an earlier click on
            // this holder left.
            detailAdapter = InstructionAdapter(context, recipeList[position].nutritionFacts)
            detailAdapter!!.setType(context.getString(R.string.nutrition_fact))
            val nutritionLayoutManager = LinearLayoutManager(context)
            holder.ingredientList?.layoutManager = nutritionLayoutManager
            holder.ingredientList?.adapter = detailAdapter


            // The share control is tagged "share_recipe" so the shared callback can tell it apart
            // from the other controls.
            holder.shareButton?.setOnClickListener(
                ItemClickListener(
                    position, onItemClickListener, "share_recipe"
                )
            )
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the returned view to the parent itself; the
     * parent is passed only so layout params are taken from it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val view = layoutInflater.inflate(R.layout.item_recipes_fragment, parent, false)
        return RecipeViewHolder(view)
    }

    /**
     * The row count is the size of the list given at construction; no method here changes that
     * list.
     */
    override fun getItemCount(): Int {
        return recipeList.size
    }

    fun setTitle(s: String) {

    }

    /**
     * Inner class, so its instances keep a reference to the adapter. Every view is nullable
     * because findViewById returns null when the layout has no view with that id.
     */
    inner class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView?
        val recipeImage: SimpleDraweeView?
        val containsLayout: LinearLayout?
        val ingredientList: RecyclerView?
        val minusPlusButton: ImageView?
        val instructionTab: TextView?
        val ingredientTab: TextView?
        val nutritionTab: TextView?
        val instructionIndicator: View?
        val ingredientIndicator: View?
        val nutritionIndicator: View?
        val likeButton: ImageView?
        val shareButton: ImageView?
        val downloadButton: ImageView?
        val properTimeView: TextView?
        val cookTimeView: TextView?
        val serviceTimeView: TextView?
        val servingsView: TextView?
        val servingLayout: LinearLayout?

        init {
            // The lookups run once per inflated row view, so later binds use these fields instead
            // of searching the view tree again.
            nameView = itemView.findViewById(R.id.tv_name)
            recipeImage = itemView.findViewById(R.id.sdvImage)
            shareButton = itemView.findViewById(R.id.iv_share)
            downloadButton = itemView.findViewById(R.id.iv_download)
            minusPlusButton = itemView.findViewById(R.id.iv_minus_plus)
            ingredientList = itemView.findViewById(R.id.rv_ingredient)
            instructionTab = itemView.findViewById(R.id.tv_instruction)
            ingredientTab = itemView.findViewById(R.id.tv_ingredient)
            nutritionTab = itemView.findViewById(R.id.tv_nutrition_fact)
            instructionIndicator = itemView.findViewById(R.id.vi_instruction)
            ingredientIndicator = itemView.findViewById(R.id.vi_ingredient)
            nutritionIndicator = itemView.findViewById(R.id.vi_nutrition_fact)
            containsLayout = itemView.findViewById(R.id.ll_contains)
            likeButton = itemView.findViewById(R.id.iv_like)
            servingLayout = itemView.findViewById(R.id.ll_Serving)
            servingsView = itemView.findViewById(R.id.tv_servings)
            properTimeView = itemView.findViewById(R.id.tv_proper_time)
            cookTimeView = itemView.findViewById(R.id.tv_cook_time)
            serviceTimeView = itemView.findViewById(R.id.tv_service_time)

        }
    }
}
