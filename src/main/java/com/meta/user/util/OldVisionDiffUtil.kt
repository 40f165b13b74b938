package com.meta.user.util

import com.meta.common.mmkv.MetaKV
import com.meta.config.LibBuildConfig

/**
 * The app's version when the My tab last showed, against this one.
 */
object OldVisionDiffUtil {
    private const val KEY_LAST_VERSION = "key_user_tab_last_version"

    /** Whether the app was updated since the tab last showed; this version is kept. */
    fun diff(): Boolean {
        val last = MetaKV.getLong(KEY_LAST_VERSION, LibBuildConfig.META_VERSION_CODE.toLong())
        MetaKV.putLong(KEY_LAST_VERSION, LibBuildConfig.META_VERSION_CODE.toLong())
        return last != LibBuildConfig.META_VERSION_CODE.toLong()
    }
}
