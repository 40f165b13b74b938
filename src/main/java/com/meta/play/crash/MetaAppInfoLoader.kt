package com.meta.play.crash

import com.meta.common.room.MetaDBHelper
import com.meta.common.room.toMetaAppInfo
import com.meta.pojos.MetaAppInfo

/**
 * A game of the user's games by its package; off the main thread.
 */
object MetaAppInfoLoader {
    fun load(packageName: String): MetaAppInfo? = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(packageName)?.toMetaAppInfo()
}
