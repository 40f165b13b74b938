package com.meta.common.utils

/**
 * Times as the screens show them.
 */
object TimeUtil {
    /** A video's length in ms as "mm:ss", e.g. 7000 gives "00:07". */
    @JvmStatic
    fun getVideoDuration(millis: Long): String {
        val seconds = millis / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
