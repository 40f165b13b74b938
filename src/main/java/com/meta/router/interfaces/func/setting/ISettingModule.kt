/*
 * A router-provided service that opens the settings page from a possibly null activity; init
 * defaults to nothing.
 */
package com.meta.router.interfaces.func.setting

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The settings page.
 */
interface ISettingModule : IProvider {
    fun goSettingActivity(activity: Activity?)
    override fun init(context: Context?) {}
}
