/*
 * Retrofit adapter that reports the inner type as the body type to convert, and wraps each call in
 * ApiResponseCall.
 */
package com.it.wiseupfood.network.call

import com.it.wiseupfood.network.response.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class ApiResponseCallAdapter(private val type: Type)
    : CallAdapter<Type, Call<ApiResponse<Type>>> {

    override fun responseType(): Type = type

    override fun adapt(call: Call<Type>): Call<ApiResponse<Type>> = ApiResponseCall(call)
}
