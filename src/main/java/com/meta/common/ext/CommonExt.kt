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

/** Runs the block on the main thread: at once when called there. */
fun runOnMainThread(block: () -> Unit) {
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) block()
    else android.os.Handler(android.os.Looper.getMainLooper()).post(block)
}

/** Puts a string (or null) into the bundle under the key. */
operator fun android.os.Bundle.set(key: String, value: String?) = putString(key, value)

operator fun android.os.Bundle.set(key: String, value: Int) = putInt(key, value)

/** A short toast of the message. */
@JvmName("toastShort")
fun android.content.Context.toast(message: String) = toast(this, message)

fun toast(context: android.content.Context, message: String) {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
}
