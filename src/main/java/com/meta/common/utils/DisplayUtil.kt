/*
 * Converts dp to pixels and gives the screen's size in pixels.
 */
package com.meta.common.utils

import android.content.Context
import android.content.res.Resources
import com.meta.common.base.LibApp

object DisplayUtil {
    /**
     * Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
     * gives 28.
     */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: LibApp.context).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context ?: LibApp.context).resources.displayMetrics.heightPixels
}
