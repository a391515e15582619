/*
 * Wraps a Retrofit call so the caller always gets a successful Retrofit Response holding an
 * ApiResponse. Transport exceptions and HTTP error codes become result values instead of failures.
 * enqueueCall forwards to the wrapped call: onFailure maps the exception, and onResponse goes
 * through toApiResponse. On an HTTP error, toApiResponse also stores the code in
 * SignInFragment.lastErrorCode. For a 401 with a MainActivity context present, it also shows the
 * deactivation dialog.
 */
package com.it.wiseupfood.network.call

import com.it.wiseupfood.AccountStatusListener
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.network.response.ApiErrorResponse
import com.it.wiseupfood.network.response.ApiNetworkError
import com.it.wiseupfood.network.response.ApiResponse
import com.it.wiseupfood.network.response.ApiSuccessResponse
import com.it.wiseupfood.network.response.Idle
import com.it.wiseupfood.network.response.Loading
import com.it.wiseupfood.signin.SignInFragment
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

class ApiResponseCall<T>(proxy: Call<T>) : DelegatingCall<T, ApiResponse<T>>(proxy) {
    override fun enqueueCall(callback: Callback<ApiResponse<T>>) {
        getDelegate().enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                var message = "unknown error"
                val result = when (t) {
                    is SocketTimeoutException -> {
                        // Timeouts map to Idle, so no error message reaches the caller.
                        Idle
                    }
                    is IOException -> {
                        // A cancelled call reports "Canceled". Otherwise the exception's message
                        // is used, keeping "unknown error" when that message is null.
                        if (call.isCanceled) message = "Canceled" else t.message?.let { m ->
                            message = m
                        }
                        ApiNetworkError<T>(message)
                    }
                    else -> {
                        ApiErrorResponse<T>(t.message ?: message)
                    }
                }
                // Failures are also delivered through onResponse, so this class never calls
                // callback.onFailure.
                callback.onResponse(this@ApiResponseCall, Response.success(result))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val apiResponse = response.toApiResponse()
                callback.onResponse(this@ApiResponseCall, Response.success(apiResponse))
            }

        })
    }

    private fun Response<T>.toApiResponse(): ApiResponse<T> {
        return if (isSuccessful) {
            val body = body()
            // A 2xx reply with no body, or a 204, maps to Loading rather than success.
            if (body != null && code() != 204) {
                ApiSuccessResponse(body)
            } else {
                Loading
            }
        } else {
            var errorMessage: String? = null
            errorMessage = errorBody()?.string()
            SignInFragment.lastErrorCode = code()

            if (code() == 401) {
                if (MainActivity.activityContext != null) {
                    (MainActivity.activityContext as AccountStatusListener).showDeactivationDialog()
                    errorMessage =
                        "Your account has been deactivated by Super Admin, please contact to our support team for further details"

                }
            }

            if (errorMessage.isNullOrEmpty()) {
                errorMessage = message()
            } else {
                // A JSON error body with an "error" key is reduced to that value: {"error":"Bad
                // token"} becomes "Bad token". A non-JSON body is kept as raw text.
                try {
                    val jsonObject = JSONObject(errorMessage)
                    if (jsonObject.has("error")) {
                        errorMessage = jsonObject.getString("error")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            ApiErrorResponse(errorMessage!!)
        }
    }

    /**
     * Clones the wrapped call so the new wrapper can be enqueued again.
     */
    override fun cloneCall(): ApiResponseCall<T> = ApiResponseCall<T>(getDelegate().clone())
}
