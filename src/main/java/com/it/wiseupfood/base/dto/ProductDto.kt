package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

/**
 * Every property has a default and no class here takes constructor parameters, so a parser can
 * start from a no-arg instance and overwrite only the keys present in the JSON.
 */
@JsonClass(generateAdapter = true)
class ProductDto {

    var publicId: String? = null
    var productName: String? = null
    var quantity: String? = null
    var sku: String? = null
    var slug: String? = null
    var title: String? = null
    var type: String? = null
    var unit: String? = null
    var variant: String? = null
    var zone: String? = null
    var volume: String? = null
    var name: String? = null
    var ingredients: String? = null
    var id: String? = null
    var image: String? = null
    var label: String? = null
    var link: String? = null
    /**
     * calories, count and rating are non-null Int, so a missing key leaves 0 and 0 cannot be told
     * apart from an absent value.
     */
    var calories: Int = 0
    var logo: String? = null
    var count: Int = 0
    var note: String? = null
    var rating: Int = 0
    /**
     * A missing key leaves favourite as false, the same as an explicit false.
     */
    var favourite: Boolean = false
    var category: String? = null
    var shortDescription: String? = null
    /**
     * subtitle and externalId are non-null, so readers never get null; a missing key leaves the
     * empty string.
     */
    var subtitle: String = ""

    var coupons: List<Coupon>? = null
    var recipes: List<Recipes>? = null
    var traceability: List<Traceability>? = null
    var undefine: List<Undefine>? = null
    var nutrition: List<Nutrition>? = null
    var tabs: List<Tab>? = null

    var externalId: String = ""
    var kind: String? = null
    var source: String? = null
    var text: String? = null
    var available: Boolean = false
    var grade: String? = null
    var outline: String? = null
    var ean: String? = null
    var origin: String? = null
    /**
     * url always holds an instance: a missing key leaves a fresh UrlDto rather than null.
     */
    var url: UrlDto = UrlDto()

    var brand: String? = null
    var country: String? = null
    var info: String? = null
    var htmlUrl: String? = null
    var query: String? = null
    var reference: String? = null
    /**
     * Unlike url, result is nullable, so check it before reading its value.
     */
    var result: ProductDto.Result? = null
    var hash: String? = null
    var xref: String? = null
    var weight: String? = null
    var value: String? = null
    var group: String? = null
    var hint: String? = null
    var heading: String? = null
    var key: String? = null
    var meta: String? = null
    var notes: String? = null
    var width: String? = null
    var yieldAmount: String? = null
    var unitName: String? = null
    var path: String? = null

    @JsonClass(generateAdapter = true)
    class Result {
        var value: String = ""
    }

    @JsonClass(generateAdapter = true)
    class Traceability {
        var title: String? = null
        var body: String? = null
        var active: Boolean = false
        var url: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Undefine {
        var name: String? = null
        var label: String? = null
        var tag: String? = null
        var value: String? = null
        var key: String? = null
        var type: String? = null
        var hint: String? = null
        var status: String? = null

        var titles: List<Title>? = null

        @JsonClass(generateAdapter = true)
        class Title {
            var id: String? = null
            var name: String? = null
            var value: String? = null
            var type: String? = null
            var descriptions: List<Description>? = null

            @JsonClass(generateAdapter = true)
            class Description {
                var id: String? = null
                var name: String? = null
                var text: String? = null
                var type: String? = null
            }

        }
    }

    @JsonClass(generateAdapter = true)
    class Tab {
        var id: String? = null
        var name: String? = null
        var value: String? = null
        var type: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Coupon() {
        var code: String? = null
        var description: String? = null
        var discount: String? = null
        var discountType: String? = null
        var expiryDate: String? = null
        var image: String? = null

        var publicId: String? = null
        /**
         * like is non-null: the adapter rejects a JSON null for it but keeps false when the key is
         * missing.
         */
        var like: Boolean = false
        var productCouponPublicId: String? = null
        var productImage: String? = null
        var quantity: String? = null
        var savings: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Nutrition {
        var name: String? = null
        var unit: String? = null
        var amount: String? = null
        var dailyValue: String? = null
        var energy: String? = null
        var highlighted: Boolean = false
        var fat: String? = null
        var protein: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Recipes {
        var image: String? = null
        var name: String? = null
        var slug: String? = null
        var id: String? = null
        var description: String? = null

        var category: String? = null
        var cuisine: String? = null
        var diet: String? = null
        var difficulty: String? = null
        var featured: Boolean = false
        var servings: String? = null
        var source: String? = null
        var time: String? = null

        /**
         * steps is a MutableList while ingredients and tips are read-only Lists, so only steps can
         * be edited in place through this type.
         */
        var steps: MutableList<Instruction>? = null
        var ingredients: List<Instruction>? = null
        var tips: List<Instruction>? = null


        @JsonClass(generateAdapter = true)
        class Instruction {
            var id: String? = null
            var text: String? = null
            var duration: String? = null
            var note: String? = null
            var unit: String? = null
            var description: String? = null
            var image: String? = null
            var title: String? = null
        }
    }
}
