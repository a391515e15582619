/*
 * Converts a JSON object of six optional strings and one list of steps into
 * UrlDto.WebsiteContent.Technologies and back. Reading matches each name to its index in options,
 * keeps the value with a set flag, then copies the flagged values onto a freshly constructed
 * Technologies. Writing emits all seven keys in the same order. The step list goes to a List
 * adapter, which passes each element to the adapter Moshi resolves for HowWeWorksSteps.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UrlDto_WebsiteContent_TechnologiesJsonAdapter(moshi: Moshi) :
    JsonAdapter<UrlDto.WebsiteContent.Technologies>() {

  /**
   * Indices map as 0 "heading" to heading, 1 "heading_content" to footer, 2 "how_we_works_steps"
   * to steps, 3 "public_id" to title, 4 "status" to image, 5 "title" to description, 6 "type" to
   * subtitle; branches, copy lines and write pairs must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("heading", "heading_content",
      "how_we_works_steps", "public_id", "status", "title", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "heading")

  /**
   * Types.newParameterizedType builds the runtime type List<HowWeWorksSteps>, which
   * List::class.java alone cannot express, so Moshi can pick its collection adapter with the right
   * element type.
   */
  private val nullableListOfHowWeWorksStepsAdapter: JsonAdapter<List<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps>?>
      =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          UrlDto.WebsiteContent.Technologies.HowWeWorksSteps::class.java), emptySet(),
          "how_we_works_steps")

  override fun fromJson(reader: JsonReader): UrlDto.WebsiteContent.Technologies {
    var result0: String? = null
    var result1: String? = null
    var result2: List<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps>? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    var result6: String? = null
    // The list slot can end up null in two ways, a missing key or a JSON null, and only the flag
    // tells them apart: the first keeps the default steps, the second clears it.
    var isSet0 = false
    var isSet1 = false
    var isSet2 = false
    var isSet3 = false
    var isSet4 = false
    var isSet5 = false
    var isSet6 = false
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
          // The whole JSON array is read in this call, so a malformed element makes the entire
          // Technologies read throw.
          result2 = nullableListOfHowWeWorksStepsAdapter.fromJson(reader)
          isSet2 = true
        }
        3 -> {
          result3 = nullableStringAdapter.fromJson(reader)
          isSet3 = true
        }
        4 -> {
          result4 = nullableStringAdapter.fromJson(reader)
          isSet4 = true
        }
        5 -> {
          result5 = nullableStringAdapter.fromJson(reader)
          isSet5 = true
        }
        6 -> {
          result6 = nullableStringAdapter.fromJson(reader)
          isSet6 = true
        }
        -1 -> {
          // Unknown keys and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UrlDto.WebsiteContent.Technologies()
    result.heading = if (isSet0) result0 else result.heading
    result.footer = if (isSet1) result1 else result.footer
    result.steps = if (isSet2) result2 else result.steps
    result.title = if (isSet3) result3 else result.title
    result.image = if (isSet4) result4 else result.image
    result.description = if (isSet5) result5 else result.description
    result.subtitle = if (isSet6) result6 else result.subtitle
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UrlDto.WebsiteContent.Technologies?) {
    // Writing a null Technologies throws; callers needing JSON null should use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("heading")
    nullableStringAdapter.toJson(writer, value_.heading)
    writer.name("heading_content")
    nullableStringAdapter.toJson(writer, value_.footer)
    writer.name("how_we_works_steps")
    // A null steps list is written as JSON null, not as an empty array.
    nullableListOfHowWeWorksStepsAdapter.toJson(writer, value_.steps)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.endObject()
  }

  /**
   * 56 = 21 for "GeneratedJsonAdapter(" + 34 for "UrlDto.WebsiteContent.Technologies" + 1 for ")".
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("UrlDto.WebsiteContent.Technologies").append(')')
    }
}
