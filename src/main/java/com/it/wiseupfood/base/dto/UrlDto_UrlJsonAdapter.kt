/*
 * Converts between a JSON object of seven optional string fields and a UrlDto.Url. It reads by
 * name lookup and writes every field in a fixed order. fromJson collects each recognised value
 * into a local slot plus a flag, then builds a Url with its no-argument constructor and copies
 * only the flagged slots, so absent keys keep the constructor's defaults. toJson mirrors this and
 * needs a non-null value. The options list, the when branches, the property copy lines and the
 * write pairs all rely on the same index order.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_UrlJsonAdapter(moshi: Moshi) : JsonAdapter<UrlDto.Url>() {

  /**
   * Position in this list is the index selectName returns, so branch 0 reads "api" into result0
   * and then into facebook, through branch 6, which reads "website" into youtube; inserting or
   * reordering a name shifts every later mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api", "coupon_sharing_url",
      "information_url", "qr_short_url", "recipe_sharing_url", "sharing_url", "website")

  /**
   * One shared String? adapter serves all seven keys; the trailing name only labels lookup
   * failures.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "api")

  override fun fromJson(reader: JsonReader): UrlDto.Url {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    var result6: String? = null
    // The flags separate a missing key from one sent as JSON null: {"api":null} sets isSet0 and
    // clears facebook, while {} leaves facebook at its default.
    var isSet0 = false
    var isSet1 = false
    var isSet2 = false
    var isSet3 = false
    var isSet4 = false
    var isSet5 = false
    var isSet6 = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice is read twice, and the later value wins.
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
        -1 -> {
          // Unknown names, for which selectName gives -1, are skipped together with their whole
          // value, nested or not, so extra fields don't fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UrlDto.Url()
    result.facebook = if (isSet0) result0 else result.facebook
    result.twitter = if (isSet1) result1 else result.twitter
    result.instagram = if (isSet2) result2 else result.instagram
    result.linkedin = if (isSet3) result3 else result.linkedin
    result.pinterest = if (isSet4) result4 else result.pinterest
    result.snapchat = if (isSet5) result5 else result.snapchat
    result.youtube = if (isSet6) result6 else result.youtube
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UrlDto.Url?) {
    // A null top-level value is rejected here; the message points callers to nullSafe(), which
    // writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its property is null; with the writer's default null handling
    // such a pair is dropped from the output.
    writer.name("api")
    nullableStringAdapter.toJson(writer, value_.facebook)
    writer.name("coupon_sharing_url")
    nullableStringAdapter.toJson(writer, value_.twitter)
    writer.name("information_url")
    nullableStringAdapter.toJson(writer, value_.instagram)
    writer.name("qr_short_url")
    nullableStringAdapter.toJson(writer, value_.linkedin)
    writer.name("recipe_sharing_url")
    nullableStringAdapter.toJson(writer, value_.pinterest)
    writer.name("sharing_url")
    nullableStringAdapter.toJson(writer, value_.snapchat)
    writer.name("website")
    nullableStringAdapter.toJson(writer, value_.youtube)
    writer.endObject()
  }

  /**
   * The capacity 32 is the exact length: 21 for "GeneratedJsonAdapter(", 10 for "UrlDto.Url" and 1
   * for ")".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("UrlDto.Url").append(')')
    }
}
