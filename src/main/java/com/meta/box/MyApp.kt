/*
 * Starts the app process. It records the process start time as early as it can, then starts the
 * router, the background load of the remote switches and the ad SDK. After that it runs, through
 * reflection, the @ActivityDelegate and @Initialize methods of the listed classes. It also wraps
 * every lifecycle callback registered from outside, so that host callbacks skip screens whose
 * declared process differs from the app's, while the delegates run only for those screens.
 */
package com.meta.box

import com.meta.user.workspace.autoclear.SpaceUtil
import android.app.Activity
import android.app.Application
import android.content.Context
import app.vest.PermissionActivityCloser
import app.module.home.jerry.JerryAdManager
import com.meta.web.util.ZalreLiaUtil
import shared.core.game.install.SystemInstallUtil
import com.meta.analytics.libra.ToggleControl
import com.meta.analyticsfunc.TEAInit
import com.meta.common.base.LibApp
import com.meta.nps.NPSUtil
import com.meta.loader.HotfixInit
import com.meta.webhotfix.WebHotfixInit
import com.meta.realname.RealNameInit
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.play.PlayGameImpl
import com.meta.play.crash.GameCrashObserveController
import com.meta.play.crash.analytics.GameCrashAnalytics
import com.meta.play.crash.analytics.GameCrashAnalyticsLegacy
import com.meta.play.crash.launch.GameCrashLaunchAgain
import com.meta.rating.RatingGameManager
import com.meta.youthslimit.UseTimeHelper
import com.meta.vest.VestGameHelper
import com.meta.youthslimit.WelveLorHelper
import core.router.api.launcher.ArouterHelper
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's Application: records when the process started, for the boot-time report, and sets up the
 * router, the remote switches, the ad SDK and the code that the startup annotations mark.
 */
