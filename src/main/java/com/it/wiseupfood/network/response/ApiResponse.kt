/*
 * Sealed root of every result that ApiResponseCall hands to its caller.
 */
package com.it.wiseupfood.network.response

sealed class ApiResponse<out T>
