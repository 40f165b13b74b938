package app.module.sdk.jerry.launch

import android.app.Activity

/**
 * Stand-in for the Jerry ad SDK's registry of the app packages that may show its ads (see JerryApi):
 * a package is valid once registered; no keys are issued here, so none verifies.
 */
object AppPackageHelper {
    private val packages = HashMap<String, Int>()

    fun register(appPackage: String, appId: Int) {
        packages[appPackage] = appId
    }

    fun isValid(appPackage: String) = packages.containsKey(appPackage)

    fun verifyKey(appPackage: String, appKey: String) = false

    /** Starts the package's launcher activity. */
    fun launch(activity: Activity, appPackage: String, listener: LaunchListener?) {
        val intent = activity.packageManager.getLaunchIntentForPackage(appPackage)
        if (intent == null) {
            listener?.onLaunchFailed("not installed")
        } else {
            activity.startActivity(intent)
            listener?.onLaunched()
        }
    }

    interface LaunchListener {
        fun onLaunched()
        fun onLaunchFailed(message: String?)
    }
}
