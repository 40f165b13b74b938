package com.meta.router.interfaces.business.download

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import java.io.File

/**
 * The user's games and their downloads.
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

    /** Starts (or resumes, from currentProgress bytes) the game's download; progress comes as OnPkgProgressEvent. */
    fun start(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long)

    /** Starts (or resumes) the download of the game's update, as start. */
    fun downloadUpdate(info: MetaAppInfo, type: Int, isClick: Boolean, resIdBean: ResIdBean?, downloadedBytes: Long)

    /** How much of the game's update has been downloaded, in percent. */
    fun getUpdateDownloadPercent(pkgName: String?): Float

    fun deleteUpdateFile(pkgName: String?, isVirtual: Boolean)

    /** Installs the game into MetaCore from the file; the callback hears how it ended. */
    fun installVirtualFromFile(info: MetaAppInfo, file: File?, callback: InstallCallback?)

    /** The address of the game's package, or "" when it has none. */
    fun getApkUrl(info: MetaAppInfo): String

    /** Whether the game's unpacked package (of caFileSize) can be used. */
    fun canUseUnpacking(info: MetaAppInfo): Boolean

    interface InstallCallback {
        fun onInstallResult(succeed: Boolean)
    }
    override fun init(context: Context?) {}
}
