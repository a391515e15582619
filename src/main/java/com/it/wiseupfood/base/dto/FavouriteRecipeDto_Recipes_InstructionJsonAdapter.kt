/*
 * Converts between JSON and FavouriteRecipeDto.Recipes.Instruction, the element type of all three
 * recipe lists. fromJson reads each of the eight recognised keys as a nullable string, skips any
 * other key, and copies only the keys that were present onto a default-constructed Instruction.
 * toJson writes all eight keys back in the options order.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FavouriteRecipeDto_Recipes_InstructionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FavouriteRecipeDto.Recipes.Instruction>() {
  /**
   * The list order sets the index of each numbered branch in fromJson, so the list and the
   * branches have to change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "instruction", "name",
      "product_recipe_public_id", "public_id", "radio_status", "unit", "value")

  /**
   * Every property is a nullable String, so this single delegate reads and writes all eight. image
   * is only the label passed with the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "image")

  override fun fromJson(reader: JsonReader): FavouriteRecipeDto.Recipes.Instruction {
    reader.beginObject()
    // The Set flags keep an explicit JSON null, which overwrites with null, apart from an absent
    // key, which keeps the Instruction default. Only the flags distinguish the two cases, since
    // the value is null in both.
    var image: String? = null
    var imageSet: Boolean = false
    var instruction: String? = null
    var instructionSet: Boolean = false
    var name: String? = null
    var nameSet: Boolean = false
    var product_recipe_public_id: String? = null
    var product_recipe_public_idSet: Boolean = false
    var public_id: String? = null
    var public_idSet: Boolean = false
    var radio_status: String? = null
    var radio_statusSet: Boolean = false
    var unit: String? = null
    var unitSet: Boolean = false
    var value: String? = null
    var valueSet: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unmatched name is still pending after selectName, so both the name and its value
          // must be consumed to stay aligned with the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          image = nullableStringAdapter.fromJson(reader)
          imageSet = true
        }
        1 -> {
          instruction = nullableStringAdapter.fromJson(reader)
          instructionSet = true
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        3 -> {
          product_recipe_public_id = nullableStringAdapter.fromJson(reader)
          product_recipe_public_idSet = true
        }
        4 -> {
          public_id = nullableStringAdapter.fromJson(reader)
          public_idSet = true
        }
        5 -> {
          radio_status = nullableStringAdapter.fromJson(reader)
          radio_statusSet = true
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
    // product_recipe_public_id, public_id and radio_status map to camel-case properties. The other
    // five keys use the property names unchanged.
    return FavouriteRecipeDto.Recipes.Instruction().apply {
      this.image = if (imageSet) image else this.image
      this.instruction = if (instructionSet) instruction else this.instruction
      this.name = if (nameSet) name else this.name
      this.productRecipePublicId = if (product_recipe_public_idSet) product_recipe_public_id else this.productRecipePublicId
      this.publicId = if (public_idSet) public_id else this.publicId
      this.radioStatus = if (radio_statusSet) radio_status else this.radioStatus
      this.unit = if (unitSet) unit else this.unit
      this.value = if (valueSet) value else this.value
    }
  }

  /**
   * A null Instruction throws. Callers that need null output must wrap the adapter with nullSafe,
   * as the message says.
   */
  override fun toJson(writer: JsonWriter,
      instruction: FavouriteRecipeDto.Recipes.Instruction?) {
    if (instruction == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, instruction.image)
    writer.name("instruction")
    nullableStringAdapter.toJson(writer, instruction.instruction)
    writer.name("name")
    nullableStringAdapter.toJson(writer, instruction.name)
    writer.name("product_recipe_public_id")
    nullableStringAdapter.toJson(writer, instruction.productRecipePublicId)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, instruction.publicId)
    writer.name("radio_status")
    nullableStringAdapter.toJson(writer, instruction.radioStatus)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, instruction.unit)
    writer.name("value")
    nullableStringAdapter.toJson(writer, instruction.value)
    writer.endObject()
  }

  /**
   * The capacity of 60 is the label's exact length: 21 + 38 + 1 characters.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("FavouriteRecipeDto.Recipes.Instruction").append(
        ')') }
}
