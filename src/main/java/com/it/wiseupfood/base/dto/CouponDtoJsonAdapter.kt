/*
 * Converts CouponDto to and from JSON with Moshi, mapping the keys message, results, statusCode
 * and total_records onto the matching properties. Reading first collects each value into a local
 * and builds the CouponDto only after the whole object is consumed, so absent keys leave
 * constructor defaults in place. Nested coupon entries go to the list adapter obtained from Moshi,
 * which converts each Result.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CouponDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CouponDto>() {

    /**
     * selectName returns positions in this order, so the when branches 0 to 3 must change together
     * with it; the JSON key is total_records while the property is totalRecords.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "results",
            "statusCode", "total_records")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableListOfResultAdapter: JsonAdapter<List<CouponDto.Result>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CouponDto.Result::class.java),
            emptySet(), "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "statusCode")

    override fun fromJson(reader: JsonReader): CouponDto {
        var message: String? = null
        var messageSet = false
        var results: List<CouponDto.Result>? = null
        var resultsSet = false
        var statusCode: Int? = null
        var totalRecords: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                1 -> {
                    results = nullableListOfResultAdapter.fromJson(reader)
                    resultsSet = true
                }
                // A null from the int adapter throws, naming the key; a duplicate key simply
                // overwrites the earlier value.
                2 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusCode",
                        "statusCode", reader)
                3 -> totalRecords = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_records",
                        "total_records", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = CouponDto()
        if (messageSet) {
            result.message = message
        }
        if (resultsSet) {
            result.results = results
        }
        // Only keys that were read overwrite defaults: {"message":"ok"} gives statusCode 0,
        // totalRecords 0 and results null.
        statusCode?.let { result.statusCode = it }
        totalRecords?.let { result.totalRecords = it }
        return result
    }

    override fun toJson(writer: JsonWriter, value: CouponDto?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("results")
        nullableListOfResultAdapter.toJson(writer, value.results)
        writer.name("statusCode")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("total_records")
        intAdapter.toJson(writer, value.totalRecords)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 31 is 21 + 9 + 1 characters for the three appended parts, so the builder never
        // resizes.
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("CouponDto")
                .append(')').toString()
    }
}
