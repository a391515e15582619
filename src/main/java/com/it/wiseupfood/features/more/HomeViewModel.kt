/*
 * Bridges the screens to HomeRepository and AuthenticationRepository: each public method starts a
 * coroutine off the main thread, awaits one repository call and posts the result into a LiveData
 * field that the UI observes. No method returns a value, so callers get results only by observing
 * the matching field. Some fields are shared, for example four detail methods all write
 * productDetail, so an observer of such a field cannot tell which call produced a value. Like,
 * dislike and scan results are paired with the caller's position. Each call launches its own
 * coroutine, so overlapping calls run concurrently and post in completion order.
 */
package com.it.wiseupfood.features.more

import androidx.lifecycle.MutableLiveData
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.CouponDto
import com.it.wiseupfood.base.dto.FavouriteRecipeDto
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.viewmodel.BaseViewModel
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.repository.HomeRepository
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.util.SharedPrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val authenticationRepository: AuthenticationRepository
) : BaseViewModel() {
    /**
     * Like, dislike and scan fields hold Pair(result, pos), where pos is the caller's integer
     * returned untouched; for example, likeProduct(id, 3) posts Pair(response, 3), letting the
     * observer match the response to that item.
     */
    val productLike = MutableLiveData<Pair<Resource<Any>, Int>>()
    val productDislike = MutableLiveData<Pair<Resource<Any>, Int>>()
    /**
     * Written by both fetchProductList and fetchCustomerProductList.
     */
    val productList = MutableLiveData<Resource<HomeDto>>()
    val brandList = MutableLiveData<Resource<HomeDto>>()
    /**
     * Receives product detail and coupon detail results, with or without token, from four
     * different methods.
     */
    val productDetail = MutableLiveData<Resource<ProductDto>>()
    val productScan = MutableLiveData<Pair<Resource<Any>, Int>>()
    val productFeedback = MutableLiveData<Resource<ProductDto>>()
    val favouriteList = MutableLiveData<Resource<HomeDto>>()
    val favouriteCouponList = MutableLiveData<Resource<CouponDto>>()
    val favouriteRecipeList = MutableLiveData<Resource<FavouriteRecipeDto>>()
    /**
     * Holds the result of getUrl as posted, not wrapped in Resource as most other fields are.
     */
    val urlData = MutableLiveData<UrlDto?>()
    /**
     * Holds the repository's appSession store itself, as read by fetchAppSession.
     */
    val appSession = MutableLiveData<SharedPrefsStore?>()
    val user = MutableLiveData<UserDto>()
    val userProfileResult = MutableLiveData<Resource<UserDto>>()
    val productSearchResult = MutableLiveData<Resource<ProductDto>>()
    val customerProductList = MutableLiveData<Resource<ProductDto>>()
    val recipeLike = MutableLiveData<Pair<Resource<Any>, Int>>()
    val recipeDislike = MutableLiveData<Pair<Resource<Any>, Int>>()
    val couponLike = MutableLiveData<Pair<Resource<Any>, Int>>()
    val couponDislike = MutableLiveData<Pair<Resource<Any>, Int>>()
    val scanId = MutableLiveData<Resource<ProductDto>>()

    /**
     * Runs on Dispatchers.IO, as do scanId, fetchUserProfile and fetchAppSession; every
     * homeRepository call here runs on Dispatchers.Default instead.
     */
    fun fetchUrlData() {
        // postValue is used because this code runs off the main thread; if two posts arrive before
        // the main thread handles them, observers receive only the later value.
        CoroutineScope(Dispatchers.IO).launch {
            val res = authenticationRepository.getUrl()
            urlData.postValue(res)
        }
    }

    /**
     * The coupon id and hashMap are forwarded unchanged to the repository, and the response is
     * paired with pos in couponLike.
     */
    fun likeCoupon(couponId: String, pos: Int, hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.likeCoupon(couponId,hashMap)
            couponLike.postValue(Pair(response,pos))
        }
    }

    fun likeRecipe(recipeId: String,pos: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.likeRecipe(recipeId)
            recipeLike.postValue(Pair(response,pos))
        }
    }

    fun likeProduct(productId: String,pos: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.likeProduct(productId)
            productLike.postValue(Pair(response,pos))
        }
    }

    /**
     * The with-token and without-token variants differ only in which repository method they call;
     * both post to productDetail.
     */
    fun fetchProductDetailWithToken(id:String) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productDetail(id)
            productDetail.postValue(response)
        }
    }
    fun fetchProductDetailWithoutToken(id:String) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productDetailWithoutToken(id)
            productDetail.postValue(response)
        }
    }

    fun submitProductFeedback(id:String, value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productFeedback(id,value)
            productFeedback.postValue(response)
        }
    }

    fun fetchProductList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productList(value)
            productList.postValue(response)
        }
    }

    /**
     * Shares productScan with scanProductWithoutToken, so pos is the only link between a posted
     * result and the item that was scanned.
     */
    fun scanProduct(pos: Int, value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productScan(value)
            productScan.postValue(Pair(response,pos))
        }
    }

    fun scanProductWithoutToken(pos: Int, value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.productScanWithoutToken(value)
            productScan.postValue(Pair(response,pos))
        }
    }

    /**
     * Unlike the homeRepository calls, this one takes the token as an argument and passes it to
     * the repository; the result goes to the scanId field, which has the same name as this method.
     */
    fun scanId(value: HashMap<String, String>, token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = authenticationRepository.scanId(value,token)
            scanId.postValue(response)
        }
    }


    /**
     * The string is passed to userProfile as is; the result lands in userProfileResult, not in
     * user.
     */
    fun fetchUserProfile(value: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = authenticationRepository.userProfile(value)
            userProfileResult.postValue(response)
        }
    }

    fun fetchBrandList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.brandList(value)
            brandList.postValue(response)
        }
    }

    /**
     * Coupon detail results are posted into productDetail, so any observer of that field also
     * receives coupon details.
     */
    fun fetchCouponDetail(id:String,productId:String) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.couponDetail(id,productId)
            productDetail.postValue(response)
        }
    }

    fun fetchCouponDetailWithoutToken(id:String,productId:String) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.couponDetailWithoutToken(id,productId)
            productDetail.postValue(response)
        }
    }

    /**
     * Posts into productList, the same field fetchProductList fills, so the observer sees
     * whichever of the two results was posted last.
     */
    fun fetchCustomerProductList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.customerProductList(value)
            productList.postValue(response)
        }
    }

    /**
     * Mirrors likeCoupon, but calls dislikeCoupon and posts into couponDislike.
     */
    fun disLikeCoupon(couponId: String, pos: Int, hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.dislikeCoupon(couponId,hashMap)
            couponDislike.postValue(Pair(response,pos))
        }
    }

    fun disLikeRecipe(recipeId: String, pos: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.dislikeRecipe(recipeId)
            recipeDislike.postValue(Pair(response,pos))
        }
    }

    fun dislikeProduct(productId: String,pos: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.dislikeProduct(productId)
            productDislike.postValue(Pair(response,pos))
        }
    }

    /**
     * Each favourites fetch forwards its filter map unchanged and posts to its own field, so the
     * three favourite lists do not overwrite one another.
     */
    fun fetchFavouriteCouponList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.favoriteCouponList(value)
            favouriteCouponList.postValue(response)
        }
    }

    fun fetchFavouriteList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.favoriteList(value)
            favouriteList.postValue(response)
        }
    }

    fun fetchFavouriteRecipeList(value: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Default).launch {
            val response = homeRepository.favoriteRecipeList(value)
            favouriteRecipeList.postValue(response)
        }
    }

    /**
     * Reads the repository's appSession property on an IO coroutine and posts that store object
     * into appSession.
     */
    fun fetchAppSession() {
        CoroutineScope(Dispatchers.IO).launch {
            val res = authenticationRepository.appSession
            appSession.postValue(res)
        }
    }

}
