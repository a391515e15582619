/*
 * Base class for Call wrappers. enqueue and clone are final and route to the subclass hooks
 * enqueueCall and cloneCall. cancel, request, the state checks and timeout go straight to the
 * wrapped call.
 */
package com.it.wiseupfood.network.call

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okio.Timeout

/**
 * Call that forwards to [proxy] and lets subclasses adapt the result type.
 */
abstract class DelegatingCall<TIn, TOut>(private val proxy: Call<TIn>) : Call<TOut> {
    final override fun enqueue(callback: Callback<TOut>) = enqueueCall(callback)
    abstract fun enqueueCall(callback: Callback<TOut>)

    override fun cancel() = proxy.cancel()

    override fun request(): Request = proxy.request()

    override fun isCanceled(): Boolean = proxy.isCanceled

    override fun isExecuted(): Boolean = proxy.isExecuted

    /**
     * Synchronous use always throws, so these calls must be enqueued.
     */
    override fun execute(): Response<TOut> = throw UnsupportedOperationException()

    override fun timeout(): Timeout = proxy.timeout()

    abstract fun cloneCall(): Call<TOut>

    protected fun getDelegate(): Call<TIn> = proxy

    final override fun clone(): Call<TOut> = cloneCall()
}
