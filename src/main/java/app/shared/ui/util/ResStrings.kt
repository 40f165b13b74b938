/*
 * Reads string resources through LibApp's application context, so callers need no Context.
 */
package app.shared.ui.util

import com.meta.common.base.LibApp

object ResStrings {
    fun getString(resId: Int): String = LibApp.context.getString(resId)

    fun getText(resId: Int): CharSequence = LibApp.context.getText(resId)

    fun getFormatted(resId: Int, vararg args: Any?): String = LibApp.context.getString(resId, *args)
}
