/*
 * Holds one product parsed from JSON, along with the nested lists of coupons, recipes,
 * traceability steps, undefined entries, nutrition values and tabs. Every class here is a plain
 * mutable holder with a no-argument constructor and no logic, so an adapter builds an empty
 * instance and then assigns fields. Almost every field is nullable or has a default, so a payload
 * that omits a key leaves null, 0, false or an empty string in place instead of failing. The
 * @JsonClass annotations ask Moshi's code generator for one adapter per class.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductDto {

    /**
     * publicId, productId and id are separate fields, and nothing here copies one into another, so
     * code must read whichever one the payload filled.
     */
    var publicId: String? = null
    var productId: String? = null
    /**
     * Quantities, serving size and coordinates are strings, so callers must parse them and handle
     * null or non-numeric text.
     */
    var quantity: String? = null
    var subCategory: String? = null
    var sourceInfo: String? = null
    var title: String? = null
    var brandInfo: String? = null
    var servingUnit: String? = null
    var servingSize: String? = null
    var tabName: String? = null
    var thumbnail: String? = null
    var name: String? = null
    var thumbnailName: String? = null
    var id: String? = null
    var image: String? = null
    var imageName: String? = null
    var video: String? = null
    /**
     * index is the position of an undefined entry in undefinedItems; a row that is not one keeps
     * 0.
     */
    var index: Int = 0
    var about: String? = null
    var location: String? = null
    var locationName: String? = null
    var latitude: String? = null
    /**
     * A missing key leaves isLike as false, the same as an explicit false.
     */
    var isLike: Boolean = false
    var category: String? = null
    var description: String? = null
    /**
     * tabName, index and isTabAdded belong to the detail screen's tab rows; the adapter neither
     * reads nor writes them.
     */
    var isTabAdded: Boolean = false

    /**
     * These lists default to null rather than empty, so a missing key and an empty array stay
     * distinguishable; iterate with a null check or orEmpty().
     */
    var coupons: List<Coupon>? = null
    var recipes: List<Recipes>? = null
    var traceabilities: List<Traceability>? = null
    var undefinedItems: List<Undefine>? = null
    var nutritions: List<Nutrition>? = null
    var tabs: List<Tab>? = null

    var longitude: String? = null
    var sourceLocationName: String? = null
    var source: String? = null
    var sourceLatitude: String? = null
    var sourceLongitude: String? = null
    var phone: String? = null
    var website: String? = null
    var traceabilityTitle: String? = null
    var productImage: String? = null
    var couponImage: String? = null

    var brand: String? = null
    var discountType: String? = null
    var discount: String? = null
    var savings: String? = null
    var expirationDate: String? = null
    /**
     * result is nullable, so check it before reading its value.
     */
    var result: ProductDto.Result? = null

    @JsonClass(generateAdapter = true)
    class Result {
        /**
         * productId is non-null, so once result itself is non-null its productId can be read
         * without a further check.
         */
        var productId: String = ""
    }

    @JsonClass(generateAdapter = true)
    class Traceability {
        var date: String? = null
        var description: String? = null
        var dateStatus: Boolean = false
        var name: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Undefine {
        var name: String? = null
        var content: String? = null
        var date: String? = null
        var description: String? = null
        var image: String? = null
        var productUndefinedPublicId: String? = null
        var publicId: String? = null
        var title: String? = null

        /**
         * Entries nest two levels deep: titles, then each title's descriptions, and the list at
         * either level may be null.
         */
        var titles: List<Title>? = null

        @JsonClass(generateAdapter = true)
        class Title {
            var image: String? = null
            var publicId: String? = null
            var subTitle: String? = null
            var title: String? = null
            var descriptions: List<Description>? = null

            @JsonClass(generateAdapter = true)
            class Description {
                var description: String? = null
                var name: String? = null
                var image: String? = null
                var publicId: String? = null
            }

        }
    }

    @JsonClass(generateAdapter = true)
    class Tab {
        var public_id: String? = null
        var title: String? = null
        /**
         * sequence is a string, so sorting tabs by it compares text, and "10" sorts before "2"
         * unless it is parsed first.
         */
        var sequence: String? = null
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

        var id: String? = null
        /**
         * The Coupon adapter rejects an explicit JSON null for like and leaves it false when the
         * key is absent.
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
        var image: String? = null
        var like: Boolean = false
        var public_id: String? = null
        var contains: String? = null
        var status: String? = null
        var value: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Recipes {
        var image: String? = null
        var name: String? = null
        var product_recipe_public_id: String? = null
        var id: String? = null
        var description: String? = null

        /**
         * Times and servings are strings too, so any arithmetic on them needs parsing first.
         */
        var properTime: String? = null
        var cookTime: String? = null
        var serviceTime: String? = null
        var recipe_status: String? = null
        var like: Boolean = false
        var servings: String? = null
        var servingUnit: String? = null
        var status: String? = null

        /**
         * ingredients, instructions and nutritionFacts are read by the same Instruction adapter,
         * so every entry of the three lists has that class's fields.
         */
        var ingredients: List<Instruction>? = null
        var instructions: List<Instruction>? = null
        var nutritionFacts: List<Instruction>? = null


        /**
         * One shape serves three lists, so every field is optional and a given list may leave
         * several of them null.
         */
        @JsonClass(generateAdapter = true)
        class Instruction {
            var name: String? = null
            var value: String? = null
            var contains: String? = null
            var public_id: String? = null
            var unit: String? = null
            var description: String? = null
            var image: String? = null
            var product_recipe_public_id: String? = null
        }
    }
}
