/*
 * Converts between JSON and FavouriteRecipeDto.Recipes with Moshi's streaming reader and writer.
 * fromJson matches each key against the options table and reads its value through one of three
 * shared delegate adapters. It notes which keys appeared, then builds a default Recipes and
 * overwrites only the properties whose keys were present. toJson writes every property back under
 * its JSON key in a fixed order through the same delegates. The ingredients, instructions and
 * nutrition lists share one element type, Instruction, so a single list adapter decodes all three.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The constructor fetches every delegate adapter from the given Moshi instance once, so later
 * fromJson and toJson calls reuse them without looking them up again.
 */
class FavouriteRecipeDto_RecipesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FavouriteRecipeDto.Recipes>() {
  /**
   * A key's position in this list is the index selectName returns, so the order must match the
   * numbered branches in fromJson. Inserting a key here shifts every later branch, and unknown
   * keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cook_time", "description", "image",
      "ingredients", "instructions", "like", "name", "nutrition", "preparation_time",
      "public_id", "recipe_public_id", "recipe_status", "serving_size", "serving_value",
      "servings", "status")

  /**
   * This one delegate serves every String property. The name passed with the lookup only labels
   * it, so cook_time does not limit where the delegate is used.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cook_time")

  /**
   * Used for the ingredients, instructions and nutrition keys, which all decode to a nullable List
   * of Instruction.
   */
  private val nullableListOfInstructionAdapter: JsonAdapter<List<FavouriteRecipeDto.Recipes.Instruction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FavouriteRecipeDto.Recipes.Instruction::class.java), emptySet(),
      "ingredients")

  /**
   * This is a non-nullable delegate, so a JSON null under like is rejected in fromJson rather than
   * stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "like")

  override fun fromJson(reader: JsonReader): FavouriteRecipeDto.Recipes {
    reader.beginObject()
    // Each value has a companion Set flag so that an absent key can be told apart from an explicit
    // JSON null. For example, {"image":null} sets imageSet and stores null into image. A body
    // without image leaves the Recipes default untouched.
    var cook_time: String? = null
    var cook_timeSet: Boolean = false
    var description: String? = null
    var descriptionSet: Boolean = false
    var image: String? = null
    var imageSet: Boolean = false
    var ingredients: List<FavouriteRecipeDto.Recipes.Instruction>? = null
    var ingredientsSet: Boolean = false
    var instructions: List<FavouriteRecipeDto.Recipes.Instruction>? = null
    var instructionsSet: Boolean = false
    // like needs no flag because a null value is rejected on read. A null local can therefore only
    // mean the key never appeared.
    var like: Boolean? = null
    var name: String? = null
    var nameSet: Boolean = false
    var nutrition: List<FavouriteRecipeDto.Recipes.Instruction>? = null
    var nutritionSet: Boolean = false
    var preparation_time: String? = null
    var preparation_timeSet: Boolean = false
    var public_id: String? = null
    var public_idSet: Boolean = false
    var recipe_public_id: String? = null
    var recipe_public_idSet: Boolean = false
    var recipe_status: String? = null
    var recipe_statusSet: Boolean = false
    var serving_size: String? = null
    var serving_sizeSet: Boolean = false
    var serving_value: String? = null
    var serving_valueSet: Boolean = false
    var servings: String? = null
    var servingsSet: Boolean = false
    var status: String? = null
    var statusSet: Boolean = false
    // A repeated key is read again and overwrites the earlier local, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // On -1 selectName has not consumed the name, so both the name and its value are skipped
          // to reach the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cook_time = nullableStringAdapter.fromJson(reader)
          cook_timeSet = true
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
          ingredients = nullableListOfInstructionAdapter.fromJson(reader)
          ingredientsSet = true
        }
        4 -> {
          instructions = nullableListOfInstructionAdapter.fromJson(reader)
          instructionsSet = true
        }
        // isFavourite is a non-null Boolean, so an explicit JSON null fails with an exception
        // naming the like field and the reader path.
        5 -> like = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like", "like", reader)
        6 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        7 -> {
          nutrition = nullableListOfInstructionAdapter.fromJson(reader)
          nutritionSet = true
        }
        8 -> {
          preparation_time = nullableStringAdapter.fromJson(reader)
          preparation_timeSet = true
        }
        9 -> {
          public_id = nullableStringAdapter.fromJson(reader)
          public_idSet = true
        }
        10 -> {
          recipe_public_id = nullableStringAdapter.fromJson(reader)
          recipe_public_idSet = true
        }
        11 -> {
          recipe_status = nullableStringAdapter.fromJson(reader)
          recipe_statusSet = true
        }
        12 -> {
          serving_size = nullableStringAdapter.fromJson(reader)
          serving_sizeSet = true
        }
        13 -> {
          serving_value = nullableStringAdapter.fromJson(reader)
          serving_valueSet = true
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
    // Starting from a default-constructed Recipes means that properties for missing keys keep
    // their initial values. Three JSON names map to differently named properties: description to
    // recipeDescription, like to isFavourite, and nutrition to nutritionFacts.
    return FavouriteRecipeDto.Recipes().apply {
      this.cookTime = if (cook_timeSet) cook_time else this.cookTime
      this.recipeDescription = if (descriptionSet) description else this.recipeDescription
      this.image = if (imageSet) image else this.image
      this.ingredients = if (ingredientsSet) ingredients else this.ingredients
      this.instructions = if (instructionsSet) instructions else this.instructions
      this.isFavourite = like ?: this.isFavourite
      this.name = if (nameSet) name else this.name
      this.nutritionFacts = if (nutritionSet) nutrition else this.nutritionFacts
      this.preparationTime = if (preparation_timeSet) preparation_time else this.preparationTime
      this.publicId = if (public_idSet) public_id else this.publicId
      this.recipePublicId = if (recipe_public_idSet) recipe_public_id else this.recipePublicId
      this.recipeStatus = if (recipe_statusSet) recipe_status else this.recipeStatus
      this.servingSize = if (serving_sizeSet) serving_size else this.servingSize
      this.servingValue = if (serving_valueSet) serving_value else this.servingValue
      this.servings = if (servingsSet) servings else this.servings
      this.status = if (statusSet) status else this.status
    }
  }

  /**
   * All sixteen keys are written on every call, whatever their values. Null properties go through
   * the nullable delegates, so the writer's serializeNulls setting decides whether they appear as
   * null or are left out. A null Recipes throws instead of writing anything.
   */
  override fun toJson(writer: JsonWriter, recipes: FavouriteRecipeDto.Recipes?) {
    if (recipes == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cook_time")
    nullableStringAdapter.toJson(writer, recipes.cookTime)
    writer.name("description")
    nullableStringAdapter.toJson(writer, recipes.recipeDescription)
    writer.name("image")
    nullableStringAdapter.toJson(writer, recipes.image)
    writer.name("ingredients")
    nullableListOfInstructionAdapter.toJson(writer, recipes.ingredients)
    writer.name("instructions")
    nullableListOfInstructionAdapter.toJson(writer, recipes.instructions)
    writer.name("like")
    booleanAdapter.toJson(writer, recipes.isFavourite)
    writer.name("name")
    nullableStringAdapter.toJson(writer, recipes.name)
    writer.name("nutrition")
    nullableListOfInstructionAdapter.toJson(writer, recipes.nutritionFacts)
    writer.name("preparation_time")
    nullableStringAdapter.toJson(writer, recipes.preparationTime)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, recipes.publicId)
    writer.name("recipe_public_id")
    nullableStringAdapter.toJson(writer, recipes.recipePublicId)
    writer.name("recipe_status")
    nullableStringAdapter.toJson(writer, recipes.recipeStatus)
    writer.name("serving_size")
    nullableStringAdapter.toJson(writer, recipes.servingSize)
    writer.name("serving_value")
    nullableStringAdapter.toJson(writer, recipes.servingValue)
    writer.name("servings")
    nullableStringAdapter.toJson(writer, recipes.servings)
    writer.name("status")
    nullableStringAdapter.toJson(writer, recipes.status)
    writer.endObject()
  }

  /**
   * The builder capacity of 48 equals the label's length: 21 characters of prefix, 26 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("FavouriteRecipeDto.Recipes").append(')') }
}
