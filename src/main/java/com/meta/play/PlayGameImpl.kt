/*
 * Routes game install, launch, update and usage requests either to the in-app virtual container
 * (MetaCore) or to the device's own package manager, depending on whether the app is virtual and
 * whether GameToggles enables system install. Install checks, launches and update checks ask the
 * container first, and fall back to system-installed packages only for non-virtual apps with the
 * toggle on. A launch posts an open-game event, checks super-recommend reporting and passes an
 * interception gate before starting the container activity, then records the play in the local
 * database on an IO coroutine. Static resume and pause hooks keep per-package resume times and add
 * each resumed span to the stored play time.
 */
package com.meta.play

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.analyticsfunc.helper.LaunchAnalyticsHelper
import com.meta.common.base.LibApp
import com.meta.common.intercept.InterceptController
import com.meta.common.record.ResIdBean
import com.meta.common.room.MetaDBHelper
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.ToastUtil
import com.meta.lock.controller.LockController
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.trace.L
import com.meta.play.crash.GameCrashObserveController
import com.meta.play.crash.analytics.GameCrashAnalyticsLegacy
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnOpenGameEvent
import com.meta.router.getImpl
import com.meta.router.interfaces.base.analytics.CpaModule
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.investigation.IInvestigationModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule
import core.client.MActivityManager
import core.client.MetaCore
import core.export.direct.ApkParser
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import events.bus.core.AppEventBus
import shared.core.analytics.event.AnalyticsEvents
import event.game.GameCrashStore
import event.game.GameToggles
import shared.core.game.install.SystemInstallUtil
import shared.core.game.usage.AppUsageHelper
import shared.core.task.BroadcastHelper

@Route(path = "/play/module", name = "安装app以及相关操作")
class PlayGameImpl : IPlayModule {

    /**
     * Cached super-recommend package and game id; null means not yet read from ChannelUtil, and an
     * empty value never matches in reportSuperRecommendTarget.
     */
    @JvmField
    var superRecommendGamePkg: String? = null
    @JvmField
    var superRecommendGameId: String? = null

    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Returns true when the request was handled here (storage permission missing, or a finished
     * file handed to the installer) and false when the caller should continue. Virtual apps and a
     * disabled toggle always give false.
     */
    override fun checkCanDirectInstallSystem(
        info: MetaAppInfo?,
        residBean: ResIdBean?,
        isUpdate: Boolean
    ): Boolean {
        if (info == null) {
            return false
        }
        if (!info.isVirtual() && ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()) {
            val downloadModule = ModulesMgr.get(IDownloadModule::class.java)
            // Scales the download value by maxProgress / 100; for example 40 with maxProgress 1000
            // gives 400.
            val progress =
                downloadModule.getDownloadFloat(info.packageName) * downloadModule.maxProgress / 100
            val canDownload = checkSystemInstallDownloadPermission(
                info = info,
                priority = 1,
                showProgress = true,
                residBean = residBean,
                currentProgress = progress.toLong(),
                isUpdate
            )
            // A failed permission check still returns true, so the caller treats the request as
            // handled and does not continue.
            if (!canDownload) {
                L.d("norvel_install", "没有存储权限")
                return true
            }
            // Updates use the downloaded update file from the download module, and fresh installs
            // use the system-install file for the package.
            val installFile = if (isUpdate) {
                ModulesMgr.get(IDownloadModule::class.java).getUpdateFile(info, false)
            } else {
                getSystemInstallAppFile(info.packageName)
            }
            // A missing or zero-length file falls through to false, leaving the caller to start or
            // resume the download.
            if (installFile.exists() && installFile.length() > 0) {
                L.d("norvel_install", "已经下载完毕-去安装")
                installSystemApp(installFile, info.packageName)
                return true
            }

        }
        return false
    }

    override fun checkSystemInstallDownloadPermission(
        info: MetaAppInfo?,
        priority: Int,
        showProgress: Boolean,
        residBean: ResIdBean?,
        currentProgress: Long,
        isUpdate: Boolean
    ): Boolean {
        val result = SystemInstallUtil.checkDownloadPermission(
            info,
            priority,
            showProgress,
            residBean,
            currentProgress,
            isUpdate
        )
        L.d("norvel_install", "checkSystemInstallDownloadPermission", result)
        return result
    }

    override fun getAppUsageByPackage(
        context: Context,
        pkgName: String,
        beginTime: Long,
        endTime: Long
    ): Long {
        // A null usage result counts as zero time.
        return AppUsageHelper.getAppUsage(context, pkgName, beginTime, endTime)?.totalTime ?: 0
    }

