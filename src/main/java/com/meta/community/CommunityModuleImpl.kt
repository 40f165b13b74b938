package com.meta.community

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.community.clip.ClipImageActivity
import com.meta.common.mmkv.MMKVManager
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.community.ICommunityModule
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

    override fun popCommunityBindPhoneDialog(activity: Activity) =
        ModulesMgr.get(ILoginModule::class.java).loginByPhone(activity, 0)

    override fun popCommunityLoginDialog(activity: Activity, fromWeb: Boolean) =
        ModulesMgr.get(ILoginModule::class.java).gotoLogin(activity, null)

    override fun saveExamStatus(isFinish: Boolean): Boolean {
        MMKVManager.getDefaultMMKV().putBoolean("key_community_exam_status", isFinish)
        return true
    }

    override fun gotoGameCircle(activity: Activity, gameId: Long, circleId: String?) {
        ArouterHelper.getInstance().build("/community/gameCircle")
            .withLong("gameId", gameId)
            .withString("circleId", circleId)
            .navigation(activity)
    }
}
