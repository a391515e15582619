/*
 * Reads and writes HomeDto.Result.ProductsImage as a JSON object whose single "image" string key
 * maps to imageUrl. Unknown keys are skipped on read. A missing "image" keeps the default imageUrl
 * from ProductsImage(), while an explicit JSON null there throws.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeDto_Result_ProductsImageJsonAdapter(moshi: Moshi) : JsonAdapter<HomeDto.Result.ProductsImage>()
{
    private val options: JsonReader.Options = JsonReader.Options.of("image")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "image")

    override fun fromJson(reader: JsonReader): HomeDto.Result.ProductsImage
    {
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options))
            {
                0 ->
                {
                    // Example: {"image": "a.png", "x": 1} gives imageUrl "a.png" after "x" is
                    // skipped; a repeated "image" keeps the last value.
                    imageUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("image", "image", reader)
                }
                -1 ->
                {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        reader.endObject()
        return HomeDto.Result.ProductsImage().apply {
            // A null local here only means "image" was absent, so the elvis keeps the default.
            this.imageUrl = imageUrl ?: this.imageUrl
        }
    }

    override fun toJson(writer: JsonWriter, image: HomeDto.Result.ProductsImage?)
    {
        if (image == null)
        {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        // Written with the same non-null String adapter and key that fromJson reads.
        stringAdapter.toJson(writer, image.imageUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HomeDto.Result.ProductsImage)"
}
