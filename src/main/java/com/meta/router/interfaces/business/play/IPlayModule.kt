package com.meta.router.interfaces.business.play

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import java.io.File

/**
 * Games: installed in the virtual-app engine or on the system, their launch, update check and crash
 * watch, and the usage-access permission.
 */
interface IPlayModule : IProvider {
    fun checkCanDirectInstallSystem(info: MetaAppInfo?, residBean: ResIdBean?, isUpdate: Boolean): Boolean

    fun checkSystemInstallDownloadPermission(
        info: MetaAppInfo?, priority: Int, showProgress: Boolean, residBean: ResIdBean?, currentProgress: Long, isUpdate: Boolean
    ): Boolean

    fun getAppUsageByPackage(context: Context, pkgName: String, beginTime: Long, endTime: Long): Long

    fun getAppVersionCode(pkgName: String?): Long

    fun getSystemInstallAppFile(pkgName: String): File

    fun getUnpackingAppFile(fileName: String): File

    fun hasAppUsagePermission(context: Context?): Boolean

    fun installSystemApp(apkFile: File, pkgName: String?, context: Context? = null, versionCode: Long = 0)

    fun isInnerInstalled(pkgName: String?): Boolean

    fun isInstall(pkgName: String?, isVirtual: Boolean): Boolean

    fun isSubscribeUpdateEnabled(): Boolean

    fun isSystemInstallEnabled(): Boolean

    fun isSystemInstalled(pkgName: String?): Boolean

    /** Launches the game; the callback tells whether it started. */
    fun launchApp(context: Context?, pkgName: String?, residBean: ResIdBean?, isVirtual: Boolean, callback: ((Boolean) -> Unit)? = null)

    fun launchSystemApp(pkgName: String?)

    fun needUpdate(info: MetaAppInfo?): Boolean

    fun registerGameCrashObserver(observer: IGameCrash)

    fun requestAppUsagePermission(activity: Activity, requestCode: Int)

    fun sendAppUsageIfNeed(context: Context?)

    fun sendBroadcast(intent: Intent)

    fun uninstallSystemApp(pkgName: String?)

    fun onCreate() {}

    fun onDestroy() {}

    override fun init(context: Context?) {}

    /** A launched game's record: when it started, and whether its screen came up and was left. */
    data class GameCrashData(
        var pkgName: String = "",
        var startTime: Long = 0,
        var isOnResume: Boolean = false,
        var isOnPause: Boolean = false,
        var crashTime: Long = 0
    )

    /** Told of each game that ended without leaving its screen. */
    interface IGameCrash {
        fun onGameCrash(pkgName: String, crashData: GameCrashData)
    }

    /** An IGameCrash that may take the crash as the time the game lived. */
    interface IGameCrashImpl : IGameCrash {
        override fun onGameCrash(pkgName: String, crashData: GameCrashData) {
            onGameCrash(pkgName, crashData.crashTime - crashData.startTime)
        }

        fun onGameCrash(pkgName: String, survivalTime: Long) {}
    }
}
