package com.meta.realname

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import base.kit.util.lifecycle.monitor.ActivityMonitor
import com.meta.common.base.LibApp
import com.meta.common.intercept.InterceptController
import com.meta.lock.controller.LockController
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.pojos.LockListBean.LockData
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.realname.IRealNameModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The real-name check that each game launch passes, and the actions of its dialogs: quit the game, sign
 * in, verify.
 */
object RealNameInit {
    private const val KEY_LOCK_REAL_NAME = "key_lock_real_name"

    private var resumed: WeakReference<Activity>? = null
    private var registered = false

    /** The screen the check's dialogs open from: the app's resumed one. */
    private val context: Context
        get() = resumed?.get() ?: LibApp.context

    @JvmStatic
    @Initialize(process = ProcessType.H, priority = 1000, async = false)
    fun init() {
        ActivityMonitor.addActivityResumedListener { activity, _ -> resumed = WeakReference(activity) }
        if (registered) return
        registered = true
        InterceptController.register { pkgName, _, result -> check(pkgName, result) }
    }

    /** Stops the launch with the sign-in, verify or play-time dialog when the rules don't let the game be played. */
    private fun check(pkgName: String, result: (Boolean) -> Unit) {
        val module = ModulesMgr.get(IRealNameModule::class.java)
        if (module.isNeedIgnored(pkgName)) return result(false)
        module.getSinglePkgCondition(pkgName) { lockData ->
            module.getRemainderPlayGame(lockData?.results?.firstOrNull(), pkgName) { bean ->
                // The launch goes on, or stops, on the main thread, as it began.
                Handler(Looper.getMainLooper()).post {
                    if (bean == null || bean.canPlayGame) return@post result(false)
                    when (bean.canNotPlayReason) {
                        1 -> module.showLoginDialogActivity(context, pkgName)
                        2 -> module.showRealNameDialogActivity(context, pkgName)
                        else -> module.showPlayTimeLimitActivity(context, bean, pkgName)
                    }
                    result(true)
                }
            }
        }
    }

    /** The real-name lock's conditions for the game. */
    fun getRealNameCondition(gamePkg: String, callback: (LockData?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            callback(LockController.getLockData(KEY_LOCK_REAL_NAME))
        }
    }

    fun quitGame(pkgName: String?) {
        pkgName?.let { ModulesMgr.get(IRealNameModule::class.java).killGame(it) }
    }

    fun toLogin(pkgName: String?) {
        ModulesMgr.get(ILoginModule::class.java).gotoLogin(context, pkgName)
    }

    fun toRealName(from: Int, pkgName: String) {
        ModulesMgr.get(IRealNameModule::class.java).gotoRealNameActivity(context, from, pkgName, null)
    }
}
