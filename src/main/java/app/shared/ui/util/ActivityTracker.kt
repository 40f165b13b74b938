package app.shared.ui.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat

/**
 * The status bar of a screen.
 */
object ActivityTracker {
    /** Colours the status bar with a colour resource, or transparent over a drawable one (the title's). */
    fun setStatusBar(activity: Activity, statusColor: Int = 0) {
        val isColor = statusColor != 0 && activity.resources.getResourceTypeName(statusColor) == "color"
        activity.window.statusBarColor = if (isColor) ContextCompat.getColor(activity, statusColor) else Color.TRANSPARENT
    }

    /** A white screen: transparent status bar with dark text. */
    fun register(activity: Activity) {
        setStatusBar(activity)
        setDarkStatusBarText(activity)
    }

    fun setDarkStatusBarText(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** A collapsed header leaves a white title bar: dark status bar text. */
    fun onHeaderCollapsed(activity: Activity) = setDarkStatusBarText(activity)

    /** An expanded header (the video) is dark: light status bar text. */
    fun onHeaderExpanded(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
