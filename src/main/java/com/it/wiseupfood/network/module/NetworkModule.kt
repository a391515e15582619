package com.it.wiseupfood.network.module

import com.it.wiseupfood.network.call.ApiResponseCallAdapterFactory
import com.it.wiseupfood.network.response.service.ApiService
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkModule {
    fun createApiService(moshi: Moshi = Moshi.Builder().build()): ApiService {
        // The client is built on the first request instead of when the service is created.
        val okHttpClient: Lazy<OkHttpClient> = lazy {
            OkHttpClient.Builder()
                .apply {
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }.also { interceptor -> addInterceptor(interceptor) }
                }.build()
        }
        val retrofit = Retrofit.Builder()
            .apply {
                baseUrl("https://api.appbackend.example/")
                // Factories are tried in order, so ApiResponse calls are claimed before the
                // RxJava2 adapter sees them.
                addCallAdapterFactory(ApiResponseCallAdapterFactory())
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                addConverterFactory(MoshiConverterFactory.create(moshi))
                // Going through callFactory instead of client() keeps the client lazy.
                callFactory {
                    val client: OkHttpClient = okHttpClient.value
                    client.newCall(it)
                }
            }
            .build()
        return retrofit.create(ApiService::class.java)

    }
}
