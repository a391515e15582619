/*
 * Converts ProductDto.Undefine.Title.Description, the element type of Title's descriptions list,
 * to and from a JSON object with four string keys: description, image, public_id and title. All
 * four share one nullable String adapter. fromJson records which keys appeared, then overwrites
 * only those properties on a Description built by its no-argument constructor. toJson writes the
 * four keys in a fixed order, and the JSON key title maps to the name property in both directions.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductDto_Undefine_Title_DescriptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDto.Undefine.Title.Description>() {
  /**
   * selectName gives the index in this list, matching the when branches and presence slots in
   * fromJson; unlisted keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "image",
      "public_id", "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * 59 = 21 for the prefix + 37 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ProductDto.Undefine.Title.Description").append(')') }

  override fun fromJson(reader: JsonReader): ProductDto.Undefine.Title.Description {
    reader.beginObject()
    var description: String? = null
    var image: String? = null
    var publicId: String? = null
    var title: String? = null
    // Four flags in options order; only a flag set to true lets the read value, null included,
    // replace the constructor default.
    var `_set`: BooleanArray? = BooleanArray(4)
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          description = nullableStringAdapter.fromJson(reader)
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
          title = nullableStringAdapter.fromJson(reader)
          `_set`!![3] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value are consumed, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ProductDto.Undefine.Title.Description()
    result.description = if (`_set`!![0]) description else result.description
    result.image = if (`_set`!![1]) image else result.image
    result.publicId = if (`_set`!![2]) publicId else result.publicId
    // The title key lands on name; a repeated title key leaves its last value.
    result.name = if (`_set`!![3]) title else result.name
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ProductDto.Undefine.Title.Description?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.publicId)
    writer.name("title")
    // name is written back under title, matching the mapping used when reading.
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
