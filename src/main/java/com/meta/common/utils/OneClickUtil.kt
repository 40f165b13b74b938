package com.meta.common.utils

/**
 * Tells a quick second click on the same view (within half a second) from a new one.
 */
object OneClickUtil {
    private var lastId = 0
    private var lastTime = 0L

    @JvmStatic
    fun checkQuikClick(id: Int): Boolean {
        val now = System.currentTimeMillis()
        val quick = id == lastId && now - lastTime < 500
        lastId = id
        lastTime = now
        return quick
    }

    /** A second click within half a second of the last one, on any view. */
    @JvmStatic
    fun isViolenceClick(): Boolean = checkQuikClick(lastId)
}
