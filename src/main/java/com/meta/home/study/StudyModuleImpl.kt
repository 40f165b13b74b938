package com.meta.home.study

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.home.IStudyModule
import core.router.api.launcher.ArouterHelper

/**
 * Opens the learning-machine page; tells whether its mode is on.
 */
@Route(path = "/study/module", name = "学习机模块")
class StudyModuleImpl : IStudyModule {
    override fun goStudyModel(activity: Activity, enterAnim: Int, exitAnim: Int, fromHome: Boolean) {
        ArouterHelper.getInstance().build("/study/main").withBoolean("fromHome", fromHome)
            .withTransition(enterAnim, exitAnim).navigation(activity)
    }

    /** The learning-machine page, which turns the mode on, has no file in the project: the mode stays off. */
    override fun isStudyModel() = false
}