    /**
     * The container copy is read from <dataDir>/virtual/data/app/<pkg>/base.apk, so for "a.b" it
     * parses .../virtual/data/app/a.b/base.apk. The container check comes first, so if both copies
     * exist the container version wins. Any parse or lookup failure gives 0.
     */
    override fun getAppVersionCode(pkgName: String?): Long {
        if (pkgName.isNullOrEmpty()) {
            return 0
        }
        return if (isInnerInstalled(pkgName)) {
            val moniDir = LibApp.context.applicationInfo.dataDir.let {
                File(it, "virtual")
            }
            val appDir = File(moniDir, "data/app")
            val baseApkFile = File(appDir, "$pkgName/base.apk")
            if (baseApkFile.exists()) {
                runCatching {
                    getApkVersionByFile(baseApkFile)
                }.getOrDefault(0)
            } else {
                0
            }
        } else if (isSystemInstalled(pkgName)) {
            runCatching {
                getApkVersionByPkgName(pkgName)
            }.getOrDefault(0)
        } else {
            0
        }
    }

    override fun getSystemInstallAppFile(pkgName: String): File {
        return SystemInstallUtil.getInstallFile(pkgName)
    }

    override fun getUnpackingAppFile(fileName: String): File {
        return SystemInstallUtil.getUnpackingFile(fileName)
    }

    override fun hasAppUsagePermission(context: Context?): Boolean {
        return AppUsageHelper.hasPermission(context)
    }

    override fun installSystemApp(
        apkFile: File,
        pkgName: String?,
        context: Context?,
        versionCode: Long
    ) {
        SystemInstallUtil.installApp(apkFile, pkgName, context, versionCode)

    }

    /**
     * Any exception from MetaCore counts as not installed.
     */
    override fun isInnerInstalled(pkgName: String?): Boolean {
        return runCatching {
            MetaCore.get().isAppInstalled(pkgName)
        }.getOrDefault(false)
    }

