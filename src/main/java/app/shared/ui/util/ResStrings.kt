package app.shared.ui.util

import com.meta.common.base.LibApp

object ResStrings {
    fun getString(resId: Int): String = LibApp.context.getString(resId)
}
