/*
 * Relaunches a stored game package when the user comes back to the app's own screens after an
 * in-game share. registerLifecycle saves the package and hooks an app-wide resume callback. Each
 * resume of a BaseKtActivity other than InGameShareActivity is checked against the ignoring flag.
 * A relaunch also unregisters the callback and clears the package, so each registration relaunches
 * at most once.
 */
package app.ingame

import android.app.Activity
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.p4n.trace.L
import com.meta.share.ingame.InGameShareActivity
import com.meta.share.ingame.inside.InGameShareHelper

object InGameShareLifecycleManager {
    /**
     * Starts true only once per process, and registering does not reset it, so later rounds need
     * setIgnoring(true) to skip a resume.
     */
    private var ignoring = true
    private var targetPackage: String? = null

    private val lifecycleCallbacks = object : LifecycleCallbacks {
        override fun onActivityResumed(activity: Activity?) {
            L.d("devname-InGameShareLifecycleManager", "onActivityResumed activity:$activity isIgnore:$ignoring")
            if (activity is BaseKtActivity && activity !is InGameShareActivity) {
                // Guards against resumes that arrive after unregisterLifecycle has cleared the
                // package.
                if (targetPackage == null) return
                // A resume while ignoring only clears the flag; the next one relaunches the game
                if (ignoring) {
                    ignoring = false
                } else {
                    InGameShareHelper.relaunchGame(targetPackage)
                    InGameShareLifecycleManager.unregisterLifecycle()
                }
            }
        }
    }


    fun setIgnoring(value: Boolean) {
        ignoring = value
        L.d("devname-InGameShareLifecycleManager", "setIgnore isIgnore:$ignoring")
    }

    fun registerLifecycle(pkgname: String) {
        L.d("devname-InGameShareLifecycleManager", "registerLife pkgname:$pkgname")
        this.targetPackage = pkgname
        LibApp.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun unregisterLifecycle() {
        L.d("devname-InGameShareLifecycleManager", "unregisterLife")
        targetPackage = null
        LibApp.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
