package com.meta.common.mmkv

import app.storage.mmkv.MmkvStore
import com.meta.common.base.LibApp
import com.tencent.mmkv.MMKV

/**
 * The app's key-value stores, one MMKV per id.
 */
object MMKVManager {
    @JvmStatic
    fun getDefaultMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_default")

    @JvmStatic
    fun getNPSMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_nps")

    @JvmStatic
    fun getCertificationMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_certification")

    @JvmStatic
    fun getLockMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_lock")
}
