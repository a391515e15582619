/*
 * Converts between JSON and HomeDto. fromJson accepts four keys and skips any other. message and
 * results may be null, while statusCode and total_records must hold non-null integers. Properties
 * whose keys are absent keep the HomeDto defaults. toJson always writes all four keys.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeDto>() {
  /**
   * The JSON key total_records maps to the totalRecords property, while statusCode keeps its
   * camel-case name in the JSON.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "results",
      "statusCode", "total_records")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableListOfResultAdapter: JsonAdapter<List<HomeDto.Result>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HomeDto.Result::class.java), emptySet(),
      "results")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "statusCode")

  override fun fromJson(reader: JsonReader): HomeDto {
    reader.beginObject()
    var message: String? = null
    var messageSet: Boolean = false
    var results: List<HomeDto.Result>? = null
    var resultsSet: Boolean = false
    // The two Int locals need no Set flag because null is rejected when read. A null local
    // therefore only means the key was absent, and the property keeps its default of 0.
    var statusCode: Int? = null
    var totalRecords: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        1 -> {
          results = nullableListOfResultAdapter.fromJson(reader)
          resultsSet = true
        }
        // Both integer keys fail with an exception naming the key if the JSON holds null, since
        // the properties are non-null Ints.
        2 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode", "statusCode",
            reader)
        3 -> totalRecords = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_records",
            "total_records", reader)
      }
    }
    reader.endObject()
    // For example, {"message":null} sets message to null and leaves statusCode and totalRecords at
    // 0.
    return HomeDto().apply {
      this.message = if (messageSet) message else this.message
      this.results = if (resultsSet) results else this.results
      this.statusCode = statusCode ?: this.statusCode
      this.totalRecords = totalRecords ?: this.totalRecords
    }
  }

  /**
   * A null HomeDto throws rather than writing null. The two integers are always written, including
   * when they still hold 0.
   */
  override fun toJson(writer: JsonWriter, dto: HomeDto?) {
    if (dto == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, dto.message)
    writer.name("results")
    nullableListOfResultAdapter.toJson(writer, dto.results)
    writer.name("statusCode")
    intAdapter.toJson(writer, dto.statusCode)
    writer.name("total_records")
    intAdapter.toJson(writer, dto.totalRecords)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("HomeDto").append(')') }
}
