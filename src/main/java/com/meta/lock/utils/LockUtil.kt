package com.meta.lock.utils

import com.meta.common.mmkv.MMKVManager

/**
 * The lock settings kept on the device.
 */
object LockUtil {
    /** Keeps the device's location, which the region lock sends with its requests. */
    fun saveLocation(lat: String, lon: String) {
        val lockMMKV = MMKVManager.getLockMMKV()
        lockMMKV.putString("key_lock_location_lat", lat)
        lockMMKV.putString("key_lock_location_lon", lon)
    }
}
