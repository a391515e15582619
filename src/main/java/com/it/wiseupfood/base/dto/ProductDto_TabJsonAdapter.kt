/*
 * Converts ProductDto.Tab to and from a JSON object with four nullable string keys through Moshi.
 * fromJson copies only the keys it saw onto a new Tab. label fills title and name fills type, and
 * toJson writes those properties back under the same keys.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductDto_TabJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto.Tab>() {
    /**
     * The when branches in fromJson match these positions, 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "name", "public_id", "sequence")
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "label")
    }

    override fun fromJson(reader: JsonReader): ProductDto.Tab {
        reader.beginObject()
        // Each ...Set flag lets an explicit JSON null replace a default, while an absent key keeps
        // it.
        var label: String? = null
        var labelSet = false
        var name: String? = null
        var nameSet = false
        var publicId: String? = null
        var publicIdSet = false
        // sequence is read as a string like the other fields, so a numeric JSON value would fail
        // here rather than be converted.
        var sequence: String? = null
        var sequenceSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key outside options gives -1. Its name and value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelSet = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                2 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                3 -> {
                    sequence = nullableStringAdapter.fromJson(reader)
                    sequenceSet = true
                }
            }
        }
        reader.endObject()
        val result = ProductDto.Tab()
        // label is stored in title and name in type, while public_id and sequence keep their
        // names.
        result.title = (if (labelSet) label else result.title)
        result.type = (if (nameSet) name else result.type)
        result.public_id = (if (publicIdSet) publicId else result.public_id)
        result.sequence = (if (sequenceSet) sequence else result.sequence)
        return result
    }

    override fun toJson(writer: JsonWriter, obj: ProductDto.Tab?) {
        // A null Tab is refused. Writing a JSON null needs the nullSafe() wrapper.
        if (obj == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        // title is written under label and type under name, which mirrors fromJson.
        nullableStringAdapter.toJson(writer, obj.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, obj.type)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, obj.public_id)
        writer.name("sequence")
        nullableStringAdapter.toJson(writer, obj.sequence)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 is 21 for "GeneratedJsonAdapter(", 14 for "ProductDto.Tab" and 1 for ")".
        val s = StringBuilder(36)
        s.append("GeneratedJsonAdapter(").append("ProductDto.Tab").append(')')
        return s.toString()
    }
}
