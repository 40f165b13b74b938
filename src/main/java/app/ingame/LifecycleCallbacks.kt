/*
 * Gives empty bodies to the activity lifecycle callbacks other than onActivityResumed, so an
 * implementation such as the one in InGameShareLifecycleManager writes only its resume handler.
 */
package app.ingame

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity?) = Unit

    override fun onActivityPaused(activity: Activity?) = Unit

    override fun onActivityStopped(activity: Activity?) = Unit

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity?) = Unit
}
