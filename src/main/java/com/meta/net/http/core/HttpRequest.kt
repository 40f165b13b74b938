package com.meta.net.http.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.exception.HttpBaseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Runs a Retrofit call: call(callback) in the background with the result on the main thread, or sync().
 * With CACHE_FIRST, the body that the same request gave last time in this process comes first, to onCache.
 */
class HttpRequest<T> private constructor(private val call: Call<T>) {
    private var cacheStrategy: CacheStrategy? = null
    private var owner: LifecycleOwner? = null

    enum class CacheStrategy { CACHE_FIRST }

    fun cacheStrategy(strategy: CacheStrategy) = apply { cacheStrategy = strategy }

    /** The result is dropped once the owner (a screen) is destroyed. */
    fun bind(owner: LifecycleOwner) = apply { this.owner = owner }

    private fun ownerGone() = owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED

    /** Without a callback the request is only sent. */
    fun call(callback: OnRequestCallback<in T>?) {
        val key = call.request().url().toString()
        if (cacheStrategy == CacheStrategy.CACHE_FIRST) {
            @Suppress("UNCHECKED_CAST")
            (cache[key] as T?)?.let { callback?.onCache(it) }
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (ownerGone()) return
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (cacheStrategy != null) cache[key] = body
                    callback?.onSuccess(body)
                } else {
                    callback?.onFailed(HttpBaseException(response.code(), response.message()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (ownerGone()) return
                callback?.onFailed(HttpBaseException(-1, t.message))
            }
        })
    }

    /** The response, or null when the request could not be made. */
    fun sync(): Response<T>? {
        return try {
            call.execute()
        } catch (e: IOException) {
            null
        }
    }

    companion object {
        private val cache = java.util.concurrent.ConcurrentHashMap<String, Any>()

        @JvmStatic
        fun <T> create(call: Call<T>) = HttpRequest(call)
    }
}
