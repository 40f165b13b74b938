package com.meta.analytics

import com.google.gson.Gson

/**
 * What the analytics side shares: one Gson for the values that it stores and reads back.
 */
object AnalyticsUtil {
    @JvmField
    val gson = Gson()
}
