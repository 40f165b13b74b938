package com.meta.common.ext

/**
 * Runs the block; a throwable is printed and gives null.
 */
inline fun <T> tryCatch(block: () -> T): T? {
    return try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/** The first value when this is true, else the second. */
fun <T> Boolean.then(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

/** These dp in pixels. */
fun getDp(value: Int): Int = value.dp

/** These dp in pixels. */
fun Number.getDp(): Float = toFloat() * android.content.res.Resources.getSystem().displayMetrics.density
