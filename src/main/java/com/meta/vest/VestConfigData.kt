package com.meta.vest

import com.google.gson.Gson
import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.meta.pojos.MetaAppInfo
import java.io.IOException

/**
 * The vest package's settings.
 */
object VestConfigData {
    /** The vest package's config in the app's assets: the bundled game's package, name, icon and id. */
    private const val CONFIG_FILE = "vest_config.json"

    /** Debug builds print the vest log. */
    fun isDebug(): Boolean = LibBuildConfig.DEBUG

    /** The bundled game as the config gives it; null when the package has no config. */
    fun getConfig(): MetaAppInfo? = try {
        LibApp.context.assets.open(CONFIG_FILE).reader().use { Gson().fromJson(it, MetaAppInfo::class.java) }
    } catch (e: IOException) {
        null
    }

    fun getGameAppInfo(): MetaAppInfo? = getConfig()
}
