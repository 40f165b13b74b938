package com.meta.metaxsdk.utils

import android.graphics.drawable.GradientDrawable

/**
 * Stand-in for the MetaX SDK's drawing helper.
 */
object UIUtil {
    /** A rectangle of the colour with corners of this radius, in pixels. */
    @JvmStatic
    fun createDrawable(radius: Int, color: Int): GradientDrawable = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }
}
