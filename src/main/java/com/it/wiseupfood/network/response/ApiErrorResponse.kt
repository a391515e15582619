/*
 * Failure result carrying an HTTP error message or an unexpected exception's message.
 */
package com.it.wiseupfood.network.response

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
