package com.meta.downloader

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.bean.MetaAppInfoEntity
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.download.IDownloadModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.core.game.install.SystemInstallUtil
import java.io.File

/**
 * The user's games and their downloaded packages. Downloading itself comes with the game detail pages:
 * until then no package is being downloaded.
 */
@Route(path = "/download/module", name = "下载模块")
class DownloadModuleImpl : IDownloadModule {
    override fun insertSuperAppInfo(info: MetaAppInfo, isSuperGame: Boolean) {
        val entity = MetaAppInfoEntity().apply {
            packageName = info.packageName ?: return
            gid = info.gid
            name = info.name
            iconUrl = info.iconUrl
            updateTimestamp = System.currentTimeMillis()
        }
        GlobalScope.launch(Dispatchers.IO) {
            MetaDBHelper.getMetaAppInfoDao().updateItem(entity)
        }
    }

    override fun insertVestGameAppInfo(info: MetaAppInfo) = launchCheckDBExist(info)

    override fun launchCheckDBExist(info: MetaAppInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            if (MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(info.packageName) == null) {
                insertSuperAppInfo(info, false)
            }
        }
    }

    override val maxProgress = 1000

    override fun getDownloadFloat(pkgName: String?) = 0f

    override fun getUpdateFile(info: MetaAppInfo, isVirtual: Boolean) =
        File(SystemInstallUtil.getInstallFile(info.packageName).parentFile, "${info.packageName}_update.apk")

    override fun stop(info: MetaAppInfo, deleteFile: Boolean, resIdBean: ResIdBean?) {
        if (deleteFile) {
            SystemInstallUtil.getInstallFile(info.packageName).delete()
            getUpdateFile(info, info.isVirtual).delete()
        }
    }

    // The download itself is written with the download module; these answer as no download yet.
    override fun start(info: MetaAppInfo, priority: Int, isUser: Boolean, residBean: ResIdBean?, currentProgress: Long) {}

    override fun downloadUpdate(info: MetaAppInfo, type: Int, isClick: Boolean, resIdBean: ResIdBean?, downloadedBytes: Long) {}

    override fun getUpdateDownloadPercent(pkgName: String?) = 0f

    override fun deleteUpdateFile(pkgName: String?, isVirtual: Boolean) {}

    override fun installVirtualFromFile(info: MetaAppInfo, file: File?, callback: IDownloadModule.InstallCallback?) {}

    override fun getApkUrl(info: MetaAppInfo) = info.apkUrl.orEmpty()

    override fun canUseUnpacking(info: MetaAppInfo) = false
}
