package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

/**
 * Moshi pairs this class with HomeDtoJsonAdapter. That adapter reads totalRecords from the key
 * "total_records" and keeps statusCode under its own name.
 */
@JsonClass(generateAdapter = true)
class HomeDto {
    var message: String? = null
    var results: List<Result>? = null
    /**
     * Stays 0 when the key is absent, while a JSON null fails decoding.
     */
    var statusCode:Int = 0
    var totalRecords = 0

    @JsonClass(generateAdapter = true)
    class Result {
        var name: String? = null
        var description: String? = null
        var thumbnail: String? = null
        var images: List<ProductsImage>? = null
        var image: String? = null
        var category: String? = null
        var featured: Boolean = false
        var mainImage: ProductsImage? = null
        var url: String? = null
        var price: String? = null
        var title: String? = null
        var inStock: Boolean = false
        var subtitle: String? = null
        var productId: String = ""
        var brand: String? = null
        var code: String? = null


        @JsonClass(generateAdapter = true)
        class ProductsImage {
             var imageUrl: String = ""
        }
    }
}
