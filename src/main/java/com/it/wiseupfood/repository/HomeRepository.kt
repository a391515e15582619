/*
 * Wraps calls to ApiService for brands, products, coupons, recipes, favourites, scan counts and
 * feedback, turning each raw network response into a Resource that callers can consume. Every
 * method follows the same path: it optionally builds a bearer header from the session token, makes
 * one suspend call, then maps the response case to Resource.success with the body or
 * Resource.error with a message. The only shared state is the token in appSession, read afresh on
 * each authorized call. Several operations come in pairs, one sending the header and a
 * "WithoutToken" one calling a separate endpoint with none.
 */
package com.it.wiseupfood.repository

import android.content.Context
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.FavouriteRecipeDto
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.network.response.ApiErrorResponse
import com.it.wiseupfood.network.response.ApiNetworkError
import com.it.wiseupfood.network.response.ApiSuccessResponse
import com.it.wiseupfood.network.response.Idle
import com.it.wiseupfood.network.response.Loading
import com.it.wiseupfood.network.response.service.ApiService
import com.it.wiseupfood.util.SharedPrefsStore

/**
 * apiService and appSession are kept as properties and used by the methods below, while context is
 * a plain constructor parameter that no method reads.
 */
class HomeRepository (private val apiService: ApiService, context: Context, private val appSession: SharedPrefsStore){

    /**
     * The token is read at call time, not cached, so a token stored after construction is used by
     * the next request; a token "abc" yields "Bearer abc".
     */
    fun buildAuthorization() = "Bearer ${appSession.token}"

    /**
     * Sends no Authorization header, so it reaches the endpoint without a session; params are
     * forwarded unchanged.
     */
    suspend fun brandList(params: HashMap<String, String>): Resource<HomeDto>{
        val response = apiService.getBrands(params)
        // The when is used as an expression, so the compiler makes it cover every response case; a
        // new response subtype will stop this and every method below from compiling until it gets
        // a branch.
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Authorized counterpart of productList, calling a customer endpoint with the bearer header.
     */
    suspend fun customerProductList(params: HashMap<String, String>): Resource<HomeDto>{
        val response = apiService.getCustomerProducts(buildAuthorization(), params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Product favourites are returned as HomeDto, the same type as the product lists.
     */
    suspend fun favoriteList(params: HashMap<String, String>): Resource<HomeDto>{
        val response = apiService.getFavouriteProducts(buildAuthorization(), params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Guest product list, with no header; compare customerProductList above.
     */
    suspend fun productList(params: HashMap<String, String>): Resource<HomeDto>{
        val response = apiService.getProducts(params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Coupon favourites use their own CouponDto result type rather than HomeDto.
     */
    suspend fun favoriteCouponList(params: HashMap<String, String>): Resource<CouponDto>{
        val response = apiService.getCouponFavourites(buildAuthorization(), params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Recipe favourites return FavouriteRecipeDto.
     */
    suspend fun favoriteRecipeList(params: HashMap<String, String>): Resource<FavouriteRecipeDto>{
        val response = apiService.getFavouriteRecipes(buildAuthorization(), params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * The coupon id is passed separately from params; the result is typed Any because the body's
     * shape is not used here.
     */
    suspend fun likeCoupon(couponId: String, params: HashMap<String, String>): Resource<Any>{
        val response = apiService.favouriteCoupon(buildAuthorization(), couponId, params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Mirror of likeCoupon that calls the unfavourite endpoint with the same arguments.
     */
    suspend fun dislikeCoupon(couponId: String, params: HashMap<String, String>): Resource<Any>{
        val response = apiService.unfavouriteCoupon(buildAuthorization(), couponId, params)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Unlike the coupon calls, recipe favouriting takes only an id and no params.
     */
    suspend fun likeRecipe(recipeId: String): Resource<Any>{
        val response = apiService.favouriteRecipe(buildAuthorization(), recipeId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Mirror of likeRecipe for removing the favourite.
     */
    suspend fun dislikeRecipe(recipeId: String): Resource<Any>{
        val response = apiService.unfavouriteRecipe(buildAuthorization(), recipeId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Marks a product as favourite for the token's user; the body is returned as Any.
     */
    suspend fun likeProduct(productId: String): Resource<Any>{
        val response = apiService.favouriteProduct(buildAuthorization(), productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Mirror of likeProduct for removing the favourite.
     */
    suspend fun dislikeProduct(productId: String): Resource<Any>{
        val response = apiService.unfavouriteProduct(buildAuthorization(), productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Fetches a product in the context of a coupon, with both ids required, through the authorized
     * endpoint.
     */
    suspend fun couponDetail(couponId: String, productId: String): Resource<ProductDto>{
        val response = apiService.getCouponProductAuth(buildAuthorization(), couponId, productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Same lookup as couponDetail through the endpoint that takes no header.
     */
    suspend fun couponDetailWithoutToken(couponId: String, productId: String): Resource<ProductDto>{
        val response = apiService.getCouponProduct(couponId, productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Guest scan count; Idle and Loading sit on separate branches here but give the same result as
     * the combined branch elsewhere.
     */
    suspend fun productScanWithoutToken(params: HashMap<String, String>): Resource<Any>{
        val response = apiService.postScanCountGuest(params)
        return when (response) {
            is Idle -> Resource.error(null, "")
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Authorized scan count with the same params shape as the guest version.
     */
    suspend fun productScan(params: HashMap<String, String>): Resource<Any>{
        val response = apiService.postScanCount(buildAuthorization(), params)
        return when (response) {
            is Idle -> Resource.error(null, "")
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Authorized product lookup by id; productDetailWithoutToken below calls a different endpoint
     * with the same id.
     */
    suspend fun productDetail(productId: String): Resource<ProductDto>{
        val response = apiService.getProductById(buildAuthorization(), productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Guest product lookup by id, sending no header.
     */
    suspend fun productDetailWithoutToken(productId: String): Resource<ProductDto>{
        val response = apiService.getProduct(productId)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }

    /**
     * Posts feedback for a product and returns the response as ProductDto, so a success carries
     * product data rather than an untyped body.
     */
    suspend fun productFeedback(productId: String, param: HashMap<String, String>): Resource<ProductDto>{
        val response = apiService.postProductFeedback(buildAuthorization(), productId, param)
        return when (response) {
            is Idle,
            is Loading -> Resource.error(null, "")

            is ApiErrorResponse -> Resource.error(null, response.errorMessage)
            is ApiNetworkError -> Resource.error(null, response.errorMessage)

            is ApiSuccessResponse -> Resource.success(response.body)
        }
    }
}
