package com.meta.vest

import com.meta.config.LibBuildConfig

/**
 * The vest package's settings.
 */
object VestConfigData {
    /** Debug builds print the vest log. */
    fun isDebug(): Boolean = LibBuildConfig.DEBUG
}
