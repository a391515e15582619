/*
 * Reads and writes UrlDto.WebsiteContent.AboutUs as a JSON object of eight optional strings. Keys
 * are matched by their position in options and stored in local slots with set flags. After the
 * object closes, a new AboutUs is built and only the flagged slots replace its defaults. Writing
 * walks the same eight keys in the same order, so each index ties one key to one property in both
 * directions.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_WebsiteContent_AboutUsJsonAdapter(moshi: Moshi) :
    JsonAdapter<UrlDto.WebsiteContent.AboutUs>() {

  /**
   * Index order fixes the mapping: 0 "description" to heading, 1 "heading" to team, 2
   * "main_heading" to values, 3 "public_id" to mission, 4 "status" to story, 5 "title" to history,
   * 6 "type" to vision, 7 "video" to contact. Moving one position means editing the branch, the
   * copy line and the write pair together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "heading",
      "main_heading", "public_id", "status", "title", "type", "video")

  /**
   * One String? adapter is shared by all eight keys; the trailing name only labels lookup
   * failures.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  override fun fromJson(reader: JsonReader): UrlDto.WebsiteContent.AboutUs {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    var result6: String? = null
    var result7: String? = null
    // The flags let a JSON null clear a property while a missing key keeps its default; a
    // duplicated key is read again and the last value is kept.
    var isSet0 = false
    var isSet1 = false
    var isSet2 = false
    var isSet3 = false
    var isSet4 = false
    var isSet5 = false
    var isSet6 = false
    var isSet7 = false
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
        7 -> {
          result7 = nullableStringAdapter.fromJson(reader)
          isSet7 = true
        }
        -1 -> {
          // A -1 from selectName means the name is not in options; skipping both the name and its
          // value keeps the reader on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject succeeds, so a malformed body throws before any
    // AboutUs exists.
    val result = UrlDto.WebsiteContent.AboutUs()
    result.heading = if (isSet0) result0 else result.heading
    result.team = if (isSet1) result1 else result.team
    result.values = if (isSet2) result2 else result.values
    result.mission = if (isSet3) result3 else result.mission
    result.story = if (isSet4) result4 else result.story
    result.history = if (isSet5) result5 else result.history
    result.vision = if (isSet6) result6 else result.vision
    result.contact = if (isSet7) result7 else result.contact
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UrlDto.WebsiteContent.AboutUs?) {
    // Writing a null AboutUs throws; callers needing JSON null should use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.heading)
    writer.name("heading")
    nullableStringAdapter.toJson(writer, value_.team)
    writer.name("main_heading")
    nullableStringAdapter.toJson(writer, value_.values)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.mission)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.story)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.history)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.vision)
    writer.name("video")
    nullableStringAdapter.toJson(writer, value_.contact)
    writer.endObject()
  }

  /**
   * 51 = 21 for "GeneratedJsonAdapter(" + 29 for "UrlDto.WebsiteContent.AboutUs" + 1 for ")".
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("UrlDto.WebsiteContent.AboutUs").append(')')
    }
}
