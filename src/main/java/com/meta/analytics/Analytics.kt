/*
 * Turns an Event and its parameters into one JSON object and posts it to the collector on OkHttp's
 * own threads. send returns at once and reports nothing back.
 */
package com.meta.analytics

import com.google.gson.Gson
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Sends analytics events to the back end's collector: Analytics.kind(event).put(key, value).send().
 */
object Analytics {
    private val client = OkHttpClient()
    private val gson = Gson()
    private val json = MediaType.parse("application/json; charset=utf-8")

    @JvmStatic
    fun kind(event: Event) = Builder(event)

    class Builder(private val event: Event) {
        // The map keeps the order of the puts. Putting a key again overwrites it, so the last
        // value wins, including values merged in through put(map).
        private val params = LinkedHashMap<String, Any?>()

        fun put(key: String, value: Any?) = apply { params[key] = value }

        fun put(map: Map<String, Any?>) = apply { params.putAll(map) }

        /** Posts the event without waiting; a failure is only logged. */
        fun send() {
            // The body comes out as {"kind":…,"desc":…,"params":{…}}, and a null parameter value
            // is dropped by Gson's default settings.
            val body = gson.toJson(mapOf("kind" to event.kind, "desc" to event.desc, "params" to params))
            val request = Request.Builder()
                .url(LibBuildConfig.BASE_URL + "analytics/event")
                .post(RequestBody.create(json, body))
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    L.d("Analytics", event.kind, "not sent", e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only the response is closed, to free the connection; its status code is
                    // never read.
                    response.close()
                }
            })
        }
    }
}
