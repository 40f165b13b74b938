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
    /**
     * Clean-up of a game: its installed package (with isDeletePkg) and its data (with isDeleteData) go;
     * with isDeleteAll nothing of it is left, its downloaded package file neither.
     */
    fun deleteApkMessage(pkgName: String?, isDeletePkg: Boolean, isDeleteData: Boolean, isDeleteAll: Boolean)

    override fun init(context: Context?) {}
}
