package core.common.platform.lifecycle.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when a screen of the app resumes (screen, name) and pauses (screen, name, time
 * shown in ms, extra values).
 */
object ActivityCallbacks {
    private var application: Application? = null
    private val resumed = CopyOnWriteArrayList<(AppCompatActivity, String) -> Unit>()
    private val paused = CopyOnWriteArrayList<(AppCompatActivity, String, Long, Map<String, String>) -> Unit>()
    private val resumeTimes = HashMap<Activity, Long>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumeTimes[activity] = SystemClock.elapsedRealtime()
            if (activity is AppCompatActivity) resumed.forEach { it(activity, nameOf(activity)) }
        }

        override fun onActivityPaused(activity: Activity) {
            val duration = SystemClock.elapsedRealtime() - (resumeTimes.remove(activity) ?: SystemClock.elapsedRealtime())
            if (activity is AppCompatActivity) paused.forEach { it(activity, nameOf(activity), duration, emptyMap()) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun nameOf(activity: Activity) = (activity as? BaseKtActivity)?.getActName() ?: activity.javaClass.simpleName

    /** Listeners belong to the application they were added under. */
    private fun attach() {
        if (application !== LibApp.application) {
            application = LibApp.application
            resumed.clear()
            paused.clear()
            LibApp.application.registerActivityLifecycleCallbacks(callbacks)
        }
    }

    @JvmStatic
    fun register(onResumed: (AppCompatActivity, String) -> Unit) {
        attach()
        resumed.addIfAbsent(onResumed)
    }

    @JvmStatic
    fun register(onPaused: (AppCompatActivity, String, Long, Map<String, String>) -> Unit) {
        attach()
        paused.addIfAbsent(onPaused)
    }
}
