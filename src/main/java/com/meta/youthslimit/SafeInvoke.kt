package com.meta.youthslimit

/** The block's result, or the fallback when it throws. */
inline fun <T> safeInvoke(fallback: T, block: () -> T): T = try {
    block()
} catch (e: Exception) {
    fallback
}
