/*
 * Implements the download module. start and downloadUpdate both feed download, which queues a task
 * keyed by package name (or by the update file's name for updates) and turns its callbacks into
 * OnPkgProgressEvent posts. Each file's total size is saved in MMKV on its first progress, so
 * percent can estimate progress from the partial file later, even when nothing is downloading.
 * stop adds keys to the paused set and removes them from the queue; download clears the key again,
 * so progress events resume on restart. Events go through a main-thread Handler and arrive in
 * posting order.
 */
package com.meta.downloader

import android.os.Handler
import android.os.Looper
import app.clean.AppDataScanner
import app.core.virtual.os.VEnvironment
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.bean.MetaAppInfoEntity
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadQueue
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadTask
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadTaskBuilder
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress
import com.meta.pojos.MetaAppInfo
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.event.OnPkgProgressEvent.DownloadStatus
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.play.IPlayModule
import core.client.MetaCore
import events.bus.core.AppEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.core.game.install.SystemInstallUtil
import java.io.File

/**
 * The user's games and their downloads: one downloads at a time (DownloadQueue), from the back end's CDN,
 * into the download folder; a finished game is installed where the play module decides (the system's
 * installer for a game that isn't virtual while system install is on, else the MetaCore engine) and joins
 * the user's games. Events go out on the main thread, and a paused download's progress no longer does.
 */
@Route(path = "/download/module", name = "下载模块")
class DownloadModuleImpl : IDownloadModule {
    /**
     * Shared by game downloads, updates and startDownloadFile. Updates are keyed by the update
     * file's name, so their key differs from the package's own.
     */
    private val queue = DownloadQueue()
    private val main = Handler(Looper.getMainLooper())
    /**
     * A concurrent set, because keys are added on the caller's thread and read inside posts on the
     * main thread.
     */
    private val paused = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    override fun insertSuperAppInfo(info: MetaAppInfo, isSuperGame: Boolean) {
        val entity = MetaAppInfoEntity().apply {
            // A package without a name makes this return leave insertSuperAppInfo itself, so
            // nothing is stored.
            packageName = info.packageName ?: return
            gid = info.gid
            name = info.name
            iconUrl = info.iconUrl
            updateTimestamp = System.currentTimeMillis()
        }
        GlobalScope.launch(Dispatchers.IO) {
            // A game the user already has keeps its row (its play record among it).
            val dao = MetaDBHelper.getMetaAppInfoDao()
            // Only a missing row is written; an existing one keeps its fields and its older
            // timestamp.
            if (dao.getMetaAppInfoByPkg(entity.packageName) == null) dao.updateItem(entity)
        }
    }

    override fun insertVestGameAppInfo(info: MetaAppInfo) = launchCheckDBExist(info)

    /** insertSuperAppInfo adds the game only when the user doesn't have it yet. */
    override fun launchCheckDBExist(info: MetaAppInfo) = insertSuperAppInfo(info, false)

    /**
     * currentProgress is given on a 0 to 1000 scale, so 500 becomes 0.5 in the first LOADING
     * event.
     */
    override val maxProgress = 1000

    /**
     * The main package's percent, from 0 to 100.
     */
    override fun getDownloadFloat(pkgName: String?) = percent(SystemInstallUtil.getInstallFile(pkgName))

    override fun getUpdateFile(info: MetaAppInfo, isVirtual: Boolean) = updateFile(info.packageName)

    /**
     * The update file sits beside the install file: for package com.a it is com.a_update.apk in
     * the same folder.
     */
    private fun updateFile(pkgName: String?) =
        File(SystemInstallUtil.getInstallFile(pkgName).parentFile, "${pkgName}_update.apk")

    override fun deleteApkMessage(pkgName: String?, isDeletePkg: Boolean, isDeleteData: Boolean, isDeleteAll: Boolean) {
        pkgName ?: return
        // The app is stopped in the engine before its files are removed.
        MetaCore.get().killApp(pkgName, 0)
        val parts = mutableListOf<File>()
        if (isDeletePkg) {
            parts += listOf(File(AppDataScanner.virtualAppDir, pkgName), VEnvironment.getOdexFile(pkgName),
                VEnvironment.getOdexOpiFile(pkgName), VEnvironment.getOdexDevFile(pkgName))
        }
        if (isDeleteData) {
            // Each data directory contributes the package's folder, so the package's data in every
            // listed directory is removed.
            parts += (AppDataScanner.userDataDirs + AppDataScanner.appFilesDir).map { File(it, pkgName) }
        }
        if (isDeleteAll) {
            parts += SystemInstallUtil.getInstallFile(pkgName)
        }
        // deleteRecursively removes folders and single files alike, and reports no error for paths
        // that don't exist.
        parts.forEach { it.deleteRecursively() }
    }

    override fun stop(info: MetaAppInfo, deleteFile: Boolean, resIdBean: ResIdBean?) {
        // Both keys are marked paused first, so a progress event already posted but not yet run on
        // the main thread is dropped.
        paused += listOf(info.packageName ?: "", updateFile(info.packageName).name)
        queue.remove(info.packageName)
        queue.remove(updateFile(info.packageName).name)
        if (deleteFile) {
            // With deleteFile, the finished files and their partial files both go, so percent then
            // reads 0.
            for (file in listOf(SystemInstallUtil.getInstallFile(info.packageName), getUpdateFile(info, info.isVirtual))) {
                file.delete()
                DownloadTask.partOf(file).delete()
            }
        }
    }

    /**
     * The package name is the queue key, so stop can remove the download by name.
     */
    override fun start(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long) =
        download(info, SystemInstallUtil.getInstallFile(info.packageName), info.packageName, priority, currentProgress, false)

