package com.meta.common.mmkv

import com.tencent.mmkv.MMKV

/**
 * The app's default key-value store.
 */
object MetaKV {
    @JvmField
    val DEFAULT: MMKV = MMKVManager.getDefaultMMKV()

    @JvmStatic
    fun putString(key: String, value: String?) {
        MMKVManager.getDefaultMMKV().putString(key, value)
    }
}
