package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes UserDto.Result: the "access_token" the session keeps and the list of
 * qualifications, each read by UserDto_Result_QualificationJsonAdapter.
 */
class UserDto_ResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserDto.Result>() {
  /**
   * Positions 0 to 1 must stay aligned with the when branches and with the slots of the flag
   * array.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "qualifications")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "access_token")

  private val nullableListOfQualificationAdapter: JsonAdapter<List<UserDto.Result.Qualification>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      UserDto.Result.Qualification::class.java), emptySet(), "qualifications")

  /**
   * Capacity 36: 21 for "GeneratedJsonAdapter(", 14 for "UserDto.Result", 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserDto.Result").append(')') }

  override fun fromJson(reader: JsonReader): UserDto.Result {
    reader.beginObject()
    var accessToken: String? = null
    var qualifications: List<UserDto.Result.Qualification>? = null
    // One slot per key, so a key sent as null can be told apart from a key that never appeared.
    var `_set`: BooleanArray? = BooleanArray(2)
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = nullableStringAdapter.fromJson(reader)
          `_set`!![0] = true
        }
        1 -> {
          qualifications = nullableListOfQualificationAdapter.fromJson(reader)
          `_set`!![1] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UserDto.Result()
    result.accessToken = if (`_set`!![0]) accessToken else result.accessToken
    result.qualifications = if (`_set`!![1]) qualifications else result.qualifications
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserDto.Result?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    nullableStringAdapter.toJson(writer, value_.accessToken)
    writer.name("qualifications")
    nullableListOfQualificationAdapter.toJson(writer, value_.qualifications)
    writer.endObject()
  }
}
