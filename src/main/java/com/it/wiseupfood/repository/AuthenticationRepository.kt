/*
 * Wraps each ApiService call in a suspend function that turns its response into a Resource:
 * success carries the body, API and network errors carry their message, and Idle or Loading become
 * errors with an empty message. Sign-up, login and social login write the session token into
 * SharedPrefsStore. Login and social login also write the image there. Most other calls read the
 * token back through bearerToken, so one of the first three must succeed before those calls send a
 * token. baseUrl stores the link set in the same store, where getUrl reads it, and copies the
 * facebook link into MoreFragment.
 */
package com.it.wiseupfood.repository

import com.it.wiseupfood.base.api.dto.ContentDto
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.network.response.ApiErrorResponse
import com.it.wiseupfood.network.response.ApiNetworkError
import com.it.wiseupfood.network.response.ApiSuccessResponse
import com.it.wiseupfood.network.response.Idle
import com.it.wiseupfood.network.response.Loading
import com.it.wiseupfood.network.response.service.ApiService
import com.it.wiseupfood.util.SharedPrefsStore
import okhttp3.MultipartBody
import java.util.HashMap

/**
 * Keeps no state beyond its two constructor references. The shared session lives in appSession,
 * which is public, so callers can read the token, image and links written here.
 */
class AuthenticationRepository(
    val appSession: SharedPrefsStore ,
    private val apiService: ApiService
)  {
    ///////////////////////////////////////Authentication//////////////////////////
    suspend fun signUp(map: HashMap<String , String>): Resource<UserDto> {
        // Sign-up takes the token from the body's message field. Unlike login it never calls
        // saveUser, so the saved auth state is left as it was. A null body or message throws at
        // the !! before any Resource is built.
        return when (val response = apiService.addCustomer(map)) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                appSession.token=response.body!!.message!!
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    suspend fun login(map: HashMap<String , String>): Resource<UserDto> {
        // Login writes the token in two steps: first from message, then, when result is non-null,
        // saveUser replaces it with accessToken. Because saveUser runs second, accessToken is what
        // bearerToken sends whenever result is present. Otherwise the message value stays as the
        // token.
        return when (val response = apiService.login(map)) {
            is Idle -> Resource.error(null,"")
            is ApiSuccessResponse -> {
                appSession.token=response.body!!.message!!
                // The image is stored only when it is non-empty, so a login without an image keeps
                // whatever image an earlier session stored.
                if (!response.body!!.image.isNullOrEmpty())
                appSession.image=response.body!!.image!!

                if (response.body.result!=null) {
                    saveUser(response.body)
                }
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }
    suspend fun forgotPassword(map: HashMap<String , String>): Resource<UserDto> {
        // No token is sent with this request, and nothing is written to the session on success.
        // The body is returned as-is.
        return when (val response = apiService.forgotPassword(map)) {
            is Idle -> Resource.error(null ,"")

            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    suspend fun changePassword(map: HashMap<String , String>): Resource<UserDto> {
        // Sends the current session token, so it depends on an earlier login or sign-up having
        // stored one. The session is not changed on success.
        return when (val response = apiService.changePassword(bearerToken() , map)) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    suspend fun updatePassword(map: HashMap<String , String>): Resource<UserDto> {
        // Unlike changePassword, this request carries no token; the map alone is sent.
        return when (val response = apiService.updatePassword(map)) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    /**
     * Same flow as login, except the image is copied without the emptiness check. A null image
     * therefore throws at the !! and no Resource is returned.
     */
    suspend fun socialLogin(map: HashMap<String , String>): Resource<UserDto> {
        return when (val response = apiService.socialLogin(map)) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                appSession.token=response.body!!.message!!
                appSession.image=response.body!!.image!!
                if (response.body.result!=null) {
                    saveUser(response.body)
                }
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    /////////////User Profile////////
    suspend fun updateProfile(
        url: String ,
        map: HashMap<String , String>
    ):    Resource<UserDto> {
        // The first argument goes to updateProfile unchanged, and the session token is added here.
        return when (val response = apiService.updateProfile(url , bearerToken() , map)) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }

    }
    suspend fun updateImage(url: String ,  image: MultipartBody.Part ):  Resource<UserDto> {
        // The url parameter is not passed on; only the token and the image part are sent.
        return when (val response = apiService.updateProfileImage(bearerToken() ,image )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                // On success the new image is only returned to the caller; appSession.image is not
                // updated here.
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    suspend fun userProfile(string: String):  Resource<UserDto> {
        // The string argument is not passed on; the request carries only the bearer token.
        return  when (val response =   apiService.getProfile(bearerToken() )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }

    }


    ////////////////////////////////////Scan//////////////////////////////
    suspend fun scanId(map: HashMap<String , String> ,token: String):  Resource<ProductDto> {
        // This is sent without an Authorization header, and its success body is typed as
        // ProductDto rather than UserDto.
        return  when (val response =   apiService.getProductIdAdmin(map )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)

            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)

            }
            is Loading -> Resource.error(null ,"")
        }
    }


    /////////////////////////Contact Us///////////////////////////////

    suspend fun contactUs(map: HashMap<String , String>):  Resource<UserDto> {
        // contactUs and helpUs differ only in endpoint. Both post the map with the session token
        // and return the body typed as UserDto.
        return  when (val response =   apiService.postContact(bearerToken() ,map )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }

    suspend fun helpUs(map: HashMap<String , String>):  Resource<UserDto> {
        return  when (val response =   apiService.postSupport(bearerToken() ,map )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")
        }
    }
    suspend fun content(type: String): Resource<ContentDto> {
        // content and adminContent pass the type string unchanged with the token, and both yield a
        // ContentDto on success.
        return  when (val response =   apiService.getContent(bearerToken() ,
            type
        )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")

        }

    }

    suspend fun adminContent(type: String): Resource<ContentDto> {
        return  when (val response =   apiService.getAdminContent(bearerToken() ,
            type
        )) {
            is Idle -> Resource.error(null ,"")
            is ApiSuccessResponse -> {
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            is ApiNetworkError -> {
                Resource.error(null ,response.errorMessage)
            }
            is Loading -> Resource.error(null ,"")

        }

    }


    suspend fun baseUrl(params: HashMap<String, String>): Resource<UrlDto> {
        // Unlike the other methods, only success and ApiErrorResponse are matched. Network errors,
        // Idle and Loading fall to else, which builds an error without passing any message.
        return  when (val response =   apiService.getInformation(
            params
        )) {
            is ApiSuccessResponse -> {
                // This write is what getUrl later returns without another request, and the next
                // line reads from it.
                appSession.urls=response.body
                // The facebook link is read back from appSession, not from response.body, and
                // copied into MoreFragment.facebookUrl. Any step that blocks this write also
                // leaves that field unset.
                MoreFragment.facebookUrl=  appSession.urls?.urls?.facebook
                Resource.success(response.body)
            }
            is ApiErrorResponse -> {
                Resource.error(null ,response.errorMessage)
            }
            else -> Resource.error(null )

        }

    }

    fun getUrl():UrlDto?{
        // Makes no network call; it reads back whatever the store holds from the last successful
        // baseUrl.
        return appSession.urls
    }

///////////helper///////////


    fun saveUser(user: UserDto?) {
        // Auth state is saved before the token. A null user sets the token to an empty string. A
        // non-null user with a null accessToken throws at the !! after saveAuthState has already
        // run, leaving the old token in place.
        appSession.saveAuthState(user)
        if (user != null) {
            appSession.token = user.accessToken!!
        }else
            appSession.token= ""
    }

    fun bearerToken(): String {
        // The token is read on every call, so a login between two requests changes the header of
        // the next one. For example, a stored token abc123 gives "Bearer abc123".
        return "Bearer " + appSession.token
    }


}
