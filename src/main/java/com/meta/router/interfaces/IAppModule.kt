package com.meta.router.interfaces

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The app's own module: build facts and the main screen's reports.
 */
interface IAppModule : IProvider {
    fun buildTime(): String
    fun getProtocolDefaultConfigParams(): String
    fun onHappenCrash(isActiveCrash: Boolean)
    fun reportBootTime(isHotStart: Boolean, isSkipFromAd: Boolean, referrer: String, className: String)
    fun updateBottomTabRedDot(count: Int)
    override fun init(context: Context?) {}
}
