package com.meta.analytics.libra

import com.google.gson.JsonParser
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

/**
 * Remote switches. A key that the back end's config does not set gives the default that its caller
 * passes.
 */
object ToggleControl {
    private val values = ConcurrentHashMap<String, Any>()
    private val localValues = ConcurrentHashMap<String, Any>()

    /** Whether the local toggles file is in use: its values come before the back end's. */
    @Volatile
    private var isLocalConfig = false

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getValue(key: String, defValue: T): T {
        val value = (if (isLocalConfig) localValues[key] else null) ?: values[key] ?: return defValue
        return when (defValue) {
            is Boolean -> (value as? Boolean ?: value.toString().toBoolean()) as T
            is Int -> ((value as? Number)?.toInt() ?: value.toString().toIntOrNull() ?: defValue) as T
            is Long -> ((value as? Number)?.toLong() ?: value.toString().toLongOrNull() ?: defValue) as T
            is String -> value.toString() as T
            else -> value as? T ?: defValue
        }
    }

    /** Turns the local toggles file's mode on or off; the values loaded from it before are dropped. */
    @JvmStatic
    fun setIsLocalConfig(isLocal: Boolean) {
        localValues.clear()
        isLocalConfig = isLocal
    }

    /** A switch's value from the local toggles file. */
    @JvmStatic
    fun setLocalConfig(key: String, value: Any) {
        localValues[key] = value
    }

    /** Loads the back end's config ("config/toggles"); the app calls it at start, off the main thread. */
    @JvmStatic
    fun refresh() {
        try {
            val request = Request.Builder().url(LibBuildConfig.BASE_URL + "config/toggles").build()
            OkHttpClient().newCall(request).execute().use { response ->
                val data = JsonParser.parseString(response.body()!!.string()).asJsonObject.getAsJsonObject("data")
                data.entrySet().forEach { (key, element) ->
                    val primitive = element.asJsonPrimitive
                    values[key] = when {
                        primitive.isBoolean -> primitive.asBoolean
                        primitive.isNumber -> primitive.asNumber
                        else -> primitive.asString
                    }
                }
            }
        } catch (e: Exception) {
            L.d("ToggleControl", "config not loaded", e.message)
        }
    }
}
