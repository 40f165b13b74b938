package com.meta.analyticsfunc.helper

import app.shared.ui.resid.ResIdHelper
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.record.ResIdBean

/**
 * The report of a game's launch: the game, whether it was already running, and where it was launched from.
 */
object LaunchAnalyticsHelper {
    private val launchEvent = Event("event_launch_game", "启动游戏")

    fun report(pkgName: String, wasActive: Boolean, resIdBean: ResIdBean?) {
        Analytics.kind(launchEvent)
            .put("pkgName", pkgName)
            .put("isHotLaunch", wasActive)
            .put(resIdBean?.let { ResIdHelper.buildResIdMap(it) } ?: emptyMap())
            .send()
    }
}
