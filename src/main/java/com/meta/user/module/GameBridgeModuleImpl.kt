package com.meta.user.module

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.router.interfaces.func.web.IWebModule
import core.router.api.launcher.ArouterHelper
import org.json.JSONObject

/** The liveness page is a web page. */
@Route(path = "/gamebridge/module", name = "游戏桥模块")
class GameBridgeModuleImpl : IGameBridgeModule {
    override fun goLiveness(context: Context, type: Int, resIdBean: ResIdBean?, url: String) {
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(context, url, resIdBean)
    }
}
