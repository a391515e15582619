/*
 * Supplies a Moshi instance and the API service. Each provideMoshi call builds a new Moshi, and
 * the service comes entirely from NetworkModule.createApiService.
 */
package com.it.wiseupfood.provider

import com.it.wiseupfood.network.module.NetworkModule
import com.it.wiseupfood.network.response.service.ApiService
import com.squareup.moshi.Moshi

class AppModule{

    fun provideMoshi(): Moshi {
        return Moshi.Builder().build()
    }

    fun provideApiService():ApiService {
        return NetworkModule.createApiService()
    }

}
