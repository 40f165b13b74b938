package app.base.web.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The gradient that a web page asks its screen's background to take.
 */
object GameAnalyticsEvents {
    /**
     * A linear gradient of the colors ("#RRGGBB" or "#AARRGGBB"), in the direction that type names (a
     * GradientDrawable.Orientation such as "LEFT_RIGHT"; top to bottom otherwise); null when a color doesn't parse.
     */
    fun createGradient(type: String, colors: List<String>): Drawable? {
        val values = try {
            colors.map { Color.parseColor(it.trim()) }.toIntArray()
        } catch (e: IllegalArgumentException) {
            return null
        }
        val orientation = GradientDrawable.Orientation.values().firstOrNull { it.name == type }
            ?: GradientDrawable.Orientation.TOP_BOTTOM
        return GradientDrawable(orientation, if (values.size == 1) intArrayOf(values[0], values[0]) else values)
    }
}
