/*
 * Converts ProductDto.Coupon to and from JSON objects with snake_case keys, as a Moshi
 * JsonAdapter. fromJson matches each name against a prebuilt Options table, stores known values in
 * locals and raises a matching flag. It then builds a fresh Coupon and copies in only the flagged
 * values, so absent keys keep the constructor's defaults. toJson writes all twelve keys in a fixed
 * order, and both directions share the two delegate adapters obtained from Moshi at construction.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDto_CouponJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductDto.Coupon>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson use those
   * indexes, so the order here must match them: "like" is 6 and "public_id" is 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "description", "discount", "discount_type", "expiry_date", "image", "like",
      "product_coupon_public_id", "product_image", "public_id", "quantity", "savings")

  /**
   * One adapter serves all eleven string keys, so a JSON null for any of them yields a null field
   * rather than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "like")

  override fun fromJson(reader: JsonReader): ProductDto.Coupon {
    var code: String? = null
    var description: String? = null
    var discount: String? = null
    var discountType: String? = null
    var expiryDate: String? = null
    var image: String? = null
    var like: Boolean? = null
    var productCouponPublicId: String? = null
    var productImage: String? = null
    var publicId: String? = null
    var quantity: String? = null
    var savings: String? = null
    // Each flag becomes 1 once its key is read, even when the value is null. So an explicit
    // {"code": null} still overwrites the default, while a missing key does not.
    var codeSet = 0
    var descriptionSet = 0
    var discountSet = 0
    var discountTypeSet = 0
    var expiryDateSet = 0
    var imageSet = 0
    var likeSet = 0
    var productCouponPublicIdSet = 0
    var productImageSet = 0
    var publicIdSet = 0
    var quantitySet = 0
    var savingsSet = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes a matching name and returns its index; when nothing matches it returns
      // -1 and leaves the name for skipName.
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = 1
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          descriptionSet = 1
        }
        2 -> {
          discount = nullableStringAdapter.fromJson(reader)
          discountSet = 1
        }
        3 -> {
          discountType = nullableStringAdapter.fromJson(reader)
          discountTypeSet = 1
        }
        4 -> {
          expiryDate = nullableStringAdapter.fromJson(reader)
          expiryDateSet = 1
        }
        5 -> {
          image = nullableStringAdapter.fromJson(reader)
          imageSet = 1
        }
        6 -> {
          like = booleanAdapter.fromJson(reader)
          // A JSON null must not reach the non-null like field, so it is rejected with an
          // exception naming like and the reader's path.
          if (like == null) {
            throw Util.unexpectedNull("like", "like", reader)
          }
          likeSet = 1
        }
        7 -> {
          productCouponPublicId = nullableStringAdapter.fromJson(reader)
          productCouponPublicIdSet = 1
        }
        8 -> {
          productImage = nullableStringAdapter.fromJson(reader)
          productImageSet = 1
        }
        9 -> {
          publicId = nullableStringAdapter.fromJson(reader)
          publicIdSet = 1
        }
        10 -> {
          quantity = nullableStringAdapter.fromJson(reader)
          quantitySet = 1
        }
        11 -> {
          savings = nullableStringAdapter.fromJson(reader)
          savingsSet = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value, including any nested objects, is discarded, so extra keys in the
          // payload do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This default instance only supplies fallback values for keys the JSON lacked: null for the
    // strings and false for like.
    var result = ProductDto.Coupon()

    return ProductDto.Coupon().also {
      it.code = if (codeSet != 0) code else result.code
      it.description = if (descriptionSet != 0) description else result.description
      it.discount = if (discountSet != 0) discount else result.discount
      it.discountType = if (discountTypeSet != 0) discountType else result.discountType
      it.expiryDate = if (expiryDateSet != 0) expiryDate else result.expiryDate
      it.image = if (imageSet != 0) image else result.image
      // like!! cannot fail here, because likeSet becomes 1 only after the null check above has
      // passed.
      it.like = if (likeSet != 0) like!! else result.like
      it.productCouponPublicId = if (productCouponPublicIdSet != 0) productCouponPublicId else
          result.productCouponPublicId
      it.productImage = if (productImageSet != 0) productImage else result.productImage
      it.id = if (publicIdSet != 0) publicId else result.id
      it.quantity = if (quantitySet != 0) quantity else result.quantity
      it.savings = if (savingsSet != 0) savings else result.savings
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductDto.Coupon?) {
    // A null Coupon cannot be written directly; wrapping the adapter with nullSafe() writes JSON
    // null instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("discount")
    nullableStringAdapter.toJson(writer, value.discount)
    writer.name("discount_type")
    nullableStringAdapter.toJson(writer, value.discountType)
    writer.name("expiry_date")
    nullableStringAdapter.toJson(writer, value.expiryDate)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("like")
    // Whether a key whose string value is null appears in the output depends on the writer's
    // serializeNulls setting.
    booleanAdapter.toJson(writer, value.like)
    writer.name("product_coupon_public_id")
    nullableStringAdapter.toJson(writer, value.productCouponPublicId)
    writer.name("product_image")
    nullableStringAdapter.toJson(writer, value.productImage)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("quantity")
    nullableStringAdapter.toJson(writer, value.quantity)
    writer.name("savings")
    nullableStringAdapter.toJson(writer, value.savings)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length of "GeneratedJsonAdapter(ProductDto.Coupon)".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProductDto.Coupon").append(')')
  }
}
