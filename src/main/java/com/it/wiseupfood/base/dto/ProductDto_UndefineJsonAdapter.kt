/*
 * Maps ProductDto.Undefine to and from a JSON object with nine keys: eight strings and one list of
 * ProductDto.Undefine.Title, whose elements Moshi converts with the adapter it resolves for Title.
 * fromJson collects values into locals and a presence array, then applies only the keys that
 * appeared to a new Undefine built by its no-argument constructor. toJson writes all nine keys in
 * alphabetical order. Several keys land on differently named properties: heading goes to name,
 * title to titles and undefined_title to title, and toJson reverses the same mapping.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductDto_UndefineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDto.Undefine>() {
  /**
   * Each key's index here is the number matched in fromJson; adding a key means adding it here,
   * plus a branch, a presence slot and a write in toJson, all in the same position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "date", "description",
      "heading", "image", "product_undefined_public_id", "public_id", "title", "undefined_title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  /**
   * The list type is built at runtime because List<Title> loses its element type to erasure; Moshi
   * then looks up an adapter for Title to read and write each element.
   */
  private val nullableListOfTitleAdapter: JsonAdapter<List<ProductDto.Undefine.Title>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Undefine.Title::class.java), emptySet(), "title")

  /**
   * 41 = 21 for the prefix + 19 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductDto.Undefine").append(')') }

  override fun fromJson(reader: JsonReader): ProductDto.Undefine {
    reader.beginObject()
    var content: String? = null
    var date: String? = null
    var description: String? = null
    var heading: String? = null
    var image: String? = null
    var productUndefinedPublicId: String? = null
    var publicId: String? = null
    var title: List<ProductDto.Undefine.Title>? = null
    var undefinedTitle: String? = null
    // Nine flags, one per key in options order; a flag turns true even when the value read is
    // null.
    var `_set`: BooleanArray? = BooleanArray(9)
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          `_set`!![0] = true
        }
        1 -> {
          date = nullableStringAdapter.fromJson(reader)
          `_set`!![1] = true
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          `_set`!![2] = true
        }
        3 -> {
          heading = nullableStringAdapter.fromJson(reader)
          `_set`!![3] = true
        }
        4 -> {
          image = nullableStringAdapter.fromJson(reader)
          `_set`!![4] = true
        }
        5 -> {
          productUndefinedPublicId = nullableStringAdapter.fromJson(reader)
          `_set`!![5] = true
        }
        6 -> {
          publicId = nullableStringAdapter.fromJson(reader)
          `_set`!![6] = true
        }
        7 -> {
          // A JSON null here yields a null list, and an empty array yields an empty list.
          title = nullableListOfTitleAdapter.fromJson(reader)
          `_set`!![7] = true
        }
        8 -> {
          undefinedTitle = nullableStringAdapter.fromJson(reader)
          `_set`!![8] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and value are skipped together; Moshi's skipValue throws instead if the
          // reader was configured to fail on unknown names.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ProductDto.Undefine()
    // Each property takes the read value only if its key appeared, otherwise the default from
    // Undefine() stays; a duplicated key contributes its last value.
    result.content = if (`_set`!![0]) content else result.content
    result.date = if (`_set`!![1]) date else result.date
    result.description = if (`_set`!![2]) description else result.description
    result.name = if (`_set`!![3]) heading else result.name
    result.image = if (`_set`!![4]) image else result.image
    result.productUndefinedPublicId = if (`_set`!![5]) productUndefinedPublicId else
        result.productUndefinedPublicId
    result.publicId = if (`_set`!![6]) publicId else result.publicId
    // Note the crossover: the list from key title goes to titles, while the string from
    // undefined_title goes to title.
    result.titles = if (`_set`!![7]) title else result.titles
    result.title = if (`_set`!![8]) undefinedTitle else result.title
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ProductDto.Undefine?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("heading")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("product_undefined_public_id")
    nullableStringAdapter.toJson(writer, value_.productUndefinedPublicId)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.publicId)
    // Writing mirrors the crossover in fromJson, so each property is written back under the key it
    // was read from.
    writer.name("title")
    nullableListOfTitleAdapter.toJson(writer, value_.titles)
    writer.name("undefined_title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
