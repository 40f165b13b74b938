package com.meta.common.ext

import android.content.res.Resources
import android.view.View

fun View.visible(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** These dp in pixels. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * A click listener that drops a second click on the same view within half a second.
 */
fun View.setOnAntiViolenceClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 500) {
            lastClick = now
            listener(it)
        }
    }
}

/**
 * A click listener that drops a second click on the same view within the interval, in ms.
 */
fun View.setOnAntiViolenceClickListener2(interval: Long, listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= interval) {
            lastClick = now
            listener(it)
        }
    }
}
fun View.show() = visible()

fun View.hide() = gone()

/** Sets the view's height in px through its layout params, when it has them. */
fun View.setViewHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}
