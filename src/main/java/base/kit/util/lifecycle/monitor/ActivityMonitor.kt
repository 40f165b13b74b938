/*
 * Registers one set of lifecycle callbacks on LibApp's application when the first listener is
 * added, then fans resume and pause events out to the listener lists. A resume stores an
 * elapsedRealtime stamp for the activity, and the pause removes it and passes the difference.
 * Screen names come from BaseKtActivity.getActName, or else the class's simple name.
 */
package base.kit.util.lifecycle.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when an activity of the application resumes, with the screen's name, and when it
 * pauses, with the time in ms it was shown.
 */
object ActivityMonitor {
    private var application: Application? = null
    /**
     * Copy-on-write lists iterate over a snapshot, so adding a listener during a callback does not
     * disturb the loop.
     */
    private val resumedListeners = CopyOnWriteArrayList<(Activity, String) -> Unit>()
    private val pausedListeners = CopyOnWriteArrayList<(Activity, String, Long) -> Unit>()
    /**
     * Holds an entry from each activity's resume until its pause removes it.
     */
    private val resumeTimes = HashMap<Activity, Long>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumeTimes[activity] = SystemClock.elapsedRealtime()
            resumedListeners.forEach { it(activity, nameOf(activity)) }
        }

        override fun onActivityPaused(activity: Activity) {
            val now = SystemClock.elapsedRealtime()
            // With no resume stamp the duration is now minus now, 0. For example, a resume at
            // 10000 ms and a pause at 12500 ms give 2500.
            val duration = now - (resumeTimes.remove(activity) ?: now)
            pausedListeners.forEach { it(activity, nameOf(activity), duration) }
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
        // Identity check: a first or different application clears every listener added so far and
        // registers the callbacks on it.
        if (application !== LibApp.application) {
            application = LibApp.application
            resumedListeners.clear()
            pausedListeners.clear()
            LibApp.application.registerActivityLifecycleCallbacks(callbacks)
        }
    }

    fun addActivityResumedListener(listener: (Activity, String) -> Unit) {
        // attach runs before the add, so a listener added after an application change is not
        // cleared right away.
        attach()
        resumedListeners.add(listener)
    }

    fun addActivityPausedListener(listener: (Activity, String, Long) -> Unit) {
        attach()
        pausedListeners.add(listener)
    }
}
