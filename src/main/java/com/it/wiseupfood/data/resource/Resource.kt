package com.it.wiseupfood.data.resource

import com.it.wiseupfood.core.repository.resource.Status

/**
 * A generic class that describes a data with a status
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {

        /**
         * A success result never carries a message.
         */
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        /**
         * An error can still carry data alongside its optional message.
         */
        fun <T> error(data: T?, msg: String? = null): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

    }
}
