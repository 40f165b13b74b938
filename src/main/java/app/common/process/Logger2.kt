/*
 * Process-wide logger that joins its vararg arguments with spaces into one message. It sends the
 * message, under a tag derived from the process name, to the installed printer, or to
 * android.util.Log when no printer is set. Nothing is printed while enabled is false.
 */
package app.common.process

import android.util.Log
import app.analytics2.AppEnvironment
import app.flags2.FeatureFlags
import app.storage.mmkv.ProcessNameHelper

object Logger2 {
    /**
     * 打印实现
     */
    var printer: LogPrinter? = null
    var enabled = false

    private var cachedTag = ""

    /**
     * Null or empty input gives null, which formatMessage turns into the text "null". Otherwise
     * elements are separated by single spaces and null elements print as "null", so ("IPC", 3,
     * null) gives "IPC 3 null".
     */
    fun joinArgs(os: Array<out Any?>?): StringBuilder? {
        if (os.isNullOrEmpty()) return null

        val stringBuilder = StringBuilder(128)
        for (o in os) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(' ')
            stringBuilder.append(o)
        }
        return stringBuilder
    }

    fun info(vararg msg: Any?) {
        if (enabled) {
            printer?.i(resolveTag(), formatMessage(msg)) ?: Log.i(
                resolveTag(),
                formatMessage(msg)
            )
        }
    }

    /**
     * Android
     * 1、支持多进程 通过当前的进程名来区分
     * 2、其他 固定TAG
     */
    fun resolveTag(): String {
        return try {
            // The tag is cached after the first successful lookup. A missing application returns
            // "Pandora" without caching it, so the lookup runs again on the next call. The process
            // "com.example.app:remote" gives ":remote  Pandora".
            if (cachedTag.isNotEmpty()) return cachedTag
            val application = AppEnvironment.application ?: return "Pandora"
            val processName = ProcessNameHelper.getProcessName(application)
            cachedTag = if (processName.contains(":")) {
                ":${processName.split(":").last()}  Pandora"
            } else {
                "Pandora"
            }
            cachedTag
        } catch (e: Exception) {
            // With FeatureFlags on, lookup errors propagate; otherwise "Pandora" is cached and the
            // failing lookup is not repeated.
            if (FeatureFlags.enabled) {
                throw e
            }
            cachedTag = "Pandora"
            return cachedTag
        }
    }

    fun formatMessage(os: Array<out Any?>): String {
        return joinArgs(os).toString()
    }

    fun debug(vararg msg: Any?) {
        if (enabled) {
            printer?.d(resolveTag(), formatMessage(msg)) ?: Log.d(
                resolveTag(), formatMessage(
                    msg
                )
            )
        }
    }

    fun error(vararg msg: Any?, throwable: Throwable? = null) {
        if (enabled) {
            // A set printer always wins: it gets the throwable only when one is given. Log.e runs
            // only without a printer. Because msg is vararg, throwable must be passed by name.
            printer?.takeIf { throwable != null }
                ?.error(resolveTag(), formatMessage(msg), throwable)
                ?: printer?.error(resolveTag(), formatMessage(msg))
                ?: throwable?.let {
                    Log.e(
                        resolveTag(),
                        formatMessage(msg),
                        it
                    )
                } ?: Log.e(resolveTag(), formatMessage(msg))
        }
    }
}
