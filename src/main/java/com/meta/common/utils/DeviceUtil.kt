package com.meta.common.utils

import android.content.res.Resources
import app.sdk.network.http.util.DeviceInfo

object DeviceUtil {
    @JvmStatic
    fun getImei(): String? = DeviceInfo.getImei()

    @JvmStatic
    fun getOAID(): String? = DeviceInfo.getOaid()

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** The id of this install's device. */
    @JvmStatic
    fun getOnlyYou(): String = DeviceInfo.getOnlyId()
}
