package com.it.wiseupfood.network.response

/**
 * An object, so there is only one Idle and identity comparison against it works.
 */
object Idle : ApiResponse<Nothing>()
