package com.meta.common.utils

import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.meta.common.base.LibApp

/**
 * Short messages over the screen.
 */
object ToastUtil {
    @JvmStatic
    fun showShort(text: String?) {
        Toast.makeText(LibApp.context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showShort(textRes: Int) = showShort(LibApp.context.getString(textRes))

    /** A short message drawn by its own view. */
    @JvmStatic
    fun showToastView(view: View) {
        Toast(LibApp.context).apply {
            this.view = view
            duration = Toast.LENGTH_SHORT
        }.show()
    }

    /** A short message in the middle of the screen. */
    @JvmStatic
    fun showShortCenter(text: String) {
        Toast.makeText(LibApp.context, text, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
    }

    @JvmStatic
    fun showLong(text: String?) {
        Toast.makeText(LibApp.context, text, Toast.LENGTH_LONG).show()
    }
}
