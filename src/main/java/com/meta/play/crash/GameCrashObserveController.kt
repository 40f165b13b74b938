/*
 * Reports games that crashed to the registered observers, with GameCrashHelper keeping the record.
 * The game screens' pause and resume delegates mark and clear a package in that record. A
 * lifecycle callback, set up at initialization, asks GameCrashHelper for crashes each time an
 * activity resumes and passes each crash's data to all observers. onStartGame only forwards to
 * GameCrashHelper.
 */
package com.meta.play.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meta.common.base.LibApp
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.router.interfaces.business.play.IPlayModule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches launched games for crashes (GameCrashHelper's records): a game's screens mark its record in
 * the game process, and when the app's own screen comes back each game that never left its screen is
 * handed to the observers as a crash.
 */
object GameCrashObserveController {
    /**
     * Copy-on-write, so the loop in onActivityResumed walks a snapshot and is not disturbed by a
     * registration from another thread or from inside a callback.
     */
    private val observers = CopyOnWriteArrayList<IPlayModule.IGameCrash>()

    fun registerObserver(observer: IPlayModule.IGameCrash) {
        // Adding the same observer twice is ignored, so it gets each crash once.
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun onStartGame(pkgName: String) {
        GameCrashHelper.onStartGame(pkgName)
    }

    @Initialize(process = ProcessType.H, priority = 9999)
    @JvmStatic
    fun initCrashCheck() {
        LibApp.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Runs on every resumed activity of this process, not only one screen; each crash
                // found reaches every observer, with its package as the first argument.
                GameCrashHelper.checkCrash { data -> observers.forEach { it.onGameCrash(data.pkgName, data) } }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @ActivityDelegate(timing = ActivityTiming.RESUME)
    @JvmStatic
    fun onGameResume(activity: Activity) {
        GameCrashHelper.clearOnPause(activity.packageName)
    }

    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    @JvmStatic
    fun onGamePause(activity: Activity) {
        // Uses activity.packageName as the key, the same key onGameResume passes to clearOnPause.
        GameCrashHelper.markOnPause(activity.packageName)
    }
}
