/*
 * Reads string resources through the application context, for code without a screen; format is
 * getString with arguments.
 */
package com.meta.location.helper

import com.meta.common.base.LibApp

/**
 * The app's texts, outside a screen.
 */
object ResourceStrings {
    @JvmStatic
    fun getString(id: Int): String = LibApp.context.getString(id)

    @JvmStatic
    fun getString(id: Int, vararg args: Any?): String = LibApp.context.getString(id, *args)

    @JvmStatic
    fun format(id: Int, vararg args: Any?): String = getString(id, *args)
}
