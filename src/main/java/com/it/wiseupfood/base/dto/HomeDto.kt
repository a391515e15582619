/*
 * Holds a list response with a message, a status code, a record total and product results, which
 * Moshi fills through the adapter requested by JsonClass. Properties start with defaults, so any
 * key absent from the JSON leaves its default in place.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HomeDto {
    var message: String? = null
    var results: List<Result>? = null
    var statusCode:Int = 0
    var totalRecords = 0

    @JsonClass(generateAdapter = true)
    class Result {
        var nutritionGram: String? = null
        var name: String? = null
        var nutrition: String? = null
        var images: List<ProductsImage>? = null
        var nutritionPercent: String? = null
        var brandName: String? = null
        var isChecked: Boolean = false
        var mainImage: ProductsImage? = null
        var productName: String? = null
        var lastName: String? = null
        var publicId: String? = null
        var isLike: Boolean = false
        var productPublicId: String? = null
        /**
         * Unlike most fields here, productId is non-null and starts as an empty string.
         */
        var productId: String = ""
        var brandLastName: String? = null
        var description: String? = null


        @JsonClass(generateAdapter = true)
        class ProductsImage {
             var imageUrl: String = ""
        }
    }
}
