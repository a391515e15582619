/*
 * Maps a JSON object with "about_us" and "technologies" onto UrlDto.WebsiteContent, handing each
 * value to the adapter Moshi resolves for the nested type. fromJson records which keys appeared
 * and overwrites only those properties of a freshly constructed object. toJson writes both keys in
 * a fixed order and requires a non-null value.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_WebsiteContentJsonAdapter(moshi: Moshi) : JsonAdapter<UrlDto.WebsiteContent>() {

  private val options: JsonReader.Options = JsonReader.Options.of("about_us", "technologies")

  /**
   * Nested adapters are looked up once, when this adapter is built, and reused for every read and
   * write.
   */
  private val nullableAboutUsAdapter: JsonAdapter<UrlDto.WebsiteContent.AboutUs?> =
      moshi.adapter(UrlDto.WebsiteContent.AboutUs::class.java, emptySet(), "about_us")

  private val nullableTechnologiesAdapter: JsonAdapter<UrlDto.WebsiteContent.Technologies?> =
      moshi.adapter(UrlDto.WebsiteContent.Technologies::class.java, emptySet(), "technologies")

  override fun fromJson(reader: JsonReader): UrlDto.WebsiteContent {
    var result0: UrlDto.WebsiteContent.AboutUs? = null
    var result1: UrlDto.WebsiteContent.Technologies? = null
    // An explicit JSON null clears the property, while a missing key leaves the constructor
    // default.
    var isSet0 = false
    var isSet1 = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = nullableAboutUsAdapter.fromJson(reader)
          isSet0 = true
        }
        1 -> {
          result1 = nullableTechnologiesAdapter.fromJson(reader)
          isSet1 = true
        }
        -1 -> {
          // Unrecognised keys are skipped together with their values, so the reader stays aligned
          // on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UrlDto.WebsiteContent()
    result.aboutUs = if (isSet0) result0 else result.aboutUs
    result.technologies = if (isSet1) result1 else result.technologies
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UrlDto.WebsiteContent?) {
    // Writing a null WebsiteContent throws; callers needing JSON null should use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("about_us")
    nullableAboutUsAdapter.toJson(writer, value_.aboutUs)
    writer.name("technologies")
    nullableTechnologiesAdapter.toJson(writer, value_.technologies)
    writer.endObject()
  }

  /**
   * 43 = 21 for "GeneratedJsonAdapter(" + 21 for "UrlDto.WebsiteContent" + 1 for ")".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UrlDto.WebsiteContent").append(')')
    }
}
