package core.ui.density

import android.content.Context

/**
 * Converts the screen's density-independent sizes to pixels.
 */
object DensityUtil {
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
