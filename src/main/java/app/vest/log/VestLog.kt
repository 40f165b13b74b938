/*
 * Prints log lines prefixed with [VEST] only in debug config; otherwise logger is null and every
 * call does nothing.
 */
package app.vest.log

import android.util.Log
import com.meta.vest.VestConfigData

object VestLog {

    /**
     * Chosen once when the object initialises, and this sender ignores level.
     */
    var logger: LogSender? = if (VestConfigData.isDebug()) object : LogSender {
        override fun send(level: Int, vararg params: Any) {
            println("[VEST]${params.contentDeepToString()}")
        }
    } else null

    fun warn(vararg params: Any?) {
        logger?.send(Log.WARN, params)
    }

    fun error(vararg params: Any?) {
        logger?.send(Log.ERROR, params)
    }

    fun debug(vararg params: Any?) {
        logger?.send(Log.DEBUG, params)
    }

}
