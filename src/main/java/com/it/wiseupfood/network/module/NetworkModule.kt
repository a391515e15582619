/*
 * Builds the ApiService with Moshi conversion. The ApiResponse adapter is registered ahead of
 * RxJava2's. A single OkHttp client is held behind a lazy value. When the system property is set,
 * its value becomes the base URL, and an interceptor redirects every request's scheme, host and
 * port to it.
 */
package com.it.wiseupfood.network.module

import com.it.wiseupfood.network.call.ApiResponseCallAdapterFactory
import com.it.wiseupfood.network.response.service.ApiService
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkModule {
    fun createApiService(moshi: Moshi = Moshi.Builder().build()): ApiService {
        // The client is built on the first request instead of when the service is created.
        // wiseupfood.api.url points the app at another server (the backend stand-in); requests to
        // the other fixed host then go there too.
        val apiUrl: String? = System.getProperty("wiseupfood.api.url")
        val okHttpClient: Lazy<OkHttpClient> = lazy {
            OkHttpClient.Builder()
                .apply {
                    if (apiUrl != null) addInterceptor { chain ->
                        val api = HttpUrl.get(apiUrl)
                        val url = chain.request().url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()
                        chain.proceed(chain.request().newBuilder().url(url).build())
                    }
                    HttpLoggingInterceptor().apply {
                        // Level NONE means this interceptor logs nothing.
                        level = HttpLoggingInterceptor.Level.NONE
                    }.also { interceptor -> addInterceptor(interceptor) }
                }.build()
        }
        val retrofit = Retrofit.Builder()
            .apply {
                baseUrl(apiUrl ?: "https://api.appbackend.example/")
                // Retrofit tries call adapter factories in order, so ApiResponse return types are
                // claimed here before RxJava2 sees them.
                addCallAdapterFactory(ApiResponseCallAdapterFactory())
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                addConverterFactory(MoshiConverterFactory.create(moshi))
                // Reading okHttpClient.value here is what triggers building the client on the
                // first call.
                callFactory {
                    okHttpClient.value.newCall(it)
                }
            }
            .build()
        return retrofit.create(ApiService::class.java)

    }
}
