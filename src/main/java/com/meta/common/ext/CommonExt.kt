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
