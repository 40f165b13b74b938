package com.meta.user.module

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ToastUtil
import com.meta.web.R
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.func.web.IWebModule

/** The liveness page is a web page. */
@Route(path = "/gamebridge/module", name = "游戏桥模块")
class GameBridgeModuleImpl : IGameBridgeModule {
    private var livenessUrl: String? = null

    override fun goLiveness(context: Context, type: Int, resIdBean: ResIdBean?, url: String) {
        livenessUrl = url
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(context, url, resIdBean)
    }

    /** The web page appends its common parameters to the address that goLiveness gave. */
    override fun isFromGameBriage(url: String?): Boolean = livenessUrl.let { it != null && url?.startsWith(it) == true }

    override fun notifyLoadWebError() = ToastUtil.showShort(R.string.liveness_load_fail)
}
