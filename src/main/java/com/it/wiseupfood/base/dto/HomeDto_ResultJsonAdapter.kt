/*
 * Converts between JSON objects and HomeDto.Result through Moshi, mapping sixteen JSON keys to
 * properties, several under different names such as "id" to productId, "like" to isLike, "image"
 * to mainImage and "products_image" to images. fromJson reads the object once. It matches each key
 * against the options table by index, parses the value into a local variable and records which
 * nullable keys appeared. Only after endObject does it build a default HomeDto.Result and copy
 * over just the values that were present. toJson writes every property back under the same key
 * names, and the field adapters are looked up once in the constructor and shared across calls.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeDto_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<HomeDto.Result>() {
    /**
     * The position of each name is the branch number in fromJson's when, so inserting, removing or
     * reordering a name means renumbering those branches; for example, "like" sits at index 7 and
     * feeds isLike.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brand_last_name",
            "brand_name", "description", "id", "image", "isChecked", "last_name", "like", "name",
            "nutrition", "nutritionGram", "nutritionPercent", "product_name", "product_public_id",
            "products_image", "public_id")
    /**
     * One adapter serves all eleven nullable string keys; the last argument only labels errors
     * from the adapter lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "brand_last_name")
    /**
     * Used only for "id"; a JSON null coming back from it is turned into an error in fromJson
     * instead of being stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")
    private val nullableProductsImageAdapter: JsonAdapter<HomeDto.Result.ProductsImage?> =
            moshi.adapter(HomeDto.Result.ProductsImage::class.java, emptySet(), "image")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isChecked")
    /**
     * The parameterized List type lets Moshi resolve an element adapter for ProductsImage, so each
     * list element is parsed as that type.
     */
    private val nullableListOfProductsImageAdapter: JsonAdapter<List<HomeDto.Result.ProductsImage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    HomeDto.Result.ProductsImage::class.java), emptySet(), "products_image")

    override fun fromJson(reader: JsonReader): HomeDto.Result {
        // Locals hold parsed values until the whole object has been read; for nullable keys, a
        // null here can mean either absent or explicit JSON null, which the flags below tell
        // apart.
        var brandLastName: String? = null
        var brandName: String? = null
        var description: String? = null
        var productId: String? = null
        var mainImage: HomeDto.Result.ProductsImage? = null
        var isChecked: Boolean? = null
        var lastName: String? = null
        var isLike: Boolean? = null
        var name: String? = null
        var nutrition: String? = null
        var nutritionGram: String? = null
        var nutritionPercent: String? = null
        var productName: String? = null
        var productPublicId: String? = null
        var images: List<HomeDto.Result.ProductsImage>? = null
        var publicId: String? = null
        // Only the nullable keys get flags; id, isChecked and like need none, because a JSON null
        // for them throws instead of being stored.
        var brandLastNameSet = false
        var brandNameSet = false
        var descriptionSet = false
        var mainImageSet = false
        var lastNameSet = false
        var nameSet = false
        var nutritionSet = false
        var nutritionGramSet = false
        var nutritionPercentSet = false
        var productNameSet = false
        var productPublicIdSet = false
        var imagesSet = false
        var publicIdSet = false
        // The input must be a JSON object; any other token makes beginObject throw.
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins; two "name"
            // entries keep the second.
            when (reader.selectName(options)) {
                0 -> {
                    brandLastName = nullableStringAdapter.fromJson(reader)
                    brandLastNameSet = true
                }
                1 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = true
                }
                // A missing "id" leaves productId null and so keeps the default; only an explicit
                // JSON null fails.
                3 -> productId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> {
                    mainImage = nullableProductsImageAdapter.fromJson(reader)
                    mainImageSet = true
                }
                // JSON null for "isChecked" is rejected like "id"; only true or false reach
                // isChecked.
                5 -> isChecked = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isChecked", "isChecked", reader)
                6 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    lastNameSet = true
                }
                // Same rule as for isChecked: when "like" is present it must be true or false, and
                // it fills isLike.
                7 -> isLike = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("like", "like", reader)
                8 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                9 -> {
                    nutrition = nullableStringAdapter.fromJson(reader)
                    nutritionSet = true
                }
                10 -> {
                    nutritionGram = nullableStringAdapter.fromJson(reader)
                    nutritionGramSet = true
                }
                11 -> {
                    nutritionPercent = nullableStringAdapter.fromJson(reader)
                    nutritionPercentSet = true
                }
                12 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    productNameSet = true
                }
                13 -> {
                    productPublicId = nullableStringAdapter.fromJson(reader)
                    productPublicIdSet = true
                }
                14 -> {
                    // An explicit JSON null for "products_image" is stored as null, because
                    // imagesSet records that the key appeared.
                    images = nullableListOfProductsImageAdapter.fromJson(reader)
                    imagesSet = true
                }
                15 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName consumes it first
                    // and skipValue then discards its whole value, nested objects and arrays
                    // included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"brand_name": null} sets brandName to null, while {} leaves brandName at its
        // default.
        return HomeDto.Result().apply {
           this.brandLastName = if (brandLastNameSet) brandLastName else this.brandLastName
            this.brandName = if (brandNameSet) brandName else this.brandName
            this.description = if (descriptionSet) description else this.description
            // For id, isChecked and like, a null local can only mean the key was absent, so the
            // elvis falls back to whatever HomeDto.Result() set; {"isChecked": true} yields true,
            // while {} keeps the default.
            this.productId = productId ?: this.productId
            this.mainImage = if (mainImageSet) mainImage else this.mainImage
            this.isChecked = isChecked ?: this.isChecked
            this.lastName = if (lastNameSet) lastName else this.lastName
            this.isLike = isLike ?: this.isLike
            this.name = if (nameSet) name else this.name
            this.nutrition = if (nutritionSet) nutrition else this.nutrition
            this.nutritionGram = if (nutritionGramSet) nutritionGram else this.nutritionGram
            this.nutritionPercent = if (nutritionPercentSet) nutritionPercent else this.nutritionPercent
            this.productName = if (productNameSet) productName else this.productName
            this.productPublicId = if (productPublicIdSet) productPublicId else this.productPublicId
            this.images = if (imagesSet) images else this.images
            this.publicId = if (publicIdSet) publicId else this.publicId
        }
    }

    override fun toJson(writer: JsonWriter, value: HomeDto.Result?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order under the same JSON names fromJson reads. Whether a
        // key whose value is null appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("brand_last_name")
        nullableStringAdapter.toJson(writer, value.brandLastName)
        writer.name("brand_name")
        nullableStringAdapter.toJson(writer, value.brandName)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("id")
        // productId goes out under "id" through the non-null String adapter.
        stringAdapter.toJson(writer, value.productId)
        writer.name("image")
        nullableProductsImageAdapter.toJson(writer, value.mainImage)
        writer.name("isChecked")
        booleanAdapter.toJson(writer, value.isChecked)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("like")
        booleanAdapter.toJson(writer, value.isLike)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("nutrition")
        nullableStringAdapter.toJson(writer, value.nutrition)
        writer.name("nutritionGram")
        nullableStringAdapter.toJson(writer, value.nutritionGram)
        writer.name("nutritionPercent")
        nullableStringAdapter.toJson(writer, value.nutritionPercent)
        writer.name("product_name")
        nullableStringAdapter.toJson(writer, value.productName)
        writer.name("product_public_id")
        nullableStringAdapter.toJson(writer, value.productPublicId)
        writer.name("products_image")
        nullableListOfProductsImageAdapter.toJson(writer, value.images)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, value.publicId)
        writer.endObject()
    }

    /**
     * Identifies this adapter by the type it handles when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(HomeDto.Result)"
    }
}
