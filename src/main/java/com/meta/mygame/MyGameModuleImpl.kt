/*
 * Registered with the router under its own path, this opens the my-games page by route path and
 * passes the caller's source record along as a serializable extra.
 */
package com.meta.mygame

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.router.interfaces.business.mygame.IMyGameModule
import core.router.api.launcher.ArouterHelper

/**
 * Opens the my-games page.
 */
@Route(path = "/mygame/module", name = "我的游戏模块")
class MyGameModuleImpl : IMyGameModule {
    override fun gotoMyGame(activity: Activity?, resIdBean: ResIdBean) {
        // The record travels under the key EXTRA_RES_ID, so the receiving page must read it by
        // that same name.
        ArouterHelper.getInstance().build("/mygame/mygame").withSerializable("EXTRA_RES_ID", resIdBean).navigation(activity)
    }
}
