package com.meta.lock.utils

import com.meta.common.mmkv.MMKVManager
import com.meta.lock.constant.LockKV

/**
 * The lock settings kept on the device.
 */
object LockUtil {
    /** The region lock's key: the main screen's tabs. */
    const val KEY_LOCK_BOTTOM_TABS = LockKV.KEY_TAB_LIST

    /** Lifts the tabs' lock on this device, from the next start on (the video tab's hidden gesture); false if it could not be stored. */
    fun unlockTabs(): Boolean = MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_TABS_UNLOCKED, true).getBoolean(LockKV.KEY_TABS_UNLOCKED, false)

    /** Keeps the device's location, which the region lock sends with its requests. */
    fun saveLocation(lat: String, lon: String) {
        val lockMMKV = MMKVManager.getLockMMKV()
        lockMMKV.putString("key_lock_location_lat", lat)
        lockMMKV.putString("key_lock_location_lon", lon)
    }
}
