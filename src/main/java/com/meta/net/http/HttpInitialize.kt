/*
 * Builds Retrofit service proxies for the back end. They all share one OkHttp client with
 * 10-second connect and read timeouts, and responses are parsed by the JSON converter.
 */
package com.meta.net.http

import app.network.converter.JsonConverterFactory
import com.meta.config.LibBuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Makes the Retrofit services of the app's back end, at LibBuildConfig.BASE_URL.
 */
object HttpInitialize {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    @JvmStatic
    fun <T> createService(service: Class<T>): T {
        // A new Retrofit is built on each call, but every one of them uses the same client and its
        // connection pool.
        return Retrofit.Builder()
            .baseUrl(LibBuildConfig.BASE_URL)
            .client(client)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
            .create(service)
    }
}
