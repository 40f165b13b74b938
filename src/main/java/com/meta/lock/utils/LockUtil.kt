package com.meta.lock.utils

import com.meta.common.mmkv.MMKVManager
import com.meta.lock.constant.LockKV

/**
 * The lock settings kept on the device.
 */
object LockUtil {
    /** The region lock's key: the main screen's tabs. */
    const val KEY_LOCK_BOTTOM_TABS = LockKV.KEY_TAB_LIST

    /** Keeps the device's location, which the region lock sends with its requests. */
    fun saveLocation(lat: String, lon: String) {
        val lockMMKV = MMKVManager.getLockMMKV()
        lockMMKV.putString("key_lock_location_lat", lat)
        lockMMKV.putString("key_lock_location_lon", lon)
    }
}
