package com.meta.user.module

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.func.web.IWebModule

/** The liveness page is a web page. */
@Route(path = "/gamebridge/module", name = "游戏桥模块")
class GameBridgeModuleImpl : IGameBridgeModule {
    override fun goLiveness(context: Context, type: Int, resIdBean: ResIdBean?, url: String) {
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(context, url, resIdBean)
    }
}