    /**
     * A container install returns true whatever isVirtual says; the system package manager is
     * consulted only for non-virtual apps with the toggle on.
     */
    override fun isInstall(pkgName: String?, isVirtual: Boolean): Boolean {
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        val innerInstalled = try {
            MetaCore.get().isAppInstalled(pkgName)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
        if (innerInstalled) {
            L.d("norvel_install", "内部安装了", pkgName)
            return true
        }

        if (!isVirtual && GameToggles.isSystemInstallAppEnabled()) {
            val outsideInstalled = isSystemInstalled(pkgName)
            L.d("norvel_install", "外部安装=${outsideInstalled}", pkgName)
            return outsideInstalled
        }
        L.d("norvel_install", "内部没有安装了", pkgName)
        // innerInstalled is always false here, so this returns false.
        return innerInstalled
    }

    override fun isSubscribeUpdateEnabled(): Boolean {
        return GameToggles.isSubscribeOrUpdateEnabled()
    }

    override fun isSystemInstallEnabled(): Boolean {
        return GameToggles.isSystemInstallAppEnabled()
    }

    override fun isSystemInstalled(pkgName: String?): Boolean {
        return SystemInstallUtil.isInstalled(pkgName)
    }

    /**
     * Reports the result through callback: false for an empty package name, an interception, a
     * package missing from the container, or any exception. True is reported only when the
     * activity start returns 0, or when the system launch path is taken.
     */
    override fun launchApp(
        context: Context?,
        pkgName: String?,
        residBean: ResIdBean?,
        isVirtual: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        if (pkgName.isNullOrEmpty()) {
            callback?.invoke(false)
            return
        }
        // The event and the super-recommend report are sent before any install check, so they also
        // go out for launches that later fail.
        AppEventBus.get().post(OnOpenGameEvent(pkgName))
        reportSuperRecommendTarget(pkgName, residBean?.gameId)
        // Non-virtual apps missing from the container go straight to the system launch and skip
        // the interception gate.
        if (!isVirtual && GameToggles.isSystemInstallAppEnabled()) {
            val innerNotInstalled = !try {
                MetaCore.get().isAppInstalled(pkgName)
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
            if (innerNotInstalled) {
                launchOutsideApp(pkgName, callback)
                return
            }
        }
        InterceptController.onPlayGameEventHandle(pkgName, residBean) { intercept ->
            try {
                //需要拦截不要启动游戏
                if (intercept) {
                    callback?.invoke(false)
                    return@onPlayGameEventHandle
                }
                if (MetaCore.get().isAppInstalled(pkgName)) {
                    //内部安装了
                    val launchIntent = MetaCore.get().getLaunchIntent(pkgName, 0)
                    // Stores the ResIdBean as JSON in GameCrashStore under prefix + "show" +
                    // package name before the activity starts.
                    GameCrashStore.INSTANCE.putString(
                        ResIdBean.prefix() + "show" + pkgName,
                        Gson().toJson(residBean)
                    )
                    GameCrashObserveController.onStartGame(pkgName)
                    // Read before startActivity, so the launch report gets the active state from
                    // before this launch.
                    val oldActive = MetaCore.get().isAppActive(pkgName)
                    val startActivity = MActivityManager.get().startActivity(launchIntent, 0)
                    LockController.onGameStart()
                    LaunchAnalyticsHelper.report(pkgName, oldActive, residBean)
                    GameCrashAnalyticsLegacy.onStartGame(pkgName)
                    ModulesMgr.get(IRatingModule::class.java).startRating(pkgName)
                    // The database update is fire-and-forget; callback is invoked without waiting
                    // for it. It also records whether study mode was on at launch time.
                    GlobalScope.launch(Dispatchers.IO) {
                        val gameInfo = MetaDBHelper.getMetaAppInfoDao()
                            .getMetaAppInfoByPkg(pkgName)
                        if (gameInfo != null) {
                            gameInfo.isMyPlayed = true
                            gameInfo.playCount++
                            gameInfo.updateTimestamp = System.currentTimeMillis()
                            gameInfo.isStudyModel =
                                ModulesMgr.get(IStudyModule::class.java).isStudyModel()
                            MetaDBHelper.getMetaAppInfoDao().updateItem(gameInfo)
                        }
                    }
                    callback?.invoke(startActivity == 0)
                    return@onPlayGameEventHandle
                }
                callback?.invoke(false)
            } catch (e: Throwable) {
                ToastUtil.showShort("游戏还没准备好, 请稍后再试")
                e.printStackTrace()
                callback?.invoke(false)
            }
        }
    }


    override fun launchSystemApp(pkgName: String?) {
        SystemInstallUtil.launchApp(LibApp.context, pkgName)
    }

    /**
     * The toggle is checked first, so with it off nothing is compared. An empty or null package
     * name also gives false.
     */
    override fun needUpdate(info: MetaAppInfo?): Boolean {

        if (!GameToggles.isSubscribeOrUpdateEnabled()) {
            L.d("norvel_gamedetail", "needUpdate", "开关关闭")
            return false
        }

        val pkgName = info?.packageName
        if (pkgName.isNullOrEmpty()) {
            L.d("norvel_gamedetail", "needUpdate", "pkgName is empty")
            return false
        }
        if (isInnerInstalled(pkgName)) {
            // A container install needs an update only when the local APK hash matches neither
            // SHA1 field. If it equals caCentralDirectorySHA1 but not centralDirectorySHA1, no
            // update is needed.
            val localApkHash = ApkParser.getApkHash(pkgName)
            val needUpdate = localApkHash != info?.centralDirectorySHA1
                    && localApkHash != info?.caCentralDirectorySHA1
            L.d(
                "norvel_gamedetail", "needUpdate $needUpdate localApkHash:$localApkHash " +
                        "centralDirectorySHA1:${info?.centralDirectorySHA1} " +
                        "caCentralDirectorySHA1:${info?.caCentralDirectorySHA1}"
            )
            return needUpdate
        }
        // For system installs the server version must be positive and above the installed one. For
        // example, 120 against an installed 118 gives true, and 0 always gives false. An
        // unreadable installed version returns 0, so any positive server version then counts as an
        // update.
        if (info?.isVirtual() == false && GameToggles.isSystemInstallAppEnabled()
            && isSystemInstalled(pkgName)
        ) {
            val versionCode = info.appVersionCode
            val outsideNeedUpdate = versionCode > 0 && versionCode > getAppVersionCode(pkgName)
            L.d("norvel_gamedetail", "needUpdate", outsideNeedUpdate)
            return outsideNeedUpdate
        }
        return false
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun registerGameCrashObserver(observer: IPlayModule.IGameCrash) {
        GameCrashObserveController.registerObserver(observer)
    }

    override fun requestAppUsagePermission(activity: Activity, requestCode: Int) {
        AppUsageHelper.requestPermission(activity, requestCode)

    }

    /**
     * Exceptions are reported to analytics with their message instead of reaching the caller;
     * Errors are not caught.
     */
    override fun sendAppUsageIfNeed(context: Context?) {
        try {
            AppUsageHelper.sendUsage(context)
        } catch (e: Exception) {
            Analytics.kind(AnalyticsEvents.appUsageError())
                .put("message", e.message)
                .send()
        }
    }

    /**
     * The broadcast is sent from the context given to BroadcastHelper.dispatch, so its timing and
     * thread are set by that helper.
     */
    override fun sendBroadcast(intent: Intent) {
        BroadcastHelper.dispatch {
            LibApp.context.sendBroadcast(intent)
        }
    }

    override fun uninstallSystemApp(pkgName: String?) {
        SystemInstallUtil.uninstallApp(pkgName)
    }

    /**
     * target is compared with the super-recommend package and second with the game id. Either
     * non-empty match fires the events; with package "x" configured, a target of "x" matches
     * whatever the id is. The tracking event is always set on a match, and the CPA event only when
     * investigation toggle V3 is off.
     */
    fun reportSuperRecommendTarget(target: String?, second: String?) {
        L.d("norvel_play", "target", target, second)
        if (target.isNullOrEmpty() && second.isNullOrEmpty()) {
            return
        }
        // Loaded once with "" as the default. A non-null result is never re-read, so later channel
        // changes are not picked up.
        if (superRecommendGameId == null) {
            superRecommendGameId = ChannelUtil.getSuperRecommendGameId("")
        }
        if (superRecommendGamePkg == null) {
            superRecommendGamePkg = ChannelUtil.getSuperRecommendGamePkg("")
        }
        L.d("norvel_play", "super", superRecommendGamePkg, superRecommendGameId)
        if (superRecommendGamePkg?.isNotEmpty() == true && superRecommendGamePkg == target
            || superRecommendGameId?.isNotEmpty() == true && superRecommendGameId == second
        ) {
            if (!getImpl(IInvestigationModule::class.java).isToggleV3()) {
                ModulesMgr.get(CpaModule::class.java).onCustEvent1()
            }
            ModulesMgr.get(TrackingModule::class.java).setEvent("event_1")
        }
    }

    /**
     * 启动外部应用
     */
    fun launchOutsideApp(pkgName: String, callback: ((Boolean) -> Unit)?) {
        L.d("norvel_install", "launchOutsideApp")
        if (isSystemInstalled(pkgName)) {
            launchSystemApp(pkgName)
            GlobalScope.launch(Dispatchers.IO) {
                val gameInfo = MetaDBHelper.getMetaAppInfoDao()
                    .getMetaAppInfoByPkg(pkgName)
                if (gameInfo != null) {
                    gameInfo.isMyPlayed = true
                    gameInfo.playCount++
                    gameInfo.updateTimestamp = System.currentTimeMillis()
                    MetaDBHelper.getMetaAppInfoDao().updateItem(gameInfo)
                }
            }
            callback?.invoke(true)
        } else {
            callback?.invoke(false)
        }
    }

    /**
     * Parses an APK file that is not installed. On API 28+ longVersionCode holds the full 64-bit
     * code; older releases widen the int versionCode. A null parse result gives 0.
     */
    fun getApkVersionByFile(
        baseApkFile: File
    ): Long {
        val packageInfo = LibApp.context.packageManager
            .getPackageArchiveInfo(
                baseApkFile.absolutePath,
                PackageManager.GET_ACTIVITIES
            )
        return if (packageInfo != null) {
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            L.d("norvel_gamedetail", "getApkVersionByFile", version)
            version
        } else {
            L.d("norvel_gamedetail", "getApkVersionByFile", "fail")
            0
        }
    }

    /**
     * Throws NameNotFoundException for a package that is not installed; getAppVersionCode turns
     * that into 0 with runCatching.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApkVersionByPkgName(pkgName: String): Long {
        val packageInfo = LibApp.context.packageManager
            .getPackageInfo(pkgName, 0)
        return if (packageInfo != null) {
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            L.d("norvel_gamedetail", "getApkVersionByPkgName", version)
            version
        } else {
            L.d("norvel_gamedetail", "getApkVersionByPkgName", "fail")
            0
        }

    }

    companion object {
        /** When each game's screen resumed (elapsed realtime, ms), while it is resumed. */
        private val resumedAt = ConcurrentHashMap<String, Long>()

        /**
         * A second resume without a pause overwrites the stored time, so timing restarts from the
         * later resume.
         */
        @ActivityDelegate(timing = ActivityTiming.RESUME)
        @JvmStatic
        fun onGameResume(activity: Activity) {
            resumedAt[activity.packageName] = SystemClock.elapsedRealtime()
        }

        /** The time the game's screen was resumed adds to the game's play time. */
        @ActivityDelegate(timing = ActivityTiming.PAUSE)
        @JvmStatic
        fun onGamePause(activity: Activity) {
            val pkgName = activity.packageName
            // A pause with no recorded resume, such as one whose resume was already consumed, adds
            // nothing.
            val resumed = resumedAt.remove(pkgName) ?: return
            // elapsedRealtime is unaffected by wall-clock changes. A resume at 10_000 and a pause
            // at 70_000 add 60_000 ms.
            val played = SystemClock.elapsedRealtime() - resumed
            // The play-time write runs on an IO coroutine so the pause callback does not block on
            // the database.
            GlobalScope.launch(Dispatchers.IO) {
                MetaDBHelper.getMetaAppInfoDao().addPlayTime(pkgName, played)
            }
        }
    }
}