    override fun downloadUpdate(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long) {
        val file = updateFile(info.packageName)
        download(info, file, file.name, priority, currentProgress, true)
    }

    override fun getUpdateDownloadPercent(pkgName: String?) = percent(updateFile(pkgName))

    override fun deleteUpdateFile(pkgName: String?, isVirtual: Boolean) {
        updateFile(pkgName).delete()
        DownloadTask.partOf(updateFile(pkgName)).delete()
    }

    override fun installVirtualFromFile(info: MetaAppInfo, file: File?, callback: IDownloadModule.InstallCallback) {
        callback.onInstalled(file != null && file.isFile && MetaCore.get().installApp(info.packageName, file))
    }

    /**
     * The CDN URL is used when it is non-empty; with neither URL an empty string reaches the task.
     */
    override fun getApkUrl(info: MetaAppInfo) = info.cdnUrl.takeUnless { it.isNullOrEmpty() } ?: info.apkUrl ?: ""

    /** The back end's CDN gives whole packages only. */
    override fun canUseUnpacking(info: MetaAppInfo) = false

    override fun startDownloadFile(
        file: File, key: String, priority: Int, url: String?, timeout: Long,
        progress: (Float) -> Unit, complete: (Boolean, Int) -> Unit
    ) {
        // progress gets a fraction from 0 to 1, and no events are posted for these tasks.
        DownloadTaskBuilder().url(url).saveFile(file).setQueue(queue, key, priority)
            .whenProgress { downloaded, total -> progress(downloaded.toFloat() / total) }
            .whenComplete { isSucceed, _, code -> complete(isSucceed, code) }
            .build().startAsync()
        if (timeout > 0) {
            // timeout is in seconds; once it passes, the key is removed from the queue whether or
            // not the download finished.
            Handler(Looper.getMainLooper()).postDelayed({ queue.remove(key) }, timeout * 1000)
        }
    }

    /** Downloads the game's package into file; its progress, pause, failure and end go out as events. */
    private fun download(info: MetaAppInfo, file: File, key: String, priority: Int, currentProgress: Long, isUpdate: Boolean) {
        val pkg = info.packageName
        // Clearing the key first lets a restarted download's progress go out again.
        paused -= key
        // Posted at once with the caller's progress, so LOADING shows before the first byte
        // arrives.
        postProgress(key, OnPkgProgressEvent(pkg, DownloadStatus.LOADING, currentProgress.toFloat() / maxProgress, 0, isUpdate))
        DownloadTaskBuilder().url(getApkUrl(info)).saveFile(file).setQueue(queue, key, priority)
            .whenProgress(object : IDownloadProgress {
                var sizeKept = false
                override fun onProgress(downloaded: Long, total: Long) {
                    // The size is kept once per task, keyed by the file name, for percent to read
                    // later.
                    if (!sizeKept) {
                        MMKVManager.getDefaultMMKV().putLong(KEY_SIZE + file.name, total)
                        sizeKept = true
                    }
                    postProgress(key, OnPkgProgressEvent(pkg, DownloadStatus.LOADING, downloaded.toFloat() / total, 0, isUpdate))
                }
            })
            .whenFakeInterrupt(IDownloadFakeInterrupt {
                // percent returns 0 to 100 while events carry 0 to 1, hence the division.
                post(OnPkgProgressEvent(pkg, DownloadStatus.FAKE_INTERRUPT, percent(file) / 100, 0, isUpdate))
            })
            .whenComplete(IDownloadComplete { isSucceed, isStopped, code ->
                when {
                    isSucceed -> {
                        // An update is only downloaded here; its file is not installed by this
                        // callback.
                        if (!isUpdate) {
                            val playModule = ModulesMgr.get(IPlayModule::class.java)
                            if (!info.isVirtual && playModule.isSystemInstallEnabled()) {
                                playModule.installSystemApp(file, pkg, null, info.appVersionCode)
                            } else {
                                MetaCore.get().installApp(pkg, file)
                            }
                            // The game joins the user's games only if it has no row yet.
                            launchCheckDBExist(info)
                        }
                        post(OnPkgProgressEvent(pkg, DownloadStatus.SUCCESS, 1f, 0, isUpdate))
                    }
                    // A stop posts INTERRUPT with how far the partial file got, measured against
                    // the stored size.
                    isStopped -> post(OnPkgProgressEvent(pkg, DownloadStatus.INTERRUPT, percent(file) / 100, 0, isUpdate))
                    else -> post(OnPkgProgressEvent(pkg, DownloadStatus.FAILURE, percent(file) / 100, code, isUpdate))
                }
            })
            .build().startAsync()
    }

    /** 100 for a finished file, else the part downloaded of the size its download reported. */
    private fun percent(file: File): Float {
        if (file.isFile) return 100f
        val size = MMKVManager.getDefaultMMKV().getLong(KEY_SIZE + file.name, 0)
        // For example, a stored size of 200 MB and a 50 MB partial file give 25; without a stored
        // size the result is 0.
        return if (size > 0) 100f * DownloadTask.partOf(file).length() / size else 0f
    }

    /**
     * Posts whether or not the download is paused; only progress goes through postProgress.
     */
    private fun post(event: OnPkgProgressEvent) = main.post { AppEventBus.get().post(event) }

    /** A download's progress, which no longer goes out once the download is paused. */
    private fun postProgress(key: String, event: OnPkgProgressEvent) = main.post { if (key !in paused) AppEventBus.get().post(event) }

    companion object {
        /**
         * Prefix of the MMKV key that holds each file's total size, followed by the file name.
         */
        private const val KEY_SIZE = "download_size_"
    }
}
