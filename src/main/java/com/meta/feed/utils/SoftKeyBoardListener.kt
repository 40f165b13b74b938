package com.meta.feed.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard shows or hides on a screen, from the height of the screen's visible part.
 */
object SoftKeyBoardListener {
    interface OnKeyboardChangeListener {
        fun onKeyboardShown(keyboardHeight: Int)
        fun onKeyboardHidden()
    }

    fun setListener(activity: Activity, listener: OnKeyboardChangeListener) {
        val root = activity.window.decorView
        var visibleHeight = 0
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val height = frame.height()
            if (visibleHeight != 0 && height != visibleHeight) {
                // A visible part shorter by more than a fifth of the screen is the keyboard over it.
                val change = visibleHeight - height
                if (change > root.height / 5) listener.onKeyboardShown(change)
                else if (-change > root.height / 5) listener.onKeyboardHidden()
            }
            visibleHeight = height
        })
    }
}
