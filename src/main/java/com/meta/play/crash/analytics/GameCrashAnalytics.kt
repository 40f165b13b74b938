/*
 * Sends the newer crash analytics event. At startup in the H process it registers itself with
 * GameCrashObserveController, and each onGameCrash call sends one gameCrashNew event with package,
 * request id, survival time and the resume flag.
 */
package com.meta.play.crash.analytics

import androidx.annotation.Keep
import com.meta.analytics.Analytics
import com.meta.analytics.AnalyticsUtil
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.play.crash.GameCrashObserveController
import event.game.GameCrashEvents
import com.meta.router.interfaces.business.play.IPlayModule
import kotlin.jvm.JvmStatic

@Keep
object GameCrashAnalytics : IPlayModule.IGameCrashImpl {

    private const val TAG = "kiwi-game-crash-analytics"

    /**
     * Reads the JSON stored under the ResIdBean prefix plus "show" plus the package name. Any
     * failure, such as a missing key, bad JSON or a null bean, falls back to an empty string.
     */
    private fun getReqId(pkgName: String): String = runCatching {
        val reqInfoStr = MetaKV.getString(ResIdBean.prefix() + "show" + pkgName, "")
        val resId = AnalyticsUtil.gson.fromJson<ResIdBean>(reqInfoStr, ResIdBean::class.java)
        resId.reqId ?: ""
    }.getOrElse { "" }

    @Initialize(process = ProcessType.H, priority = 9990, async = true)
    @JvmStatic
    fun initGameCrashAnalytics() {
        GameCrashObserveController.registerObserver(GameCrashAnalytics)
    }

    override fun onGameCrash(pkgName: String, crashData: IPlayModule.GameCrashData) {
        val reqid = getReqId(pkgName)
        // For example, startTime 1000 and crashTime 61000 give 60000 ms between launch and the
        // moment the crash was detected.
        val survivalTime = crashData.crashTime - crashData.startTime
        Analytics.kind(GameCrashEvents.gameCrashNew)
            .put("pkgName", pkgName)
            .put("reqid", reqid)
            .put("survivaltime", survivalTime)
            .put("isOnResume", crashData.isOnResume)
            .send()
        L.d(TAG, "游戏奔溃上报 pkgName:$pkgName isOnResume:${crashData.isOnResume} survivalTime:$survivalTime reqId:$reqid")
    }
}
