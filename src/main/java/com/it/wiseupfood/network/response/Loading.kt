package com.it.wiseupfood.network.response

/**
 * An object, so there is only one Loading and identity comparison against it works.
 */
object Loading : ApiResponse<Nothing>()
