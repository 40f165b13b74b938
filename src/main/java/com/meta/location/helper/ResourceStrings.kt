package com.meta.location.helper

import com.meta.common.base.LibApp

/**
 * The app's strings, for code that has no context at hand.
 */
object ResourceStrings {
    @JvmStatic
    fun getString(id: Int): String = LibApp.context.getString(id)

    @JvmStatic
    fun format(id: Int, vararg args: Any?): String = LibApp.context.getString(id, *args)
}
