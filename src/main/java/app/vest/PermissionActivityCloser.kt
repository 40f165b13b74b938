/*
 * Finishes one specific activity class as soon as it is created, by listening to lifecycle
 * callbacks for the whole application; only onActivityCreated does anything.
 */
package app.vest

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * RequestPermissionsActivity 一创建就直接关掉
 * */
object PermissionActivityCloser : Application.ActivityLifecycleCallbacks {
    /**
     * Must be called before that activity is created, because only creations after registration
     * are seen.
     */
    fun register(app: Application){
        app.registerActivityLifecycleCallbacks(PermissionActivityCloser)
    }
    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        activity?.let {
            // Exact match on the runtime class name, so subclasses are not finished.
            if (it.javaClass.name == "meta.core.client.stub.RequestPermissionsActivity") {
                it.finish()
            }
        }
    }
    override fun onActivityStarted(activity: Activity?) {}
    override fun onActivityResumed(activity: Activity?) {}
    override fun onActivityPaused(activity: Activity?) {}
    override fun onActivityStopped(activity: Activity?) {}
    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity?) {}
}
