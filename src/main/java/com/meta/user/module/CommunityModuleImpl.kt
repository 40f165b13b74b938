package com.meta.user.module

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.community.ICommunityModule
import core.router.api.launcher.ArouterHelper

/** The community's home pages (/community/homepage, a page of the community area). */
@Route(path = "/community/module", name = "社区模块")
class CommunityModuleImpl : ICommunityModule {
    /** Home pages have no remote switch here: they always open. */
    override fun initEnterHomePageToggle() {}

    override fun gotoHomePage(activity: Activity, uuid: String, otherUuid: String, source: String) {
        ArouterHelper.getInstance().build("/community/homepage").withString("uuid", uuid)
            .withString("otherUuid", otherUuid).withString("source", source).navigation(activity)
    }
}
