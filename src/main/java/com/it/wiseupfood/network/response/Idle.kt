package com.it.wiseupfood.network.response

/**
 * The private constructor makes this the only Idle, so identity comparison against INSTANCE
 * works.
 */
object Idle : ApiResponse<Nothing>()
