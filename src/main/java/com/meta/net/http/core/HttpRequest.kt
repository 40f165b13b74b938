package com.meta.net.http.core

import com.meta.net.http.OnRequestCallback
import com.meta.net.http.exception.HttpBaseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Runs a Retrofit call: call(callback) in the background with the result on the main thread, or sync().
 */
class HttpRequest<T> private constructor(private val call: Call<T>) {

    fun call(callback: OnRequestCallback<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onFailed(HttpBaseException(response.code(), response.message()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailed(HttpBaseException(-1, t.message))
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
        @JvmStatic
        fun <T> create(call: Call<T>) = HttpRequest(call)
    }
}
