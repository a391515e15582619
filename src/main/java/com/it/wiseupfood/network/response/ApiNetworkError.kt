/*
 * Failure result for I/O errors, holding the exception message or "Canceled".
 */
package com.it.wiseupfood.network.response

data class ApiNetworkError<T>(val errorMessage: String) : ApiResponse<T>()
