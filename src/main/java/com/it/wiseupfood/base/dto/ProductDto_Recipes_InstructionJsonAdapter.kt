/*
 * Converts ProductDto.Recipes.Instruction objects to and from JSON objects with eight text keys
 * through Moshi. Every key goes through a single nullable String adapter, so no key is required
 * and none rejects null. The key instruction maps to description and radio_status maps to
 * contains. fromJson copies only the keys it saw onto a new Instruction, and toJson writes all
 * eight keys back under their original names.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductDto_Recipes_InstructionJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto.Recipes.Instruction>() {
    /**
     * Positions 0 to 7 in this list are the values the when branches in fromJson match. Changing
     * the order means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "instruction", "name", "product_recipe_public_id", "public_id", "radio_status", "unit", "value")
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        // Every field is a nullable String, so this one adapter is the only delegate.
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "image")
    }

    override fun fromJson(reader: JsonReader): ProductDto.Recipes.Instruction {
        reader.beginObject()
        var image: String? = null
        // The ...Set flags let an explicit JSON null overwrite a default while an absent key
        // leaves it alone. For example, {"unit": null} sets unit to null, but {} keeps the
        // constructor's unit.
        var imageSet = false
        var instruction: String? = null
        var instructionSet = false
        var name: String? = null
        var nameSet = false
        var productRecipePublicId: String? = null
        var productRecipePublicIdSet = false
        var publicId: String? = null
        var publicIdSet = false
        var radioStatus: String? = null
        var radioStatusSet = false
        var unit: String? = null
        var unitSet = false
        var value: String? = null
        var valueSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key outside options gives -1. Its name and whole value are skipped, so
                    // extra fields in the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                1 -> {
                    // A repeated key overwrites the earlier value, so the last occurrence is kept.
                    instruction = nullableStringAdapter.fromJson(reader)
                    instructionSet = true
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                3 -> {
                    productRecipePublicId = nullableStringAdapter.fromJson(reader)
                    productRecipePublicIdSet = true
                }
                4 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                5 -> {
                    radioStatus = nullableStringAdapter.fromJson(reader)
                    radioStatusSet = true
                }
                6 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    unitSet = true
                }
                7 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valueSet = true
                }
            }
        }
        reader.endObject()
        // Instruction is built with its no-argument constructor, and fields whose keys were absent
        // keep its initial values.
        val result = ProductDto.Recipes.Instruction()
        result.image = (if (imageSet) image else result.image)
        // The instruction key is stored in description.
        result.description = (if (instructionSet) instruction else result.description)
        result.name = (if (nameSet) name else result.name)
        result.product_recipe_public_id = (if (productRecipePublicIdSet) productRecipePublicId else result.product_recipe_public_id)
        result.public_id = (if (publicIdSet) publicId else result.public_id)
        // The radio_status key is stored in contains.
        result.contains = (if (radioStatusSet) radioStatus else result.contains)
        result.unit = (if (unitSet) unit else result.unit)
        result.value = (if (valueSet) value else result.value)
        return result
    }

    override fun toJson(writer: JsonWriter, obj: ProductDto.Recipes.Instruction?) {
        // A null Instruction is refused. A JSON null needs the nullSafe() wrapper.
        if (obj == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are always written. Whether null values appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, obj.image)
        writer.name("instruction")
        // description goes back out under instruction, so the mapping round-trips.
        nullableStringAdapter.toJson(writer, obj.description)
        writer.name("name")
        nullableStringAdapter.toJson(writer, obj.name)
        writer.name("product_recipe_public_id")
        nullableStringAdapter.toJson(writer, obj.product_recipe_public_id)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, obj.public_id)
        writer.name("radio_status")
        nullableStringAdapter.toJson(writer, obj.contains)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, obj.unit)
        writer.name("value")
        nullableStringAdapter.toJson(writer, obj.value)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 52 is the exact final length: 21 for "GeneratedJsonAdapter(", 30 for
        // "ProductDto.Recipes.Instruction" and 1 for ")".
        val s = StringBuilder(52)
        s.append("GeneratedJsonAdapter(").append("ProductDto.Recipes.Instruction").append(')')
        return s.toString()
    }
}
