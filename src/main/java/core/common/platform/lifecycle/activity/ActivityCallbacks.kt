package core.common.platform.lifecycle.activity

import androidx.appcompat.app.AppCompatActivity
import base.kit.util.lifecycle.monitor.ActivityMonitor

/**
 * Tells listeners when a screen of the app resumes (screen, name) and pauses (screen, name, time
 * shown in ms, extra values), through ActivityMonitor.
 */
object ActivityCallbacks {
    @JvmStatic
    fun register(onResumed: (AppCompatActivity, String) -> Unit) {
        ActivityMonitor.addActivityResumedListener { activity, name ->
            if (activity is AppCompatActivity) onResumed(activity, name)
        }
    }

    @JvmStatic
    fun register(onPaused: (AppCompatActivity, String, Long, Map<String, String>) -> Unit) {
        ActivityMonitor.addActivityPausedListener { activity, name, duration ->
            if (activity is AppCompatActivity) onPaused(activity, name, duration, emptyMap())
        }
    }
}
