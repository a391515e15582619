/*
 * Converts ProductDto.Recipes objects to and from JSON objects with sixteen keys through Moshi.
 * fromJson collects each recognised key into a local variable plus a presence flag. It then copies
 * the values onto a fresh Recipes, so missing keys keep the constructor's values. Several keys
 * land on differently named properties, and toJson reverses the same pairs when writing. The three
 * array keys share one list adapter whose elements are ProductDto.Recipes.Instruction objects.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductDto_RecipesJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto.Recipes>() {
    /**
     * These strings are matched by position, 0 to 15, in the when branches of fromJson. The order
     * here and the branch numbers must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cook_time", "description", "image", "ingredient", "instruction", "like", "name", "nutrition", "preparation_time", "product_recipe_public_id", "public_id", "recipe_status", "serving_size", "serving_value", "servings", "status")
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableListOfInstructionAdapter: JsonAdapter<List<ProductDto.Recipes.Instruction>?>
    private val booleanAdapter: JsonAdapter<Boolean>

    init {
        // One nullable String adapter serves every text key, so any of them accepts a JSON null.
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "cook_time")
        // MutableList::class.java is java.util.List, so this asks Moshi for an adapter of
        // List<Instruction>. The same adapter decodes and encodes ingredient, instruction and
        // nutrition. As a result, nutrition entries are read with the Instruction element shape as
        // well.
        nullableListOfInstructionAdapter = moshi.adapter(Types.newParameterizedType(MutableList::class.java, ProductDto.Recipes.Instruction::class.java), emptySet(), "ingredient")
        // A Boolean adapter used only for like, the one key whose null is rejected.
        booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "like")
    }

    override fun fromJson(reader: JsonReader): ProductDto.Recipes {
        reader.beginObject()
        var cookTime: String? = null
        // A Set flag separates "key absent", which keeps the default, from "key present with
        // null", which overwrites it with null.
        var cookTimeSet = false
        var description: String? = null
        var descriptionSet = false
        var image: String? = null
        var imageSet = false
        var ingredient: List<ProductDto.Recipes.Instruction>? = null
        var ingredientSet = false
        var instruction: List<ProductDto.Recipes.Instruction>? = null
        var instructionSet = false
        
        // Holds the value just read for like, so it can be null-checked before it is stored in
        // like.
        var nullableBoolean: Boolean? = null
        var like: Boolean? = null
        var nameSet = false
        var name: String? = null
        var nutrition: List<ProductDto.Recipes.Instruction>? = null
        var nutritionSet = false
        var preparationTimeSet = false
        var preparationTime: String? = null
        var productRecipePublicIdSet = false
        var productRecipePublicId: String? = null
        var publicIdSet = false
        var publicId: String? = null
        var recipeStatusSet = false
        var recipeStatus: String? = null
        var servingSize: String? = null
        var servingSizeSet = false
        var servingValue: String? = null
        var servingValueSet = false
        var servings: String? = null
        var servingsSet = false
        var status: String? = null
        var statusSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for a key not listed in options. Both the name and
                    // its complete value are skipped so that unrecognised fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cookTime = nullableStringAdapter.fromJson(reader)
                    cookTimeSet = true
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = true
                }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                3 -> {
                    // A JSON null array stores null and still sets the flag. The result's
                    // ingredients then becomes null rather than an empty list.
                    ingredient = nullableListOfInstructionAdapter.fromJson(reader)
                    ingredientSet = true
                }
                4 -> {
                    instruction = nullableListOfInstructionAdapter.fromJson(reader)
                    instructionSet = true
                }
                5 -> {
                    // A JSON null for like ends parsing with an exception that names the key and
                    // the reader's path. An absent like key is allowed and keeps the default.
                    nullableBoolean = booleanAdapter.fromJson(reader)
                    if (nullableBoolean == null) {
                        val exception = Util.unexpectedNull("like", "like", reader)
                        throw exception
                    } else like = nullableBoolean
                }
                6 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                7 -> {
                    nutrition = nullableListOfInstructionAdapter.fromJson(reader)
                    nutritionSet = true
                }
                8 -> {
                    preparationTime = nullableStringAdapter.fromJson(reader)
                    preparationTimeSet = true
                }
                9 -> {
                    productRecipePublicId = nullableStringAdapter.fromJson(reader)
                    productRecipePublicIdSet = true
                }
                10 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                11 -> {
                    recipeStatus = nullableStringAdapter.fromJson(reader)
                    recipeStatusSet = true
                }
                12 -> {
                    servingSize = nullableStringAdapter.fromJson(reader)
                    servingSizeSet = true
                }
                13 -> {
                    servingValue = nullableStringAdapter.fromJson(reader)
                    servingValueSet = true
                }
                14 -> {
                    servings = nullableStringAdapter.fromJson(reader)
                    servingsSet = true
                }
                15 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
            }
        }
        reader.endObject()
        // Recipes needs a no-argument constructor, and its initial property values are what absent
        // keys fall back to.
        val result = ProductDto.Recipes()
        result.cookTime = (if (cookTimeSet) cookTime else result.cookTime)
        result.description = (if (descriptionSet) description else result.description)
        result.image = (if (imageSet) image else result.image)
        // ingredient maps to ingredients and instruction maps to instructions, both taking a whole
        // list or null.
        result.ingredients = (if (ingredientSet) ingredient else result.ingredients)
        result.instructions = (if (instructionSet) instruction else result.instructions)
        // like is null here only if the key never appeared, and in that case the constructor's
        // value is kept.
        result.like = like ?: result.like
        result.name = (if (nameSet) name else result.name)
        // The nutrition key fills nutritionFacts.
        result.nutritionFacts = if (nutritionSet) nutrition else result.nutritionFacts
        // preparation_time fills properTime.
        result.properTime = (if (preparationTimeSet) preparationTime else result.properTime)
        result.product_recipe_public_id = (if (productRecipePublicIdSet) productRecipePublicId else result.product_recipe_public_id)
        // public_id fills id, while product_recipe_public_id keeps its own name.
        result.id = (if (publicIdSet) publicId else result.id)
        result.recipe_status = (if (recipeStatusSet) recipeStatus else result.recipe_status)
        // serving_size fills servingUnit, serving_value fills servings, and servings fills
        // serviceTime. toJson writes each property back under the key it came from.
        result.servingUnit = (if (servingSizeSet) servingSize else result.servingUnit)
        result.servings = (if (servingValueSet) servingValue else result.servings)
        result.serviceTime = (if (servingsSet) servings else result.serviceTime)
        result.status = (if (statusSet) status else result.status)
        return result
    }

    override fun toJson(writer: JsonWriter, obj: ProductDto.Recipes?) {
        // A null Recipes is refused. Writing a JSON null needs the nullSafe() wrapper.
        if (obj == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All sixteen keys are written in the same order as options. Null properties are passed to
        // the writer, and its serializeNulls setting decides whether they appear.
        writer.beginObject()
        writer.name("cook_time")
        nullableStringAdapter.toJson(writer, obj.cookTime)
        writer.name("description")
        nullableStringAdapter.toJson(writer, obj.description)
        writer.name("image")
        nullableStringAdapter.toJson(writer, obj.image)
        writer.name("ingredient")
        nullableListOfInstructionAdapter.toJson(writer, obj.ingredients)
        writer.name("instruction")
        nullableListOfInstructionAdapter.toJson(writer, obj.instructions)
        writer.name("like")
        // like is written with the non-null Boolean adapter, matching the rule in fromJson that
        // like cannot be null.
        booleanAdapter.toJson(writer, obj.like)
        writer.name("name")
        nullableStringAdapter.toJson(writer, obj.name)
        writer.name("nutrition")
        nullableListOfInstructionAdapter.toJson(writer, obj.nutritionFacts)
        writer.name("preparation_time")
        nullableStringAdapter.toJson(writer, obj.properTime)
        writer.name("product_recipe_public_id")
        nullableStringAdapter.toJson(writer, obj.product_recipe_public_id)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, obj.id)
        writer.name("recipe_status")
        nullableStringAdapter.toJson(writer, obj.recipe_status)
        writer.name("serving_size")
        nullableStringAdapter.toJson(writer, obj.servingUnit)
        writer.name("serving_value")
        // servings is written under serving_value and serviceTime under servings, which mirrors
        // the reads in fromJson.
        nullableStringAdapter.toJson(writer, obj.servings)
        writer.name("servings")
        nullableStringAdapter.toJson(writer, obj.serviceTime)
        writer.name("status")
        nullableStringAdapter.toJson(writer, obj.status)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 is the exact final length: 21 for "GeneratedJsonAdapter(", 18 for
        // "ProductDto.Recipes" and 1 for ")".
        val s = StringBuilder(40)
        s.append("GeneratedJsonAdapter(").append("ProductDto.Recipes").append(')')
        return s.toString()
    }
}
