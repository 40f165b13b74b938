package com.meta.router.interfaces.business.download

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import java.io.File

/**
 * The user's games and their downloads. A download's progress, pause, failure and end are posted as
 * OnPkgProgressEvent.
 */
interface IDownloadModule : IProvider {
    /** Adds the featured game to the user's games. */
    fun insertSuperAppInfo(info: MetaAppInfo, isSuperGame: Boolean)

    /** Adds the vest package's bundled game to the user's games, unless they have it. */
    fun insertVestGameAppInfo(info: MetaAppInfo)

    /** A launched game goes into the user's games, unless they have it. */
    fun launchCheckDBExist(info: MetaAppInfo)

    /** The scale of a download's progress. */
    val maxProgress: Int

    /** How much of the package has been downloaded, in percent. */
    fun getDownloadFloat(pkgName: String?): Float

    /** Where the update of the game is downloaded. */
    fun getUpdateFile(info: MetaAppInfo, isVirtual: Boolean): File

    /** Stops the game's download; with deleteFile its downloaded package goes too. */
    fun stop(info: MetaAppInfo, deleteFile: Boolean, resIdBean: ResIdBean?)

    /**
     * Downloads the game's package, or goes on from where it stopped (currentProgress, on the maxProgress
     * scale, is where the pages show it); the finished package is installed into the app's engine. A
     * download of a higher priority goes first.
     */
    fun start(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long)

    /** Downloads the game's update into getUpdateFile, as start does; the page installs it. */
    fun downloadUpdate(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long)

    /** How much of the game's update has been downloaded, in percent. */
    fun getUpdateDownloadPercent(pkgName: String?): Float

    fun deleteUpdateFile(pkgName: String?, isVirtual: Boolean)

    /** Installs the game into the app's engine from the file; the callback hears whether it did. */
    fun installVirtualFromFile(info: MetaAppInfo, file: File?, callback: InstallCallback)

    /** Where the game's package is downloaded from, or "" when it has none. */
    fun getApkUrl(info: MetaAppInfo): String

    /** Whether the game comes as a package unpacked by the store (its size is then caFileSize). */
    fun canUseUnpacking(info: MetaAppInfo): Boolean

    /**
     * Downloads a file from url under the key, in its turn by priority; a timeout above 0 stops it after
     * that many seconds. progress hears the part downloaded (0 to 1), complete whether the file is there
     * and else the failure's code.
     */
    fun startDownloadFile(
        file: File, key: String, priority: Int, url: String?, timeout: Long,
        progress: (Float) -> Unit, complete: (Boolean, Int) -> Unit
    )
    /**
     * Clean-up of a game: its installed package (with isDeletePkg) and its data (with isDeleteData) go;
     * with isDeleteAll nothing of it is left, its downloaded package file neither.
     */
    fun deleteApkMessage(pkgName: String?, isDeletePkg: Boolean, isDeleteData: Boolean, isDeleteAll: Boolean)

    override fun init(context: Context?) {}

    interface InstallCallback {
        fun onInstalled(succeed: Boolean)
    }
}
