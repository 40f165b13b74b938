/*
 * Static Android logging under the fixed tag L. Each level joins its arguments with single spaces,
 * and null arguments are printed as null.
 */
package com.meta.p4n.trace

import android.util.Log

/**
 * The app's log: the arguments joined by spaces.
 */
object L {
    private const val TAG = "L"

    @JvmStatic
    fun d(vararg msg: Any?) {
        Log.d(TAG, msg.joinToString(" "))
    }

    @JvmStatic
    fun i(vararg msg: Any?) {
        Log.i(TAG, msg.joinToString(" "))
    }

    @JvmStatic
    fun w(vararg msg: Any?) {
        Log.w(TAG, msg.joinToString(" "))
    }

    @JvmStatic
    fun e(vararg msg: Any?) {
        Log.e(TAG, msg.joinToString(" "))
    }
}
