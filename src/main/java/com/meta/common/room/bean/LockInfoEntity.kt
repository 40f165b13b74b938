package com.meta.common.room.bean

import com.google.gson.Gson

/**
 * One lock setting of the back end: its key, whether it is on (1) and its config as JSON text.
 */
data class LockInfoEntity(val key: String, val isLock: Int, val content: String, val updateTime: Long) {
    /** Whether the setting is on (1), as the lock list names it. */
    val isHit: Int get() = isLock

    /** The config's JSON text, as the lock list names it. */
    val params: String get() = content

    /** The config read as the given class, or null when it is not such JSON. */
    fun <T> parseConfig(clazz: Class<T>): T? = try {
        Gson().fromJson(content, clazz)
    } catch (e: Exception) {
        null
    }
}
