package com.meta.box

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.main.IMainModule
import core.router.api.launcher.ArouterHelper

/**
 * The membership page is the billing service's (route /vip/metaVip).
 */
@Route(path = "/main/module", name = "主模块")
class MainModuleImpl : IMainModule {
    override fun toMetaVip() {
        ArouterHelper.getInstance().build("/vip/metaVip").navigation()
    }
}
