/*
 * Converts UrlDto.ProductTab to and from a JSON object of twelve string keys, three each for
 * brand, nutrition, recipes and source. One nullable string adapter from Moshi reads and writes
 * every value. fromJson turns the index returned by selectName into a property assignment, tracks
 * which keys were present, and builds the result on top of the no-arg constructor's defaults.
 * toJson writes the keys back in the same order, so the two directions share one mapping.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_ProductTabJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UrlDto.ProductTab>() {
  /**
   * selectName returns the index into this list, so the index picks the branch in fromJson.
   * brand_public_id (0) fills tabId, nutrition_public_id (3) fills title and source_title (11)
   * fills position. Changing the order here silently moves values into other properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand_public_id", "brand_status",
      "brand_title", "nutrition_public_id", "nutrition_status", "nutrition_title",
      "recipes_public_id", "recipes_status", "recipes_title", "source_public_id", "source_status",
      "source_title")

  /**
   * The same adapter is reused for all twelve keys. It reads a JSON string or JSON null, so every
   * local below is String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brand_public_id")

  override fun fromJson(reader: JsonReader): UrlDto.ProductTab {
    reader.beginObject()
    // Flags separate "key absent" from "key present with null". The value locals cannot, because
    // both cases leave them null.
    var tabId_set = 0
    var tabHeader_set = 0
    var tabDescription_set = 0
    var title_set = 0
    var icon_set = 0
    var subtitle_set = 0
    var colour_set = 0
    var label_set = 0
    var badge_set = 0
    var route_set = 0
    var visible_set = 0
    var position_set = 0
    var tabId: String? = null
    var tabHeader: String? = null
    var tabDescription: String? = null
    var title: String? = null
    var icon: String? = null
    var subtitle: String? = null
    var colour: String? = null
    var label: String? = null
    var badge: String? = null
    var route: String? = null
    var visible: String? = null
    var position: String? = null
    // Names are matched in whatever order they arrive. A repeated name overwrites its earlier
    // value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          tabId = this.nullableStringAdapter.fromJson(reader)
          tabId_set = 1
        }
        1 -> {
          tabHeader = this.nullableStringAdapter.fromJson(reader)
          tabHeader_set = 1
        }
        2 -> {
          tabDescription = this.nullableStringAdapter.fromJson(reader)
          tabDescription_set = 1
        }
        3 -> {
          title = this.nullableStringAdapter.fromJson(reader)
          title_set = 1
        }
        4 -> {
          icon = this.nullableStringAdapter.fromJson(reader)
          icon_set = 1
        }
        5 -> {
          subtitle = this.nullableStringAdapter.fromJson(reader)
          subtitle_set = 1
        }
        6 -> {
          colour = this.nullableStringAdapter.fromJson(reader)
          colour_set = 1
        }
        7 -> {
          label = this.nullableStringAdapter.fromJson(reader)
          label_set = 1
        }
        8 -> {
          badge = this.nullableStringAdapter.fromJson(reader)
          badge_set = 1
        }
        9 -> {
          route = this.nullableStringAdapter.fromJson(reader)
          route_set = 1
        }
        10 -> {
          visible = this.nullableStringAdapter.fromJson(reader)
          visible_set = 1
        }
        11 -> {
          position = this.nullableStringAdapter.fromJson(reader)
          position_set = 1
        }
        -1 -> {
          // For -1, the unmatched name is still pending in the reader, so both skipName and
          // skipValue are needed before the next hasNext. This drops the pair even if its value is
          // an object or array.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor's defaults survive only for keys whose flag is still 0. For
    // {"recipes_status": "on"}, label becomes "on" and the other eleven properties stay at their
    // defaults. {"recipes_status": null} instead sets label to null.
    return UrlDto.ProductTab().apply {
      this.tabId = if (tabId_set == 0) this.tabId else tabId
      this.tabHeader = if (tabHeader_set == 0) this.tabHeader else tabHeader
      this.tabDescription = if (tabDescription_set == 0) this.tabDescription else tabDescription
      this.title = if (title_set == 0) this.title else title
      this.icon = if (icon_set == 0) this.icon else icon
      this.subtitle = if (subtitle_set == 0) this.subtitle else subtitle
      this.colour = if (colour_set == 0) this.colour else colour
      this.label = if (label_set == 0) this.label else label
      this.badge = if (badge_set == 0) this.badge else badge
      this.route = if (route_set == 0) this.route else route
      this.visible = if (visible_set == 0) this.visible else visible
      this.position = if (position_set == 0) this.position else position
    }
  }

  override fun toJson(writer: JsonWriter, value: UrlDto.ProductTab?) {
    // Writing requires a non-null ProductTab; null throws, and the nullSafe wrapper is the way to
    // emit JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The twelve keys are written in the same order as options, so the output reads back into the
    // same properties. Null properties are left out by the writer unless serializeNulls is
    // enabled.
    writer.beginObject()
    writer.name("brand_public_id")
    this.nullableStringAdapter.toJson(writer, value.tabId)
    writer.name("brand_status")
    this.nullableStringAdapter.toJson(writer, value.tabHeader)
    writer.name("brand_title")
    this.nullableStringAdapter.toJson(writer, value.tabDescription)
    writer.name("nutrition_public_id")
    this.nullableStringAdapter.toJson(writer, value.title)
    writer.name("nutrition_status")
    this.nullableStringAdapter.toJson(writer, value.icon)
    writer.name("nutrition_title")
    this.nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("recipes_public_id")
    this.nullableStringAdapter.toJson(writer, value.colour)
    writer.name("recipes_status")
    this.nullableStringAdapter.toJson(writer, value.label)
    writer.name("recipes_title")
    this.nullableStringAdapter.toJson(writer, value.badge)
    writer.name("source_public_id")
    this.nullableStringAdapter.toJson(writer, value.route)
    writer.name("source_status")
    this.nullableStringAdapter.toJson(writer, value.visible)
    writer.name("source_title")
    this.nullableStringAdapter.toJson(writer, value.position)
    writer.endObject()
  }

  /**
   * The capacity of 39 equals the result length: 21 characters for GeneratedJsonAdapter(, 17 for
   * UrlDto.ProductTab and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UrlDto.ProductTab").append(')')
    }
}
