package com.it.wiseupfood.network.response

/**
 * The private constructor makes this the only Loading, so identity comparison against INSTANCE
 * works.
 */
object Loading : ApiResponse<Nothing>()
