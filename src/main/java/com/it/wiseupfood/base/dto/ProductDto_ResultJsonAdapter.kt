/*
 * Converts ProductDto.Result to and from a JSON object with one key, product_id. A present
 * product_id must be a non-null string, other keys are skipped, and an absent key leaves the
 * constructor's value in place.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDto_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto.Result>() {
    private val options: JsonReader.Options = JsonReader.Options.of("product_id")
    private val stringAdapter: JsonAdapter<String>

    init {
        // A non-null String adapter is used because productId may not take a JSON null.
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "product_id")
    }

    override fun fromJson(reader: JsonReader): ProductDto.Result {
        reader.beginObject()
        var productId: String? = null
        var productIdSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, name then value, and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                    // A JSON null for product_id ends parsing with an exception naming the key and
                    // the reader's path.
                    if (productId == null) {
                        val exception = Util.unexpectedNull("product_id", "product_id", reader)
                        throw exception
                    }
                    productIdSet = true
                }
            }
        }
        reader.endObject()
        val result = ProductDto.Result()
        // The !! converts the nullable local to the property's type. The local is non-null
        // whenever productIdSet is true, because null was rejected above.
        result.productId = (if (productIdSet) productId else result.productId)!!
        return result
    }

    override fun toJson(writer: JsonWriter, obj: ProductDto.Result?) {
        if (obj == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        // productId is written with the same non-null adapter that reads it.
        stringAdapter.toJson(writer, obj.productId)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 is 21 for "GeneratedJsonAdapter(", 17 for "ProductDto.Result" and 1 for ")".
        val s = StringBuilder(39)
        s.append("GeneratedJsonAdapter(").append("ProductDto.Result").append(')')
        return s.toString()
    }
}
