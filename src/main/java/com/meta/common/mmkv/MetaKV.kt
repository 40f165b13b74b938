/*
 * Reads and writes the default MMKV store through MMKVManager, fetching it anew on each call,
 * while DEFAULT and defaultKV hold the store fetched when the object is first used. String lists
 * share keys with plain strings, kept as Gson JSON text.
 */
package com.meta.common.mmkv

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The app's default key-value store.
 */
object MetaKV {
    /**
     * Fetched once, when MetaKV is first touched; defaultKV below is this same object.
     */
    @JvmField
    val DEFAULT: MMKV = MMKVManager.getDefaultMMKV()

    @JvmField
    val defaultKV: MMKV = DEFAULT

    @JvmField
    val instance: MetaKV = this

    @JvmStatic
    @JvmOverloads
    fun getString(key: String?, defValue: String? = null): String? = MMKVManager.getDefaultMMKV().getString(key, defValue)

    fun getBoolean(key: String): Boolean = MMKVManager.getDefaultMMKV().getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        MMKVManager.getDefaultMMKV().putBoolean(key, value)
    }

    fun getLong(key: String, defValue: Long): Long = MMKVManager.getDefaultMMKV().getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        MMKVManager.getDefaultMMKV().putLong(key, value)
    }

    fun remove(key: String) {
        MMKVManager.getDefaultMMKV().remove(key)
    }

    private val gson = Gson()

    @JvmStatic
    fun putString(key: String?, value: String?) {
        MMKVManager.getDefaultMMKV().putString(key, value)
    }

    /** Keeps the list under the key, as JSON; null removes it. */
    fun putStringList(key: String, list: List<String>?) {
        putString(key, list?.let { gson.toJson(it) })
    }

    /** The list kept under the key, or defValue when there is none. */
    fun getStringList(key: String, defValue: List<String>?): List<String>? {
        val json = MMKVManager.getDefaultMMKV().getString(key, null) ?: return defValue
        // The stored text is read back as an ArrayList, so a list saved as ["a","b"] returns those
        // two strings in order.
        return gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }
}
