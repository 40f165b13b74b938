package com.meta.lock.constant

import com.meta.common.mmkv.MMKVManager

/**
 * The region lock's stored state.
 */
object LockKV {
    const val KEY_IS_LOCK = "key_is_lock"

    /** Whether the app runs locked; the lock check stores it. */
    val isLock: Boolean
        get() = MMKVManager.getLockMMKV().getBoolean(KEY_IS_LOCK, false)
}