class MyApp : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so getInstance and the start time are available
        // to anything in onCreate.
        instance = this
        appStartTime = System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()
        LibApp.application = this
        ArouterHelper.init(this)
        // refresh makes a blocking network call, so it runs on its own thread. Until it finishes,
        // ToggleControl.getValue returns the callers' defaults.
        Thread { ToggleControl.refresh() }.start()
        JerryAdManager.getInstance().init(this)
        JerryAdManager.getInstance().initPackage(packageName)
        // The delegate callback is registered before the initializers run, and it is registered
        // through super, so the host filter below never wraps it.
        runActivityDelegates()
        runInitializers()
        PermissionActivityCloser.register(this)
        VestGameHelper.prepare(this)
    }

    /** Runs the @Initialize methods of this (host) process, higher priority first; async ones on a thread. */
    private fun runInitializers() {
        // invoke(null) needs static methods (in a Kotlin object, @JvmStatic) with no parameters.
        // Methods tagged for other processes are skipped, and equal priorities keep the list's
        // order because the sort is stable. An exception from a synchronous method propagates out
        // of onCreate. Async methods each get their own thread, so they have no order relative to
        // the rest.
        INITIALIZERS.flatMap { it.declaredMethods.toList() }
            .mapNotNull { method -> method.getAnnotation(Initialize::class.java)?.let { method to it } }
            .filter { it.second.process == ProcessType.H }
            .sortedByDescending { it.second.priority }
            .forEach { (method, tag) ->
                if (tag.async) Thread({ method.invoke(null) }, "initialize-${method.name}").start() else method.invoke(null)
            }
    }

    /**
     * The MetaCore stand-in runs the games' screens in this process, though they belong to the game
     * process (":game"): this process's lifecycle callbacks don't see them, and their @ActivityDelegate
     * hooks run for them, as in the game process.
     */
    private fun isGameScreen(activity: Activity) =
        packageManager.getActivityInfo(activity.componentName, 0).processName != applicationInfo.processName

    /**
     * Maps each caller's callback to its filtering wrapper, so unregistering finds the exact
     * object that was given to super. A second registration of the same callback reuses its
     * wrapper.
     */
    private val hostCallbacks = ConcurrentHashMap<ActivityLifecycleCallbacks, ActivityLifecycleCallbacks>()

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(hostCallbacks.getOrPut(callback) {
            // The wrapper forwards an event only for screens of the app's own process. It queries
            // the package manager on each event.
            lifecycleCallbacks { method, activity, args -> if (!isGameScreen(activity)) method.invoke(callback, *args) }
        })
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // A callback that was never registered through this override is ignored.
        hostCallbacks.remove(callback)?.let { super.unregisterActivityLifecycleCallbacks(it) }
    }

    private fun runActivityDelegates() {
        // Only these three lifecycle events reach the delegates. Started, stopped, saved-state and
        // destroyed events are ignored.
        val timings = mapOf(
            "onActivityCreated" to ActivityTiming.CREATE,
            "onActivityResumed" to ActivityTiming.RESUME,
            "onActivityPaused" to ActivityTiming.PAUSE
        )
        val delegates = ACTIVITY_DELEGATES.flatMap { it.declaredMethods.toList() }
            .mapNotNull { method -> method.getAnnotation(ActivityDelegate::class.java)?.let { method to it.timing } }
        super.registerActivityLifecycleCallbacks(lifecycleCallbacks { method, activity, _ ->
            val timing = timings[method.name]
            if (timing != null && isGameScreen(activity)) {
                // Each delegate is invoked statically with the activity as its only argument, in
                // the order of ACTIVITY_DELEGATES and then of declaredMethods.
                delegates.filter { it.second == timing }.forEach { it.first.invoke(null, activity) }
            }
        })
    }

    /** Callbacks whose every method (all take the activity first) goes to the handler. */
    private fun lifecycleCallbacks(handler: (Method, Activity, Array<Any?>) -> Unit) = Proxy.newProxyInstance(
        classLoader, arrayOf(ActivityLifecycleCallbacks::class.java)
    ) { self, method, args ->
        when (method.name) {
            "equals" -> self === args[0]
            "hashCode" -> System.identityHashCode(self)
            "toString" -> "ActivityLifecycleCallbacks@" + System.identityHashCode(self)
            else -> handler(method, args[0] as Activity, args)
        }
    } as ActivityLifecycleCallbacks

    /**
     * equals, hashCode and toString are answered by identity so the proxy can serve as a map key
     * and be found again by unregister. Every other method casts args[0] to Activity.
     */
    companion object {
        /** The classes whose @Initialize methods run at start. */
        private val INITIALIZERS = listOf<Class<*>>(
            WelveLorHelper::class.java, GameCrashObserveController::class.java, GameCrashAnalytics::class.java,
            GameCrashAnalyticsLegacy::class.java, GameCrashLaunchAgain::class.java, RatingGameManager::class.java,
            RealNameInit::class.java, NPSUtil::class.java, TEAInit::class.java, SpaceUtil::class.java,
            WebHotfixInit::class.java, HotfixInit::class.java, ZalreLiaUtil::class.java, SystemInstallUtil::class.java
        )

        /** The classes whose @ActivityDelegate methods run for the screens of the game process. */
        private val ACTIVITY_DELEGATES = listOf<Class<*>>(
            UseTimeHelper::class.java, GameCrashObserveController::class.java, GameCrashAnalyticsLegacy::class.java,
            GameCrashLaunchAgain::class.java, RatingGameManager::class.java, NPSUtil::class.java, PlayGameImpl::class.java
        )

        /**
         * Calling getInstance before attachBaseContext throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: MyApp
        private var appStartTime = 0L

        @JvmStatic
        fun getInstance(): MyApp = instance

        @JvmStatic
        fun getAppStartTime(): Long = appStartTime

        /**
         * setAppStartTime replaces the time recorded in attachBaseContext, and the boot-time
         * report reads whichever was set last.
         */
        @JvmStatic
        fun setAppStartTime(time: Long) {
            appStartTime = time
        }
    }
}
