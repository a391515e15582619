package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FavouriteRecipeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FavouriteRecipeDto>() {

    /**
     * This uses the same four keys as CouponDto. "message", "results", "statusCode" and
     * "total_records" are stored in message, recipes, statusCode and totalRecords, in that index
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "results",
            "statusCode", "total_records")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableListOfRecipesAdapter: JsonAdapter<List<FavouriteRecipeDto.Recipes>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FavouriteRecipeDto.Recipes::class.java), emptySet(), "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "statusCode")

    override fun fromJson(reader: JsonReader): FavouriteRecipeDto {
        var message: String? = null
        var messageSet = false
        var recipes: List<FavouriteRecipeDto.Recipes>? = null
        var recipesSet = false
        var statusCode: Int? = null
        var totalRecords: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                1 -> {
                    recipes = nullableListOfRecipesAdapter.fromJson(reader)
                    recipesSet = true
                }
                // A JSON null for "statusCode" throws, and the error names the JSON key.
                2 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusCode",
                        "statusCode", reader)
                3 -> totalRecords = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_records",
                        "total_records", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = FavouriteRecipeDto()
        if (messageSet) {
            result.message = message
        }
        if (recipesSet) {
            result.recipes = recipes
        }
        // If "statusCode" or "total_records" is absent, statusCode or totalRecords keeps the value
        // FavouriteRecipeDto starts with.
        statusCode?.let { result.statusCode = it }
        totalRecords?.let { result.totalRecords = it }
        return result
    }

    /**
     * Writes message, recipes, statusCode and totalRecords back under the same four keys, so
     * reading and then writing keeps the key names unchanged.
     */
    override fun toJson(writer: JsonWriter, value: FavouriteRecipeDto?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("results")
        nullableListOfRecipesAdapter.toJson(writer, value.recipes)
        writer.name("statusCode")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("total_records")
        intAdapter.toJson(writer, value.totalRecords)
        writer.endObject()
    }

    /**
     * 40 = 21 for the prefix + 18 for "FavouriteRecipeDto" + 1 for ")".
     */
    override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("FavouriteRecipeDto")
                .append(')').toString()
    }
}
