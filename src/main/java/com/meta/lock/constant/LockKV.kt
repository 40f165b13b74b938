package com.meta.lock.constant

import com.meta.common.mmkv.MMKVManager

/**
 * The region lock's stored state.
 */
object LockKV {
    const val KEY_IS_LOCK = "key_is_lock"

    const val KEY_TAB_LIST = "key_lock_bottom_tabs"

    /** Set by the video tab's hidden gesture: the tabs' lock is lifted on this device. */
    const val KEY_TABS_UNLOCKED = "key_lock_bottom_tabs_unlocked"

    /** The main screen's tabs by id (1 home, 2 videos, 3 categories, 10 the user's), as the lock check stores them; all by default. */
    fun getTabList(): List<Int> = MMKVManager.getLockMMKV().getString(KEY_TAB_LIST, null)
        ?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: listOf(1, 2, 3, 10)

    /** Whether the app runs locked; the lock check stores it. */
    val isLock: Boolean
        get() = MMKVManager.getLockMMKV().getBoolean(KEY_IS_LOCK, false) && !MMKVManager.getLockMMKV().getBoolean(KEY_TABS_UNLOCKED, false)
}
