/*
 * Relaunches a game that crashed soon after starting, then reports how the relaunch went.
 * onGameCrash either records a per-package marker and passes the package to OnGameCrashCallback,
 * or, if a marker already exists, reports a repeat crash and drops the marker. Every method here
 * shares the markers, which are stored in GameCrashStore as a JSON map of package name to count.
 * onActivityResume reads that map and starts a timed check that reports success and clears the
 * marker.
 */
package com.meta.play.crash.launch

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.analytics.Analytics
import com.meta.analytics.AnalyticsUtil
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.play.crash.GameCrashHelper
import com.meta.play.crash.GameCrashObserveController
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import core.client.MetaCore
import event.game.GameCrashEvents
import event.game.GameCrashStore
import event.game.GameToggles
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 游戏闪退再拉起
 *
 * 触发条件：
 *  1. 闪退时存活时间不超过10s
 *
 * 拉起后5s 游戏还在运行 就算再拉起成功
 */
@Keep
object GameCrashLaunchAgain :
    IPlayModule.IGameCrashImpl {

    private val gson = Gson()

    /**
     * Gson needs this runtime type to parse the stored JSON back into a HashMap of package name to
     * count.
     */
    private val type = object : TypeToken<HashMap<String, Int>>() {}.type

    // 最大拉起次数
    const val LAUNCH_CRASH_GAME_COUNT = 1

    // 大于5s 就算再拉起成功
    const val LAUNCH_CRASH_GAME_SUCCESS_LIMIT = 5000L

    // 大于10s 就不再拉起
    const val LAUNCH_AGAIN_LIMIT_TIME = 10_000

    /**
     * This flag is global rather than per package: while one check runs, no resume of any package
     * starts another check.
     */
    private var isChecking = false

    /**
     * Each call returns a fresh mutable map, which is empty when nothing is stored, so callers
     * must write it back to persist changes.
     */
    private fun getCrashLaunchMap(): HashMap<String, Int> {
        val data = GameCrashStore.INSTANCE.getCrashLaunchData()
        return if (TextUtils.isEmpty(data)) hashMapOf() else gson.fromJson(data, type)
    }

    /**
     * The key is built from ResIdBean.prefix(), "show" and the package name. Any parse failure or
     * null result falls back to ResIdBean.default.
     */
    internal fun getReqId(pkgName: String): ResIdBean {
        return try {
            val failedJson =
                MetaKV.getString(ResIdBean.prefix() + "show" + pkgName, "")
            AnalyticsUtil.gson.fromJson(failedJson, ResIdBean::class.java)
        } catch (e: Throwable) {
            null
        } ?: ResIdBean.default
    }

    /**
     * 判断包名的游戏闪退再拉起 是否是满足再拉起成功的条件
     */
    private fun isCrashLaunch(pkgName: String): Boolean {
        // A missing entry counts as 0. With the limit at 1, only a stored count of exactly 1
        // qualifies, so 0 or 2 gives false.
        val count = getCrashLaunchMap()[pkgName] ?: 0
        // 游戏闪退再拉起之前应该还没拉起 count 是 0
        return count in 1..LAUNCH_CRASH_GAME_COUNT
    }

    @ActivityDelegate(timing = ActivityTiming.RESUME)
    @JvmStatic
    fun onActivityResume(activity: Activity) {
        if (activity.packageName == null) return
        val isCrashLaunch = isCrashLaunch(activity.packageName)
        // The marker is cleared by the check below once the relaunch window has passed, so a crash
        // within that window is still seen as a crash after the relaunch.
        if (isCrashLaunch && !isChecking) {
            // Set before the coroutine starts, so a second resume during the wait does not
            // start another check.
            isChecking = true
            // 判断拉起5s后 还有游戏进程
            GlobalScope.launch {
                // The relaunch counts as a success if the game process is still active 5000 ms
                // after the resume.
                delay(LAUNCH_CRASH_GAME_SUCCESS_LIMIT)
                if (MetaCore.get().isAppActive(activity.packageName)) {
                    L.d(
                        "mochi-game-crash-launch",
                        "onActivityResume pkgName:${activity.packageName} 闪退再拉起成功"
                    )
                    Analytics.kind(GameCrashEvents.INSTANCE.getLaunchSuccessCrashed())
                        .put("pkgName", activity.packageName)
                        .send()
                } else L.d(
                    "mochi-game-crash-launch",
                    "onActivityResume pkgName:${activity.packageName} 闪退再拉起失败"
                )
                // Keep the marker until the relaunch window has passed, then clear it once.
                delay(LAUNCH_AGAIN_LIMIT_TIME - LAUNCH_CRASH_GAME_SUCCESS_LIMIT)
                // The second delay is 10000 - 5000 = 5000 ms, so the marker is removed 10 s after
                // the resume. During that span, onGameCrash treats a crash as a repeat crash.
                removeCrashLaunch(activity.packageName)
                isChecking = false
            }
        }
    }

    private fun updateCrashLaunch(pkgName: String) {
        val map = getCrashLaunchMap()
        val count = map[pkgName]
        // An existing count is kept, and 1 is written only when none is stored, so repeated calls
        // never increment the count.
        map[pkgName] = count ?: 1
        GameCrashStore.INSTANCE.setCrashLaunchData(gson.toJson(map))
    }

    /**
     * Removing a package that has no entry just rewrites the same map.
     */
    fun removeCrashLaunch(pkgName: String) {
        val map = getCrashLaunchMap()
        map.remove(pkgName)
        GameCrashStore.INSTANCE.setCrashLaunchData(gson.toJson(map))
    }

    @Initialize(
        async = true,
        priority = 9990,
        process = ProcessType.H,
    )
    @JvmStatic
    fun initGameCrashLaunchAgain() {
        // When the toggle is off, this init registers nothing, so no markers are written through
        // this path.
        if (!GameToggles.isCrashLaunchAgainEnabled()) return
        GameCrashObserveController.registerObserver(this)
    }

    override fun onGameCrash(pkgName: String, survivalTime: Long) {
        super.onGameCrash(pkgName, survivalTime)
        // A marker here means this crash followed a relaunch. Reporting it and clearing the marker
        // lets the next crash be judged afresh.
        if (isCrashLaunch(pkgName)) {
            // 游戏再拉起后 还闪退
            L.d(
                "mochi-game-crash-launch",
                "游戏闪退拉起又闪退 埋点上报 pkgName:${pkgName} survivalTime:${survivalTime}"
            )
            Analytics.kind(GameCrashEvents.INSTANCE.getGameCrashAfterLaunch())
                .put("pkgName", pkgName)
                .put("survivaltime", survivalTime)
                .send()
            removeCrashLaunch(pkgName)
        } else {
            // 判断拉起游戏
            L.e(
                "mochi-game-crash-launch",
                "游戏闪退重新拉起 pkgName:${pkgName} survivalTime:${survivalTime}"
            )
            // Only short-lived crashes trigger a relaunch. For example, 8000 sets the marker,
            // while 12000 only produces the log line above.
            if (survivalTime <= LAUNCH_AGAIN_LIMIT_TIME) {
                updateCrashLaunch(pkgName)
                Analytics.kind(GameCrashEvents.INSTANCE.getStartLaunchCrashed())
                    .put("pkgName", pkgName)
                    .send()
                ModulesMgr.get(IRatingModule::class.java).banRatingThisTime()
                // The app info lookup for pkgName runs after the marker is saved, so a resume from
                // this relaunch already finds the marker.
                GameCrashHelper.getMetaAppInfo(pkgName, OnGameCrashCallback(pkgName))
            }
        }
    }
}
