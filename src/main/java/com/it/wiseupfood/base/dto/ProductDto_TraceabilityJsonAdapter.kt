/*
 * Converts ProductDto.Traceability to and from a JSON object with the keys date, date_status,
 * description and heading. It uses one String adapter and one Boolean adapter, both taken from the
 * Moshi instance passed in. fromJson reads the keys in any order into locals, then copies them
 * onto a newly constructed Traceability. toJson writes all four keys in a fixed order, and the
 * JSON key heading maps to the name property.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDto_TraceabilityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDto.Traceability>() {
  /**
   * selectName returns the position of the key in this list, so this order must match the branch
   * numbers in fromJson; any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "date_status",
      "description", "heading")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "date_status")

  /**
   * The capacity 45 is the exact label length: 21 for the prefix, 23 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProductDto.Traceability").append(')') }

  override fun fromJson(reader: JsonReader): ProductDto.Traceability {
    reader.beginObject()
    var date: String? = null
    var dateStatus: Boolean? = null
    var description: String? = null
    var heading: String? = null
    // Records which keys were present, so a missing key keeps the constructor default while an
    // explicit JSON null overwrites it with null; slot 1 is never set because dateStatus is
    // tracked by its own nullness.
    var `_set`: BooleanArray? = BooleanArray(4)
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = nullableStringAdapter.fromJson(reader)
          `_set`!![0] = true
        }
        // date_status must hold a JSON boolean; a null value throws through Util.unexpectedNull
        // and is never stored.
        1 -> dateStatus = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("date_status", "date_status", reader)
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          `_set`!![2] = true
        }
        3 -> {
          heading = nullableStringAdapter.fromJson(reader)
          `_set`!![3] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is discarded together with its whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ProductDto.Traceability()
    // Example: {"date": null} sets date to null, while {} leaves whatever Traceability() assigned;
    // if a key repeats, its last value wins.
    result.date = if (`_set`!![0]) date else result.date
    // A value read for date_status is never null, so null here only means the key was absent, and
    // the default stays.
    result.dateStatus = dateStatus ?: result.dateStatus
    result.description = if (`_set`!![2]) description else result.description
    result.name = if (`_set`!![3]) heading else result.name
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ProductDto.Traceability?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written under its key; null strings go through the nullable adapter, so
    // whether they appear is left to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("date_status")
    booleanAdapter.toJson(writer, value_.dateStatus)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("heading")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
