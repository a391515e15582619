/*
 * Retrofit factory that only handles methods returning Call<ApiResponse<X>>. For any other return
 * type it returns null, so later factories, such as RxJava2 in the network setup, handle them.
 */
package com.it.wiseupfood.network.call

import com.it.wiseupfood.network.response.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ApiResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): ApiResponseCallAdapter? {
        //Call<X>를 리턴시 returnType = retrofit2.Call<X>
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        val upperBound = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(upperBound) != ApiResponse::class.java) {
            return null
        }
        // For Call<ApiResponse<User>>, the message type is User, which the converter decodes.
        val messageType = getParameterUpperBound(0, upperBound as ParameterizedType)
        return ApiResponseCallAdapter(messageType)

    }


}
