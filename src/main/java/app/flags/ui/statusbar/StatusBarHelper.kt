package app.flags.ui.statusbar

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A screen's status bar: its color (a color resource) or a drawable behind it, and dark text on it.
 */
object StatusBarHelper {
    fun setStatusBar(activity: Activity, color: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, color)
    }

    /** The screen's window draws the drawable behind a see-through status bar. */
    fun setStatusBar(activity: Activity, drawable: Drawable) {
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        activity.window.setBackgroundDrawable(drawable)
    }

    fun setStatusBarDarkFont(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
