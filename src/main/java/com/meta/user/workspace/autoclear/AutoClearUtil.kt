package com.meta.user.workspace.autoclear

import com.meta.common.mmkv.MetaKV

/**
 * The auto clean-up's records.
 */
object AutoClearUtil {
    private const val KEY_INIT_TIME = "key_auto_clear_init_time"

    /** The app's start time, kept for the clean-up's period. */
    fun recordInitTime(time: Long) {
        MetaKV.putLong(KEY_INIT_TIME, time)
    }

    fun getInitTime(): Long = MetaKV.getLong(KEY_INIT_TIME, 0)
}
