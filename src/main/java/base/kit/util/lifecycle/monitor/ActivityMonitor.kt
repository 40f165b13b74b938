package base.kit.util.lifecycle.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when an activity of the application resumes, with the screen's name.
 */
object ActivityMonitor {
    private var application: Application? = null
    private val resumedListeners = CopyOnWriteArrayList<(Activity, String) -> Unit>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            val actName = (activity as? BaseKtActivity)?.getActName() ?: activity.javaClass.simpleName
            resumedListeners.forEach { it(activity, actName) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Listeners belong to the application they were added under. */
    fun addActivityResumedListener(listener: (Activity, String) -> Unit) {
        if (application !== LibApp.application) {
            application = LibApp.application
            resumedListeners.clear()
            LibApp.application.registerActivityLifecycleCallbacks(callbacks)
        }
        resumedListeners.add(listener)
    }
}
