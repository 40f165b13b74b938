/*
 * Registered with ARouter at /setting/module, so other modules reach the settings page through
 * ISettingModule without depending on this class.
 */
package com.meta.home.setting

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.func.setting.ISettingModule
import core.router.api.launcher.ArouterHelper

/**
 * Opens the settings page.
 */
@Route(path = "/setting/module", name = "设置模块")
class SettingModuleImpl : ISettingModule {
    override fun goSettingActivity(activity: Activity?) {
        ArouterHelper.getInstance().build("/setting/settings").navigation(activity)
    }
}
