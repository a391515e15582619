package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeDto_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<HomeDto.Result>() {
    /**
     * Each name's position in this list is the index returned by selectName below, so the when
     * branches must be renumbered if a name is added, removed or reordered. toJson writes the keys
     * in this same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brand_last_name",
            "brand_name", "description", "id", "image", "isChecked", "last_name", "like", "name",
            "nutrition", "nutritionGram", "nutritionPercent", "product_name", "product_public_id",
            "products_image", "public_id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "brand_last_name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")
    private val nullableProductsImageAdapter: JsonAdapter<HomeDto.Result.ProductsImage?> =
            moshi.adapter(HomeDto.Result.ProductsImage::class.java, emptySet(), "image")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isChecked")
    private val nullableListOfProductsImageAdapter: JsonAdapter<List<HomeDto.Result.ProductsImage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    HomeDto.Result.ProductsImage::class.java), emptySet(), "products_image")

    /**
     * Builds the result on a no-arg instance, so any key missing from the JSON leaves that
     * property at its constructor default.
     */
    override fun fromJson(reader: JsonReader): HomeDto.Result {
        var brand: String? = null
        var category: String? = null
        var code: String? = null
        var productId: String? = null
        var mainImage: HomeDto.Result.ProductsImage? = null
        var featured: Boolean? = null
        var price: String? = null
        var inStock: Boolean? = null
        var description: String? = null
        var thumbnail: String? = null
        var name: String? = null
        var image: String? = null
        var url: String? = null
        var subtitle: String? = null
        var images: List<HomeDto.Result.ProductsImage>? = null
        var title: String? = null
        // These flags record that a key was present, because JSON null is a legal value for these
        // properties. With them, an explicit null overwrites the default, while a missing key does
        // not.
        var brandSet = false
        var categorySet = false
        var codeSet = false
        var mainImageSet = false
        var priceSet = false
        var descriptionSet = false
        var thumbnailSet = false
        var nameSet = false
        var imageSet = false
        var urlSet = false
        var subtitleSet = false
        var imagesSet = false
        var titleSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    brandSet = true
                }
                1 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                }
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                // "id" may be absent, but an explicit null throws with the field name and JSON
                // path, so productId is never set to null here.
                3 -> productId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> {
                    mainImage = nullableProductsImageAdapter.fromJson(reader)
                    mainImageSet = true
                }
                // JSON null for "isChecked" is rejected like "id"; only true or false reach
                // featured.
                5 -> featured = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isChecked", "isChecked", reader)
                6 -> {
                    price = nullableStringAdapter.fromJson(reader)
                    priceSet = true
                }
                7 -> inStock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("like", "like", reader)
                8 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = true
                }
                9 -> {
                    thumbnail = nullableStringAdapter.fromJson(reader)
                    thumbnailSet = true
                }
                10 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                11 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                12 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    urlSet = true
                }
                13 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitleSet = true
                }
                14 -> {
                    images = nullableListOfProductsImageAdapter.fromJson(reader)
                    imagesSet = true
                }
                15 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well, or the next selectName would read it as
                    // a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"brand_name": null} sets category to null, while {} leaves category at its
        // default.
        return HomeDto.Result().apply {
           this.brand = if (brandSet) brand else this.brand
            this.category = if (categorySet) category else this.category
            this.code = if (codeSet) code else this.code
            // Null was already rejected for these non-null fields, so null here only means the key
            // was absent and the default is kept.
            this.productId = productId ?: this.productId
            this.mainImage = if (mainImageSet) mainImage else this.mainImage
            this.featured = featured ?: this.featured
            this.price = if (priceSet) price else this.price
            this.inStock = inStock ?: this.inStock
            this.description = if (descriptionSet) description else this.description
            this.thumbnail = if (thumbnailSet) thumbnail else this.thumbnail
            this.name = if (nameSet) name else this.name
            this.image = if (imageSet) image else this.image
            this.url = if (urlSet) url else this.url
            this.subtitle = if (subtitleSet) subtitle else this.subtitle
            this.images = if (imagesSet) images else this.images
            this.title = if (titleSet) title else this.title
        }
    }

    /**
     * A null value throws rather than writing JSON null; callers that need nulls must use
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: HomeDto.Result?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call, in the order of options, and the JSON names are the
        // same ones fromJson reads back.
        writer.name("brand_last_name")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("brand_name")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("id")
        stringAdapter.toJson(writer, value.productId)
        writer.name("image")
        nullableProductsImageAdapter.toJson(writer, value.mainImage)
        writer.name("isChecked")
        booleanAdapter.toJson(writer, value.featured)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.price)
        writer.name("like")
        booleanAdapter.toJson(writer, value.inStock)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("nutrition")
        nullableStringAdapter.toJson(writer, value.thumbnail)
        writer.name("nutritionGram")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("nutritionPercent")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("product_name")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("product_public_id")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("products_image")
        nullableListOfProductsImageAdapter.toJson(writer, value.images)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HomeDto.Result)"
    }
}
