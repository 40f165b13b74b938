package com.meta.metaxsdk.utils

import android.content.Context

/**
 * Stand-in for the MetaX SDK's display helper.
 */
object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
