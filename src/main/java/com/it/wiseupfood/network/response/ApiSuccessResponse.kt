/*
 * Success result holding the non-null body of a non-204 2xx response.
 */
package com.it.wiseupfood.network.response

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
