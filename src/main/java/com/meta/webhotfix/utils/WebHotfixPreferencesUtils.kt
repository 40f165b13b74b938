package com.meta.webhotfix.utils

import com.meta.common.base.LibApp
import com.meta.common.mmkv.MMKVManager

/**
 * The web hotfix's stored state: the installed version, the staged update, the URL map and its flags.
 */
object WebHotfixPreferencesUtils {
    private val kv get() = MMKVManager.getMMKV(LibApp.context, "web_hotfix")

    operator fun get(key: String, def: Boolean): Boolean = kv.getBoolean(key, def)

    operator fun get(key: String, def: String): String = kv.getString(key, def) ?: def

    fun get(key: String): String = get(key, "")

    fun put(key: String, value: Boolean) {
        kv.putBoolean(key, value)
    }

    fun put(key: String, value: String) {
        kv.putString(key, value)
    }
}
