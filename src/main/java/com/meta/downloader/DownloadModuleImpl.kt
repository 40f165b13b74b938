package com.meta.downloader

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.bean.MetaAppInfoEntity
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.download.IDownloadModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The user's games.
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
}
