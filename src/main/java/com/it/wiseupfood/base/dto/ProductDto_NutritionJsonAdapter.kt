/*
 * Converts ProductDto.Nutrition objects to and from JSON objects through Moshi. The JSON key
 * radio_status maps to the contains property, and each other key maps to a property of the same
 * name. fromJson reads keys in any order into local variables. It then copies them onto a newly
 * constructed Nutrition, so properties whose keys never appear keep the constructor's values.
 * toJson writes all eight keys back in a fixed order through the same two delegate adapters, and
 * toString gives a readable adapter name.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDto_NutritionJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto.Nutrition>() {
    /**
     * selectName returns the position of a key in this list, and the when branches in fromJson
     * match on those positions 0 to 7. Reordering these strings without renumbering the branches
     * would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "like", "name", "public_id", "radio_status", "status", "unit", "value")
    private val nullableStringAdapter: JsonAdapter<String?>
    private val booleanAdapter: JsonAdapter<Boolean>

    init {
        // One nullable String adapter handles all seven text keys, so any of them may hold a JSON
        // null. The last argument only names a field for Moshi's error messages.
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "image")
        booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "like")
    }

    override fun fromJson(reader: JsonReader): ProductDto.Nutrition {
        reader.beginObject()
        var image: String? = null
        // Each ...Set flag records that its key was present. An explicit JSON null can then
        // replace a default, while an absent key leaves the default untouched.
        var imageSet = false
        
        var nullableBoolean: Boolean? = null
        var like: Boolean? = null
        var nameSet = false
        var name: String? = null
        var publicIdSet = false
        var publicId: String? = null
        var radioStatusSet = false
        var radioStatus: String? = null
        var statusSet = false
        var status: String? = null
        var unitSet = false
        var unit: String? = null
        var valueSet = false
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, each read overwrites the earlier one, so the last
                    // occurrence wins.
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                1 -> {
                    // like cannot be null: a JSON null raises an exception naming the like key and
                    // the reader's path. After this branch like holds only true or false.
                    nullableBoolean = booleanAdapter.fromJson(reader)
                    if (nullableBoolean == null) {
                        val exception = Util.unexpectedNull("like", "like", reader)
                        throw exception
                    } else like = nullableBoolean
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                3 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                4 -> {
                    radioStatus = nullableStringAdapter.fromJson(reader)
                    radioStatusSet = true
                }
                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
                6 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    unitSet = true
                }
                7 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valueSet = true
                }
            }
        }
        reader.endObject()
        // The values set by the no-argument constructor act as defaults. For example, {"image":
        // null} ends with image = null, while {} leaves image as the constructor set it.
        val result = ProductDto.Nutrition()
        result.image = (if (imageSet) image else result.image)
        // like is still null only when the key was absent, so the Elvis operator keeps the default
        // in exactly that case.
        result.like = like ?: result.like
        result.name = (if (nameSet) name else result.name)
        result.public_id = (if (publicIdSet) publicId else result.public_id)
        // The radio_status value is stored in contains. toJson writes contains back under
        // radio_status, so the pair survives a round trip.
        result.contains = (if (radioStatusSet) radioStatus else result.contains)
        result.status = (if (statusSet) status else result.status)
        result.unit = (if (unitSet) unit else result.unit)
        result.value = (if (valueSet) value else result.value)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProductDto.Nutrition?) {
        if (value_ == null) {
            // A null object is refused here. A caller that needs a JSON null must use the
            // nullSafe() wrapper named in the message.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its property is null. Whether nulls actually appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("like")
        booleanAdapter.toJson(writer, value_.like)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, value_.public_id)
        writer.name("radio_status")
        nullableStringAdapter.toJson(writer, value_.contains)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value_.unit)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 42 is the exact final length: 21 characters for "GeneratedJsonAdapter(", 20 for
        // "ProductDto.Nutrition" and 1 for ")".
        val s = StringBuilder(42)
        s.append("GeneratedJsonAdapter(").append("ProductDto.Nutrition").append(')')
        return s.toString()
    }
}
