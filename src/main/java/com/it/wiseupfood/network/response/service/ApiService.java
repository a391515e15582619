package com.it.wiseupfood.network.response.service;

import com.it.wiseupfood.base.api.dto.ContentDto;
import com.it.wiseupfood.base.api.dto.UserDto;
import com.it.wiseupfood.base.dto.CouponDto;
import com.it.wiseupfood.base.dto.FavouriteRecipeDto;
import com.it.wiseupfood.base.dto.HomeDto;
import com.it.wiseupfood.base.dto.ProductDto;
import com.it.wiseupfood.base.dto.UrlDto;
import com.it.wiseupfood.network.response.ApiResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import l.a0.l_2;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit interface. Each method returns Object and takes a Continuation last, the shape of a
 * Kotlin suspend function, so it must be called from a coroutine. Relative paths resolve against
 * the base URL of the Retrofit instance.
 */
public interface ApiService {

    @l_2("/customer/profile/image/")
    @Multipart
    Object updateProfileImage(@Header("Authorization") String authorization, @Part MultipartBody.Part image, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * The request carries no form body, so only the path identifies the product. Retrofit
     * URL-encodes the value into that segment.
     */
    @DELETE("products/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object unfavouriteProduct(@Header("Authorization") String authorization, @Path("productId") String productId, Continuation<? super ApiResponse<? extends Object>> continuation);

    /**
     * Extra parameters travel in the query string because no body is sent. Retrofit throws before
     * sending if the map holds a null key or value.
     */
    @DELETE("coupon/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object unfavouriteCoupon(@Header("Authorization") String authorization, @Path("productId") String productId, @QueryMap Map<String, String> map, Continuation<? super ApiResponse<? extends Object>> continuation);

    @GET("products/")
    Object getProducts(@QueryMap Map<String, String> map, Continuation<? super ApiResponse<HomeDto>> continuation);

    @POST("products/{productId}/feedback/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object postProductFeedback(@Header("Authorization") String authorization, @Path("productId") String productId, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<ProductDto>> continuation);

    @POST("recipes/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object favouriteRecipe(@Header("Authorization") String authorization, @Path("productId") String productId, Continuation<? super ApiResponse<? extends Object>> continuation);

    @POST("coupon/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object favouriteCoupon(@Header("Authorization") String authorization, @Path("productId") String productId, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<? extends Object>> continuation);

    /**
     * Same route as getCouponProduct, differing only in that it sends the Authorization header.
     */
    @GET("coupon/{id}/{productId}/")
    Object getCouponProductAuth(@Header("Authorization") String authorization, @Path("id") String id, @Path("productId") String productId, Continuation<? super ApiResponse<ProductDto>> continuation);

    @GET("recipes/favourites/ ")
    Object getFavouriteRecipes(@Header("Authorization") String authorization, @QueryMap Map<String, String> map, Continuation<? super ApiResponse<FavouriteRecipeDto>> continuation);

    @POST("password/change/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object changePassword(@Header("Authorization") String authorization, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * Same route as getCouponProductAuth, but sent without Authorization.
     */
    @GET("coupon/{id}/{productId}/")
    Object getCouponProduct(@Path("id") String id, @Path("productId") String productId, Continuation<? super ApiResponse<ProductDto>> continuation);

    @GET("information/")
    Object getInformation(@QueryMap Map<String, String> map, Continuation<? super ApiResponse<UrlDto>> continuation);

    @DELETE("recipes/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object unfavouriteRecipe(@Header("Authorization") String authorization, @Path("productId") String productId, Continuation<? super ApiResponse<? extends Object>> continuation);

    @POST("customer/login/")
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object login(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    @GET("customer/profile/")
    Object getProfile(@Header("Authorization") String authorization, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * Same route as getProductById, but sent without Authorization.
     */
    @GET("products/{id}/")
    Object getProduct(@Path("id") String id, Continuation<? super ApiResponse<ProductDto>> continuation);

    @GET("products/favourites/")
    Object getFavouriteProducts(@Header("Authorization") String authorization, @QueryMap Map<String, String> map, Continuation<? super ApiResponse<HomeDto>> continuation);

    /**
     * An absolute URL here replaces the base URL entirely, so this call goes to another host and
     * ignores changes to the base URL.
     */
    @GET("https://api.barcode-lookup.example/admin/getProductId/")
    Object getProductIdAdmin(@QueryMap Map<String, String> map, Continuation<? super ApiResponse<ProductDto>> continuation);

    @POST("password/update/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object updatePassword(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    @GET("brands/")
    Object getBrands(@QueryMap Map<String, String> map, Continuation<? super ApiResponse<HomeDto>> continuation);

    @POST("customer/add/")
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object addCustomer(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    @GET("customer/products/")
    Object getCustomerProducts(@Header("Authorization") String authorization, @QueryMap Map<String, String> map, Continuation<? super ApiResponse<HomeDto>> continuation);

    @POST("support/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object postSupport(@Header("Authorization") String authorization, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * Authenticates with a "token" header instead of Authorization.
     */
    @GET("/admin/content/{type}/")
    Object getAdminContent(@Header("token") String token, @Path("type") String type, Continuation<? super ApiResponse<ContentDto>> continuation);

    @GET("/content/{type}/")
    Object getContent(@Header("token") String token, @Path("type") String type, Continuation<? super ApiResponse<ContentDto>> continuation);

    @POST("socialLogin/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object socialLogin(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * Same endpoint as postScanCount, but sent without Authorization.
     */
    @POST("customer/product/scanCount/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object postScanCountGuest(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<? extends Object>> continuation);

    @GET("coupons/favourites/")
    Object getCouponFavourites(@Header("Authorization") String authorization, @QueryMap Map<String, String> map, Continuation<? super ApiResponse<CouponDto>> continuation);

    @POST("password/forgot/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object forgotPassword(@FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    @POST("contact/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object postContact(@Header("Authorization") String authorization, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    @GET("products/{id}/")
    Object getProductById(@Header("Authorization") String authorization, @Path("id") String id, Continuation<? super ApiResponse<ProductDto>> continuation);

    @POST("products/{productId}/favourite/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    Object favouriteProduct(@Header("Authorization") String authorization, @Path("productId") String productId, Continuation<? super ApiResponse<? extends Object>> continuation);

    /**
     * The url argument supplies the whole request target. An absolute value replaces the base URL,
     * and a relative one resolves against it.
     */
    @l_2
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object uploadFile(@Url String url, @Header("Authorization") String authorization, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<UserDto>> continuation);

    /**
     * Same endpoint as postScanCountGuest, but this one also sends Authorization.
     */
    @POST("customer/product/scanCount/")
    @Headers({"Accept: application/json", "Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Object postScanCount(@Header("Authorization") String authorization, @FieldMap Map<String, String> map, Continuation<? super ApiResponse<? extends Object>> continuation);
}
