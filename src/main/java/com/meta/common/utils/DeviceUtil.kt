package com.meta.common.utils

import android.content.res.Resources
import android.os.Build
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

    /** The phone maker's system, by its maker. */
    enum class ROM_TYPE { MIUI, EMUI, FLYME, OTHER }

    @JvmStatic
    fun getRomType(): ROM_TYPE = when (Build.MANUFACTURER.lowercase()) {
        "xiaomi" -> ROM_TYPE.MIUI
        "huawei" -> ROM_TYPE.EMUI
        "meizu" -> ROM_TYPE.FLYME
        else -> ROM_TYPE.OTHER
    }

    /** The system build's name, as the phone shows it. */
    @JvmStatic
    fun getROMName(): String = Build.DISPLAY

    /** The screen's size in pixels, "width*height". */
    @JvmStatic
    fun getResolution(): String {
        val metrics = Resources.getSystem().displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }

    /** The id of this install's device. */
    @JvmStatic
    fun getOnlyYou(): String = DeviceInfo.getOnlyId()
}
