/*
 * Reads and writes UrlDto.AppVersion, mapping four JSON keys onto its properties. device_type and
 * device_version are nullable and tracked with presence flags. is_released and the key is_requried
 * must hold a non-null string whenever present, and the second one is stored in isRequired.
 * fromJson buffers values in locals and assigns them to a fresh AppVersion after the object
 * closes; toJson writes all four keys in the same order.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UrlDto_AppVersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlDto.AppVersion>() {
    /**
     * Indices 0 to 3 drive the when branches in fromJson; isRequired is read and written under the
     * key spelled is_requried.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_type", "device_version",
        "is_released", "is_requried")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "device_type")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "is_released")

    /**
     * Capacity 39 equals the length of GeneratedJsonAdapter(UrlDto.AppVersion): 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UrlDto.AppVersion").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlDto.AppVersion {
        var device_type: String? = null
        var device_version: String? = null
        var is_released: String? = null
        var is_required: String? = null
        var device_typeSet = false
        var device_versionSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    device_type = nullableStringAdapter.fromJson(reader)
                    device_typeSet = true
                }

                1 -> {
                    device_version = nullableStringAdapter.fromJson(reader)
                    device_versionSet = true
                }

                // A JSON null here throws instead of falling back to ""; only a missing key keeps
                // the default.
                2 -> is_released = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("is_released", "is_released", reader)

                3 -> is_required = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("is_requried", "is_requried", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = UrlDto.AppVersion()
        result.device_type = if (device_typeSet) device_type else result.device_type
        result.device_version = if (device_versionSet) device_version else result.device_version
        // For {"is_released":"1"}, the result has is_released "1", isRequired "" and both device
        // fields null.
        result.is_released = is_released ?: result.is_released
        result.isRequired = is_required ?: result.isRequired
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UrlDto.AppVersion?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_type")
        nullableStringAdapter.toJson(writer, value_.device_type)
        writer.name("device_version")
        nullableStringAdapter.toJson(writer, value_.device_version)
        writer.name("is_released")
        stringAdapter.toJson(writer, value_.is_released)
        writer.name("is_requried")
        stringAdapter.toJson(writer, value_.isRequired)
        writer.endObject()
    }
}
