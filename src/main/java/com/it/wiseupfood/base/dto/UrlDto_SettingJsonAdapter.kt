/*
 * Reads and writes UrlDto.Setting as a JSON object of nine nullable string keys, sharing one
 * string adapter from Moshi. fromJson maps each key to a property by its option index, records
 * which keys appeared, and copies only those onto a default-constructed Setting. toJson emits the
 * same keys in the same order. Every property, darkMode and notifications included, is carried as
 * a string rather than a boolean or number.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_SettingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UrlDto.Setting>() {
  /**
   * The index of each key in this list selects the property in fromJson: address (0) fills theme,
   * phone_number (5) fills language and twitter_url (8) fills region.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address", "domain_email",
      "facebook_url", "instagram_url", "mobile_number", "phone_number", "pinterest_url",
      "support_email", "twitter_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  override fun fromJson(reader: JsonReader): UrlDto.Setting {
    reader.beginObject()
    // Each flag turns to 1 when its key is read, so a key present with JSON null still overwrites
    // the default, while a missing key does not.
    var theme_set = 0
    var currency_set = 0
    var units_set = 0
    var privacy_set = 0
    var notifications_set = 0
    var language_set = 0
    var darkMode_set = 0
    var timezone_set = 0
    var region_set = 0
    var theme: String? = null
    var currency: String? = null
    var units: String? = null
    var privacy: String? = null
    var notifications: String? = null
    var language: String? = null
    var darkMode: String? = null
    var timezone: String? = null
    var region: String? = null
    // A repeated key is read again and its last value is kept.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          theme = this.nullableStringAdapter.fromJson(reader)
          theme_set = 1
        }
        1 -> {
          currency = this.nullableStringAdapter.fromJson(reader)
          currency_set = 1
        }
        2 -> {
          units = this.nullableStringAdapter.fromJson(reader)
          units_set = 1
        }
        3 -> {
          privacy = this.nullableStringAdapter.fromJson(reader)
          privacy_set = 1
        }
        4 -> {
          notifications = this.nullableStringAdapter.fromJson(reader)
          notifications_set = 1
        }
        5 -> {
          language = this.nullableStringAdapter.fromJson(reader)
          language_set = 1
        }
        6 -> {
          darkMode = this.nullableStringAdapter.fromJson(reader)
          darkMode_set = 1
        }
        7 -> {
          timezone = this.nullableStringAdapter.fromJson(reader)
          timezone_set = 1
        }
        8 -> {
          region = this.nullableStringAdapter.fromJson(reader)
          region_set = 1
        }
        -1 -> {
          // A name outside options returns -1 and has not been consumed, so the name and its full
          // value are skipped before the loop continues.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only keys that were present replace defaults. For {"pinterest_url": "yes"}, darkMode becomes
    // "yes" and the other eight properties keep the values from Setting's constructor.
    return UrlDto.Setting().apply {
      this.theme = if (theme_set == 0) this.theme else theme
      this.currency = if (currency_set == 0) this.currency else currency
      this.units = if (units_set == 0) this.units else units
      this.privacy = if (privacy_set == 0) this.privacy else privacy
      this.notifications = if (notifications_set == 0) this.notifications else notifications
      this.language = if (language_set == 0) this.language else language
      this.darkMode = if (darkMode_set == 0) this.darkMode else darkMode
      this.timezone = if (timezone_set == 0) this.timezone else timezone
      this.region = if (region_set == 0) this.region else region
    }
  }

  override fun toJson(writer: JsonWriter, value: UrlDto.Setting?) {
    // A null Setting throws instead of writing JSON null; nullSafe is needed for nullable values.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine keys are written in option order, so output parses back through fromJson unchanged.
    // Null properties are dropped by the writer unless serializeNulls is on.
    writer.beginObject()
    writer.name("address")
    this.nullableStringAdapter.toJson(writer, value.theme)
    writer.name("domain_email")
    this.nullableStringAdapter.toJson(writer, value.currency)
    writer.name("facebook_url")
    this.nullableStringAdapter.toJson(writer, value.units)
    writer.name("instagram_url")
    this.nullableStringAdapter.toJson(writer, value.privacy)
    writer.name("mobile_number")
    this.nullableStringAdapter.toJson(writer, value.notifications)
    writer.name("phone_number")
    this.nullableStringAdapter.toJson(writer, value.language)
    writer.name("pinterest_url")
    this.nullableStringAdapter.toJson(writer, value.darkMode)
    writer.name("support_email")
    this.nullableStringAdapter.toJson(writer, value.timezone)
    writer.name("twitter_url")
    this.nullableStringAdapter.toJson(writer, value.region)
    writer.endObject()
  }

  /**
   * The capacity of 36 is exact: 21 characters for GeneratedJsonAdapter(, 14 for UrlDto.Setting
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UrlDto.Setting").append(')')
    }
}
