package com.meta.loader

import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import java.io.File

/**
 * Starts the module hotfix with the app: HotfixHandler polls the back end for the plugin module's zip,
 * kept in the module's folder; the app's package is the hotfix key.
 */
object HotfixInit {
    const val MODULE = "a00.x4i.p2h.api"

    @JvmStatic
    @Initialize(process = ProcessType.H, priority = 1000)
    fun init() {
        HotfixHandler(MODULE, File(LibApp.context.filesDir, MODULE)) { LibBuildConfig.APP_PACKAGE_NAME }.hotfix()
    }
}
