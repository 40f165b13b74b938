package com.meta.web.js

import com.meta.common.base.LibApp
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule

/**
 * The bridge's calls that answer the page later: the game's time played up to now (ms, from the system's
 * usage records) to the page's getPlayDurationResult(pkg, ms), and its installed version code to
 * fetchGameVersionResult(pkg, code).
 */
fun playDurationTask(helper: JsBridgeHelper, gamePackage: String) {
    val duration = ModulesMgr.get(IPlayModule::class.java)
        .getAppUsageByPackage(LibApp.context, gamePackage, 0, System.currentTimeMillis())
    helper.getWebView()?.callJs("getPlayDurationResult", gamePackage, duration)
}

fun gameVersionTask(helper: JsBridgeHelper, gamePackage: String) {
    val versionCode = ModulesMgr.get(IPlayModule::class.java).getAppVersionCode(gamePackage)
    helper.getWebView()?.callJs("fetchGameVersionResult", gamePackage, versionCode)
}
