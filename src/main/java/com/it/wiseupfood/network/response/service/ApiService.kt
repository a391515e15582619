package com.it.wiseupfood.network.response.service

import com.it.wiseupfood.base.api.dto.ContentDto
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.FavouriteRecipeDto
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.network.response.ApiResponse

import okhttp3.MultipartBody

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit interface. Each method is a Kotlin suspend function, so it must be called from a
 * coroutine. Relative paths resolve against
 * the base URL of the Retrofit instance.
 */
interface ApiService {

    @POST("/customer/profile/image/")
    @Multipart
    suspend fun updateProfileImage(@Header("Authorization") authorization: String, @Part image: MultipartBody.Part): ApiResponse<UserDto>

    /**
     * The request carries no form body, so only the path identifies the product. Retrofit
     * URL-encodes the value into that segment.
     */
    @DELETE("products/{productId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun unfavouriteProduct(@Header("Authorization") authorization: String, @Path("productId") productId: String): ApiResponse<Any>

    /**
     * Extra parameters travel in the query string because no body is sent. Retrofit throws before
     * sending if the map holds a null key or value.
     */
    @DELETE("coupon/{couponId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun unfavouriteCoupon(@Header("Authorization") authorization: String, @Path("couponId") couponId: String, @QueryMap map: Map<String, String>): ApiResponse<Any>

    @GET("products/")
    suspend fun getProducts(@QueryMap map: Map<String, String>): ApiResponse<HomeDto>

    @POST("products/{productId}/feedback/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun postProductFeedback(@Header("Authorization") authorization: String, @Path("productId") productId: String, @FieldMap map: Map<String, String>): ApiResponse<ProductDto>

    @POST("recipes/{recipeId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun favouriteRecipe(@Header("Authorization") authorization: String, @Path("recipeId") recipeId: String): ApiResponse<Any>

    @POST("coupon/{couponId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun favouriteCoupon(@Header("Authorization") authorization: String, @Path("couponId") couponId: String, @FieldMap map: Map<String, String>): ApiResponse<Any>

    /**
     * Same route as getCouponProduct, differing only in that it sends the Authorization header.
     */
    @GET("coupon/{id}/{productId}/")
    suspend fun getCouponProductAuth(@Header("Authorization") authorization: String, @Path("id") id: String, @Path("productId") productId: String): ApiResponse<ProductDto>

    @GET("recipes/favourites/")
    suspend fun getFavouriteRecipes(@Header("Authorization") authorization: String, @QueryMap map: Map<String, String>): ApiResponse<FavouriteRecipeDto>

    @POST("password/change/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun changePassword(@Header("Authorization") authorization: String, @FieldMap map: Map<String, String>): ApiResponse<UserDto>

    /**
     * Same route as getCouponProductAuth, but sent without Authorization.
     */
    @GET("coupon/{id}/{productId}/")
    suspend fun getCouponProduct(@Path("id") id: String, @Path("productId") productId: String): ApiResponse<ProductDto>

    @GET("information/")
    suspend fun getInformation(@QueryMap map: Map<String, String>): ApiResponse<UrlDto>

    @DELETE("recipes/{recipeId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun unfavouriteRecipe(@Header("Authorization") authorization: String, @Path("recipeId") recipeId: String): ApiResponse<Any>

    @POST("customer/login/")
    @FormUrlEncoded
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun login(@FieldMap map: Map<String, String>): ApiResponse<UserDto>

    @GET("customer/profile/")
    suspend fun getProfile(@Header("Authorization") authorization: String): ApiResponse<UserDto>

    /**
     * Same route as getProductById, but sent without Authorization.
     */
    @GET("products/{id}/")
    suspend fun getProduct(@Path("id") id: String): ApiResponse<ProductDto>

    @GET("products/favourites/")
    suspend fun getFavouriteProducts(@Header("Authorization") authorization: String, @QueryMap map: Map<String, String>): ApiResponse<HomeDto>

    /**
     * An absolute URL here replaces the base URL entirely, so this call goes to another host and
     * ignores changes to the base URL (wiseupfood.api.url still sends it to that server).
     */
    @GET("https://api.barcode-lookup.example/admin/getProductId/")
    suspend fun getProductIdAdmin(@QueryMap map: Map<String, String>): ApiResponse<ProductDto>

    @POST("password/update/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun updatePassword(@FieldMap map: Map<String, String>): ApiResponse<UserDto>

    @GET("brands/")
    suspend fun getBrands(@QueryMap map: Map<String, String>): ApiResponse<HomeDto>

    @POST("customer/add/")
    @FormUrlEncoded
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun addCustomer(@FieldMap map: Map<String, String>): ApiResponse<UserDto>

    @GET("customer/products/")
    suspend fun getCustomerProducts(@Header("Authorization") authorization: String, @QueryMap map: Map<String, String>): ApiResponse<HomeDto>

    @POST("support/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun postSupport(@Header("Authorization") authorization: String, @FieldMap map: Map<String, String>): ApiResponse<UserDto>

    /**
     * Authenticates with a "token" header instead of Authorization.
     */
    @GET("/admin/content/{type}/")
    suspend fun getAdminContent(@Header("token") token: String, @Path("type") type: String): ApiResponse<ContentDto>

    @GET("/content/{type}/")
    suspend fun getContent(@Header("token") token: String, @Path("type") type: String): ApiResponse<ContentDto>

    @POST("socialLogin/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun socialLogin(@FieldMap map: Map<String, String>): ApiResponse<UserDto>

    /**
     * Same endpoint as postScanCount, but sent without Authorization.
     */
    @POST("customer/product/scanCount/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun postScanCountGuest(@FieldMap map: Map<String, String>): ApiResponse<Any>

    @GET("coupons/favourites/")
    suspend fun getCouponFavourites(@Header("Authorization") authorization: String, @QueryMap map: Map<String, String>): ApiResponse<CouponDto>

    @POST("password/forgot/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun forgotPassword(@FieldMap map: Map<String, String>): ApiResponse<UserDto>

    @POST("contact/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun postContact(@Header("Authorization") authorization: String, @FieldMap map: Map<String, String>): ApiResponse<UserDto>

    @GET("products/{id}/")
    suspend fun getProductById(@Header("Authorization") authorization: String, @Path("id") id: String): ApiResponse<ProductDto>

    @POST("products/{productId}/favourite/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    suspend fun favouriteProduct(@Header("Authorization") authorization: String, @Path("productId") productId: String): ApiResponse<Any>

    /**
     * The url argument supplies the whole request target. An absolute value replaces the base URL,
     * and a relative one resolves against it.
     */
    @POST
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun updateProfile(@Url url: String, @Header("Authorization") authorization: String, @FieldMap map: Map<String, String>): ApiResponse<UserDto>

    /**
     * Same endpoint as postScanCountGuest, but this one also sends Authorization.
     */
    @POST("customer/product/scanCount/")
    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun postScanCount(@Header("Authorization") authorization: String, @FieldMap map: Map<String, String>): ApiResponse<Any>
}
