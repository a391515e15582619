/*
 * Maps one step object with four optional string keys onto
 * UrlDto.WebsiteContent.Technologies.HowWeWorksSteps and back. Reading stores each matched value
 * with a set flag and copies only the flagged values onto a new instance, so missing keys keep the
 * constructor's defaults. Writing emits all four keys in options order and rejects a null step.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_WebsiteContent_Technologies_HowWeWorksStepsJsonAdapter(moshi: Moshi) :
    JsonAdapter<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps>() {

  /**
   * Index 0 "description" feeds image, 1 "heading" feeds title, 2 "image" feeds caption and 3
   * "publicId" feeds description. Matching is exact, so a key spelled "public_id" would not match
   * and would be skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "heading", "image",
      "publicId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  override fun fromJson(reader: JsonReader): UrlDto.WebsiteContent.Technologies.HowWeWorksSteps {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    // A JSON null clears a property, while a missing key keeps the constructor default.
    var isSet0 = false
    var isSet1 = false
    var isSet2 = false
    var isSet3 = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = nullableStringAdapter.fromJson(reader)
          isSet0 = true
        }
        1 -> {
          result1 = nullableStringAdapter.fromJson(reader)
          isSet1 = true
        }
        2 -> {
          result2 = nullableStringAdapter.fromJson(reader)
          isSet2 = true
        }
        3 -> {
          result3 = nullableStringAdapter.fromJson(reader)
          isSet3 = true
        }
        -1 -> {
          // Names outside options are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UrlDto.WebsiteContent.Technologies.HowWeWorksSteps()
    result.image = if (isSet0) result0 else result.image
    result.title = if (isSet1) result1 else result.title
    result.caption = if (isSet2) result2 else result.caption
    result.description = if (isSet3) result3 else result.description
    return result
  }

  override fun toJson(writer: JsonWriter,
      value_: UrlDto.WebsiteContent.Technologies.HowWeWorksSteps?) {
    if (value_ == null) {
      // A null step throws here; wrap the adapter with nullSafe() to write JSON null.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("heading")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.name("publicId")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  /**
   * 72 = 21 for "GeneratedJsonAdapter(" + 50 for
   * "UrlDto.WebsiteContent.Technologies.HowWeWorksSteps" + 1 for ")".
   */
  override fun toString(): String =
      buildString(72) {
      append("GeneratedJsonAdapter(").append("UrlDto.WebsiteContent.Technologies.HowWeWorksSteps")
          .append(')')
    }
}
