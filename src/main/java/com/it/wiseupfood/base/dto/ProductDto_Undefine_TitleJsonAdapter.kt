/*
 * Converts ProductDto.Undefine.Title, the element type of Undefine's title list, to and from a
 * JSON object with keys description, image, public_id, sub_title and title. description holds a
 * list of ProductDto.Undefine.Title.Description objects, and the other keys are strings sharing
 * one adapter. fromJson fills locals and presence flags while scanning keys in any order, then
 * updates a default Title only for the keys that appeared. toJson writes all five keys in a fixed
 * order, and the description key maps to the descriptions property.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductDto_Undefine_TitleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDto.Undefine.Title>() {
  /**
   * The position of each key is the branch number used in fromJson, so reordering this list means
   * renumbering the branches and presence slots with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "image",
      "public_id", "sub_title", "title")

  /**
   * The element type is passed explicitly so Moshi can find the adapter for Description; the
   * erased List class alone would not carry it.
   */
  private val nullableListOfDescriptionAdapter:
      JsonAdapter<List<ProductDto.Undefine.Title.Description>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Undefine.Title.Description::class.java), emptySet(), "description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  /**
   * 47 = 21 for the prefix + 25 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ProductDto.Undefine.Title").append(')') }

  override fun fromJson(reader: JsonReader): ProductDto.Undefine.Title {
    reader.beginObject()
    var description: List<ProductDto.Undefine.Title.Description>? = null
    var image: String? = null
    var publicId: String? = null
    var subTitle: String? = null
    var title: String? = null
    // Five flags, one per key, telling an absent key (default kept) apart from an explicit null
    // (default replaced by null).
    var `_set`: BooleanArray? = BooleanArray(5)
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // null gives a null list, [] an empty list, and each array element is parsed as a
          // Description object.
          description = nullableListOfDescriptionAdapter.fromJson(reader)
          `_set`!![0] = true
        }
        1 -> {
          image = nullableStringAdapter.fromJson(reader)
          `_set`!![1] = true
        }
        2 -> {
          publicId = nullableStringAdapter.fromJson(reader)
          `_set`!![2] = true
        }
        3 -> {
          subTitle = nullableStringAdapter.fromJson(reader)
          `_set`!![3] = true
        }
        4 -> {
          title = nullableStringAdapter.fromJson(reader)
          `_set`!![4] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped with their values, so extra fields from the server do not
          // break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ProductDto.Undefine.Title()
    // Example: {"image": "a"} sets only image; descriptions, publicId, subTitle and title keep
    // their Title() defaults.
    result.descriptions = if (`_set`!![0]) description else result.descriptions
    result.image = if (`_set`!![1]) image else result.image
    result.publicId = if (`_set`!![2]) publicId else result.publicId
    result.subTitle = if (`_set`!![3]) subTitle else result.subTitle
    result.title = if (`_set`!![4]) title else result.title
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ProductDto.Undefine.Title?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    // The list goes back under the key description; a null list is written as JSON null only if
    // the writer serializes nulls.
    nullableListOfDescriptionAdapter.toJson(writer, value_.descriptions)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.publicId)
    writer.name("sub_title")
    nullableStringAdapter.toJson(writer, value_.subTitle)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
