package com.meta.common.mmkv

/**
 * The app's default key-value store.
 */
object MetaKV {
    @JvmStatic
    fun putString(key: String, value: String?) {
        MMKVManager.getDefaultMMKV().putString(key, value)
    }
}
