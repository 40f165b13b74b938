/*
 * Older crash detection that keeps a JSON map of GameCrashBean keyed by package name in the legacy
 * slot of GameCrashStore. An activity create delegate clears a package's pause flag and a pause
 * delegate sets it. Whenever an activity of LibApp.application resumes, checkCrash sends a
 * gameCrash event for each record lacking the pause flag and deletes every record it saw. Like
 * GameCrashHelper, each step reloads and rewrites the whole stored map.
 */
package com.meta.play.crash.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import app.crash.model.GameCrashBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.analytics.Analytics
import com.meta.common.base.LibApp
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import event.game.GameCrashEvents
import event.game.GameCrashStore
import java.lang.reflect.Type
import java.util.HashMap
import kotlin.jvm.JvmStatic

@Keep
object GameCrashAnalyticsLegacy {

    @JvmField
    val gson = Gson()

    @JvmField
    val type: Type = object : TypeToken<HashMap<String, GameCrashBean>>() {}.type

    /**
     * 开始拉起游戏
     */
    fun onStartGame(pkgName: String) {
        // A new bean with the package and the current time replaces any existing record for that
        // package.
        updateCrashData(
            GameCrashBean(
                pkgName,
                System.currentTimeMillis()
            )
        )
    }


    /**
     * Registered asynchronously in the H process. From then on, every activity resume in that
     * application triggers a check.
     */
    @Initialize(process = ProcessType.H, priority = 10002, async = true)
    @JvmStatic
    fun initAppLifeCallback() {
        LibApp.application
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity?) {
                }

                override fun onActivityResumed(activity: Activity) {
                    // Runs on every resume, not once, but records are cleared after each check, so
                    // a stale record is reported at most once.
                    checkCrash()
                }

                override fun onActivityPaused(activity: Activity?) {
                }

                override fun onActivityStopped(activity: Activity?) {
                }

                override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
                }

                override fun onActivityDestroyed(activity: Activity?) {
                }
            })
    }

    private fun checkCrash() {
        L.e("game_crash", "检查")
        val map = getCrashMap()
        if (map.isEmpty()) return
        // Iterates the map loaded above, while resetCrashData edits a fresh copy. For example,
        // with a paused and b not paused, one event is sent for b and both records are removed.
        map.values.forEach { bean ->
            L.e("game_crash", bean)
            if (!bean.isOnPause && !TextUtils.isEmpty(bean.pkgName)) {
                L.e("game_crash", "闪退")
                Analytics.kind(GameCrashEvents.gameCrash).put("pkgName", bean.pkgName).send()
            }
            resetCrashData(bean.pkgName)
        }
    }

    private fun resetCrashData(pkgName: String) {
        L.e("game_crash", "删除")
        val map = getCrashMap()
        map.remove(pkgName)
        GameCrashStore.INSTANCE.setLegacyCrashData(gson.toJson(map))
    }

    @ActivityDelegate(timing = ActivityTiming.CREATE)
    @JvmStatic
    fun onActivityCreate(activity: Activity) {
        // Returns early when packageName is null, so no record is created for that activity.
        if (null == activity.packageName)
            return
        val bean = getCrashData(activity.packageName)
        // Marks the game as running. Only a later pause delegate sets the flag that stops
        // checkCrash from counting it as a crash.
        bean.isOnPause = false
        updateCrashData(bean)
    }


    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    @JvmStatic
    fun onActivityPause(activity: Activity) {
        if (null == activity.packageName)
            return
        val bean = getCrashData(activity.packageName)
        // Sets the flag that makes checkCrash treat this package as exited normally.
        bean.isOnPause = true
        updateCrashData(bean)
    }


    private fun updateCrashData(crashBean: GameCrashBean) {
        L.e("game_crash", "更新")
        val collection = getCrashMap()
        // Replaces any existing bean for the package, so the latest flags win.
        collection[crashBean.pkgName] = crashBean
        GameCrashStore.INSTANCE.setLegacyCrashData(gson.toJson(collection))
    }

    private fun getCrashData(pkgName: String): GameCrashBean {
        L.e("game_crash", "获取")
        val map = getCrashMap()
        // Unlike GameCrashHelper, the fallback bean gets the current time as its start time. It is
        // saved only by updateCrashData.
        return map[pkgName] ?: GameCrashBean(pkgName, System.currentTimeMillis())
    }

    private fun getCrashMap(): HashMap<String, GameCrashBean> {
        val data = GameCrashStore.INSTANCE.getLegacyCrashData()
        var collection = HashMap<String, GameCrashBean>()
        // A null or empty legacy string yields an empty map. Otherwise the type token makes Gson
        // build GameCrashBean values.
        if (!TextUtils.isEmpty(data)) {
            collection = gson.fromJson(data, type)
        }
        return collection
    }


}
