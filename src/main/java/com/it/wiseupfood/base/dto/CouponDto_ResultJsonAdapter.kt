/*
 * Converts one coupon entry, CouponDto.Result, to and from JSON, translating snake_case keys such
 * as brand_name and coupon_public_id to the camelCase properties. fromJson reads every known key
 * into a local variable and skips unknown keys, then creates an empty Result and copies across
 * only what was read; toJson writes all 21 properties back under the same keys. Three adapters
 * from Moshi share the work: nullable strings for most fields, a non-null string for id and a
 * boolean for like. Moshi finds this class by name through the @JsonClass annotation on Result, so
 * the results list in CouponDtoJsonAdapter uses it for each element.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CouponDto_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<CouponDto.Result>() {

    /**
     * selectName returns the position of the matched key here, 0 for brand_name through 20 for
     * status, and -1 for anything else; the when branches in fromJson are keyed by these
     * positions, so inserting or reordering a key shifts every later index and must be mirrored
     * there, for example id sits at 8 and like at 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brand_name", "code",
            "coupon_public_id", "description", "discount", "discount_for", "discount_type",
            "expiry_date", "id", "image", "last_name", "like", "name", "nutrition",
            "product_image", "product_name", "product_public_id", "public_id", "quantity",
            "savings", "status")

    /**
     * Serves all 19 nullable string fields, not only the brand_name named in the request.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "brand_name")

    /**
     * Used only for id, whose property is a non-null String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Used only for like; the property is a non-null Boolean defaulting to false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "like")

    /**
     * Each nullable field has a value local plus a Set flag, so a key present with JSON null still
     * counts as read; id and like instead use a nullable local where null means the key was not
     * seen, since a JSON null for them throws. Example: {"id":"7","code":null,"x":1} sets id to
     * "7", marks code as read with null, skips x and leaves like false.
     */
    override fun fromJson(reader: JsonReader): CouponDto.Result {
        var brandName: String? = null
        var brandNameSet = false
        var code: String? = null
        var codeSet = false
        var couponPublicId: String? = null
        var couponPublicIdSet = false
        var description: String? = null
        var descriptionSet = false
        var discount: String? = null
        var discountSet = false
        var discountFor: String? = null
        var discountForSet = false
        var discountType: String? = null
        var discountTypeSet = false
        var expiryDate: String? = null
        var expiryDateSet = false
        // No Set flag: null here can only mean the key never appeared, because branch 8 throws on
        // a null value.
        var id: String? = null
        var image: String? = null
        var imageSet = false
        var lastName: String? = null
        var lastNameSet = false
        var like: Boolean? = null
        var name: String? = null
        var nameSet = false
        var nutrition: String? = null
        var nutritionSet = false
        var productImage: String? = null
        var productImageSet = false
        var productName: String? = null
        var productNameSet = false
        var productPublicId: String? = null
        var productPublicIdSet = false
        var publicId: String? = null
        var publicIdSet = false
        var quantity: String? = null
        var quantitySet = false
        var savings: String? = null
        var savingsSet = false
        var status: String? = null
        var statusSet = false
        // Expects a JSON object; the reader fails on any other token.
        reader.beginObject()
        while (reader.hasNext()) {
            // When a key appears twice, the later value overwrites the earlier one, as each branch
            // simply reassigns.
            when (reader.selectName(options)) {
                0 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    couponPublicId = nullableStringAdapter.fromJson(reader)
                    couponPublicIdSet = true
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = true
                }
                4 -> {
                    discount = nullableStringAdapter.fromJson(reader)
                    discountSet = true
                }
                5 -> {
                    discountFor = nullableStringAdapter.fromJson(reader)
                    discountForSet = true
                }
                6 -> {
                    discountType = nullableStringAdapter.fromJson(reader)
                    discountTypeSet = true
                }
                7 -> {
                    expiryDate = nullableStringAdapter.fromJson(reader)
                    expiryDateSet = true
                }
                // A JSON null for id throws, with the error naming the key; the same holds for
                // like in branch 11.
                8 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                9 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                10 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    lastNameSet = true
                }
                11 -> like = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like",
                        "like", reader)
                12 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                13 -> {
                    nutrition = nullableStringAdapter.fromJson(reader)
                    nutritionSet = true
                }
                14 -> {
                    productImage = nullableStringAdapter.fromJson(reader)
                    productImageSet = true
                }
                15 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    productNameSet = true
                }
                16 -> {
                    productPublicId = nullableStringAdapter.fromJson(reader)
                    productPublicIdSet = true
                }
                17 -> {
                    publicId = nullableStringAdapter.fromJson(reader)
                    publicIdSet = true
                }
                18 -> {
                    quantity = nullableStringAdapter.fromJson(reader)
                    quantitySet = true
                }
                19 -> {
                    savings = nullableStringAdapter.fromJson(reader)
                    savingsSet = true
                }
                20 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the key and skipValue then drops its whole value, nested
                    // objects and arrays included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input fails before any Result exists; only
        // fields whose keys were read overwrite the constructor defaults.
        val result = CouponDto.Result()
        if (brandNameSet) {
            result.brandName = brandName
        }
        if (codeSet) {
            result.code = code
        }
        if (couponPublicIdSet) {
            result.couponPublicId = couponPublicId
        }
        if (descriptionSet) {
            result.description = description
        }
        if (discountSet) {
            result.discount = discount
        }
        if (discountForSet) {
            result.discountFor = discountFor
        }
        if (discountTypeSet) {
            result.discountType = discountType
        }
        if (expiryDateSet) {
            result.expiryDate = expiryDate
        }
        // An absent id or like key keeps the property's default from Result; only a value that was
        // read replaces it.
        id?.let { result.id = it }
        if (imageSet) {
            result.image = image
        }
        if (lastNameSet) {
            result.lastName = lastName
        }
        like?.let { result.like = it }
        if (nameSet) {
            result.name = name
        }
        if (nutritionSet) {
            result.nutrition = nutrition
        }
        if (productImageSet) {
            result.productImage = productImage
        }
        if (productNameSet) {
            result.productName = productName
        }
        if (productPublicIdSet) {
            result.productPublicId = productPublicId
        }
        if (publicIdSet) {
            result.publicId = publicId
        }
        if (quantitySet) {
            result.quantity = quantity
        }
        if (savingsSet) {
            result.savings = savings
        }
        if (statusSet) {
            result.status = status
        }
        return result
    }

    /**
     * Writes keys in the same order and spelling as the options list, so reading and then writing
     * keeps key names unchanged; each call emits exactly one object.
     */
    override fun toJson(writer: JsonWriter, value: CouponDto.Result?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brand_name")
        nullableStringAdapter.toJson(writer, value.brandName)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("coupon_public_id")
        nullableStringAdapter.toJson(writer, value.couponPublicId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("discount")
        nullableStringAdapter.toJson(writer, value.discount)
        writer.name("discount_for")
        nullableStringAdapter.toJson(writer, value.discountFor)
        writer.name("discount_type")
        nullableStringAdapter.toJson(writer, value.discountType)
        writer.name("expiry_date")
        nullableStringAdapter.toJson(writer, value.expiryDate)
        writer.name("id")
        // id and like go through the non-null adapters because their properties cannot be null.
        stringAdapter.toJson(writer, value.id)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("like")
        booleanAdapter.toJson(writer, value.like)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("nutrition")
        nullableStringAdapter.toJson(writer, value.nutrition)
        writer.name("product_image")
        nullableStringAdapter.toJson(writer, value.productImage)
        writer.name("product_name")
        nullableStringAdapter.toJson(writer, value.productName)
        writer.name("product_public_id")
        nullableStringAdapter.toJson(writer, value.productPublicId)
        writer.name("public_id")
        nullableStringAdapter.toJson(writer, value.publicId)
        writer.name("quantity")
        nullableStringAdapter.toJson(writer, value.quantity)
        writer.name("savings")
        nullableStringAdapter.toJson(writer, value.savings)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 38 is 21 + 16 + 1 characters for the three appended parts, so the builder never
        // resizes.
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("CouponDto.Result")
                .append(')').toString()
    }
}
