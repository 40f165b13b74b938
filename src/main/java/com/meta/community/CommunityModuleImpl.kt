package com.meta.community

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.community.clip.ClipImageActivity
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule
import core.router.api.launcher.ArouterHelper

/**
 * The community module: the game circle and users' home pages are opened by their routes (the community's
 * pages come with their area).
 */
@Route(path = "/community/module", name = "社区模块")
class CommunityModuleImpl : ICommunityModule {
    var isEnterHomePageEnabled = false
        private set

    override fun initEnterHomePageToggle() {
        isEnterHomePageEnabled = ToggleControl.getValue("control_community_enter_home_page", true)
    }

    override fun gotoHomePage(activity: Activity, uuid: String, otherUuid: String, source: String) {
        ArouterHelper.getInstance().build("/community/homepage").withString("uuid", uuid)
            .withString("otherUuid", otherUuid).withString("source", source).navigation(activity)
    }

    override fun gotoClipImg(activity: Activity, requestCode: Int, requestKey: String, color: Int, resultKey: String, path: String, from: String) {
        ClipImageActivity.start(activity, requestCode, resultKey, path)
    }

    override fun gotoGameCircle(activity: Activity, gameId: Long, circleId: String?) {
        ArouterHelper.getInstance().build("/community/gameCircle")
            .withLong("gameId", gameId)
            .withString("circleId", circleId)
            .navigation(activity)
    }

    override fun gotoAddGame(activity: Activity, requestCode: Int, resultCode: Int, resultKey: String, gameCircleName: String) {
        ArouterHelper.getInstance().build("/community/addGame")
            .withInt("resultCode", resultCode).withString("resultKey", resultKey).withString("gameCircleName", gameCircleName)
            .navigation(activity, requestCode)
    }

    override fun gotoCommunityWebDetail(activity: Activity, url: String?) {
        if (!url.isNullOrBlank()) ModulesMgr.get(IWebModule::class.java).gotoWebActivity(activity, url, null)
    }
}
