/*
 * Models a coupon list response: status code, message, total record count and a list of Result
 * entries holding coupon, brand and product details, mostly as nullable strings. The package's
 * JSON adapters construct these objects empty and assign fields afterwards, so every field is a
 * var with a default.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CouponDto {
    var message: String? = null
    var results: List<Result>? = null
    var statusCode: Int = 0
    var totalRecords: Int = 0

    @JsonClass(generateAdapter = true)
    class Result {
        var brandName: String? = null
        var code: String? = null
        var couponPublicId: String? = null
        var description: String? = null
        var discount: String? = null
        var discountFor: String? = null
        var discountType: String? = null
        var expiryDate: String? = null
        /**
         * Non-null with a default; the adapter throws on a JSON null for this key, and an absent
         * key keeps the default.
         */
        var id: String = ""
        var image: String? = null
        var lastName: String? = null
        var like: Boolean = false
        var name: String? = null
        var nutrition: String? = null
        var productImage: String? = null
        var productName: String? = null
        var productPublicId: String? = null
        var publicId: String? = null
        var quantity: String? = null
        var savings: String? = null
        var status: String? = null
    }
}
