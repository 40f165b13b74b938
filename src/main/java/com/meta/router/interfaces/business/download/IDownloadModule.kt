package com.meta.router.interfaces.business.download

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.pojos.MetaAppInfo

/**
 * The user's games and their downloads.
 */
interface IDownloadModule : IProvider {
    /** Adds the featured game to the user's games. */
    fun insertSuperAppInfo(info: MetaAppInfo, isSuperGame: Boolean)
    override fun init(context: Context?) {}
}
