/*
 * Converts UserDto.Result.Qualification to and from a JSON object with one optional string key,
 * "qualification". fromJson records whether the key was seen, so an explicit null replaces the
 * default while a missing key keeps it, and unknown keys are skipped. toJson always passes the key
 * to the writer and rejects a null Qualification.
 */
package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserDto_Result_QualificationJsonAdapter(moshi: Moshi) :
        JsonAdapter<UserDto.Result.Qualification>() {
    private val options: JsonReader.Options = JsonReader.Options.of("qualification")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "qualification"
    )

    override fun fromJson(reader: JsonReader): UserDto.Result.Qualification = reader.run {

        this.beginObject()

        var qualification: String? = null
        // The flag separates {"qualification": null}, which stores null, from {}, which keeps the
        // value Qualification() starts with.
        var qualificationSet: Boolean = false

        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    qualification = nullableStringAdapter.fromJson(this)
                    qualificationSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()

        val result = UserDto.Result
                .Qualification()

        result.qualification = if (qualificationSet) qualification else result.qualification

        return result
    }

    override fun toJson(
            writer: JsonWriter,
            value: UserDto.Result.Qualification?
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qualification")
        nullableStringAdapter.toJson(
                writer,
                value.qualification
        )
        writer.endObject()
    }

    /**
     * 50 is the exact length of "GeneratedJsonAdapter(UserDto.Result.Qualification)": 21 + 28 + 1.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(")
        append("UserDto.Result.Qualification")
        append(')')
    }
}
