package com.meta.common.utils

import android.content.pm.PackageManager
import com.meta.common.base.LibApp

/**
 * The channel that this package was built for, from the manifest's meta-data.
 */
object ChannelUtil {
    private fun metaData() = LibApp.context.packageManager
        .getApplicationInfo(LibApp.context.packageName, PackageManager.GET_META_DATA).metaData

    @JvmStatic
    fun getChannel(): String = metaData()?.getString("CHANNEL") ?: "official"

    /** The channels of ByteDance's app stores. */
    @JvmStatic
    /** The channel's key for its settings, from the manifest. */
    fun getSettingKey(defValue: String): String = metaData()?.getString("SETTING_KEY") ?: defValue

    fun isByteDanceChannel(): Boolean = getChannel().startsWith("bytedance")

    /** Whether this channel's package opens with a featured (super-recommended) game. */
    @JvmStatic
    fun needShowSuperRecommendApp(): Boolean = metaData()?.getBoolean("SUPER_RECOMMEND") ?: false

    /** The featured game's id that this channel's package names, or defValue. */
    @JvmStatic
    fun getSuperRecommendGameId(defValue: String): String = metaData()?.get("SUPER_RECOMMEND_GAME_ID")?.toString() ?: defValue

    /** The featured game's package that this channel's package names, or defValue. */
    @JvmStatic
    fun getSuperRecommendGamePkg(defValue: String): String = metaData()?.getString("SUPER_RECOMMEND_GAME_PKG") ?: defValue
}
