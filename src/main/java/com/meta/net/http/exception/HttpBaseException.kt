package com.meta.net.http.exception

/**
 * A failed request: the HTTP status (-1 when no response came) and its message.
 */
class HttpBaseException(val code: Int, val errorMsg: String?) : Exception(errorMsg) {
    /** The kind of failure: the HTTP status, or -1. */
    val errorType: Int get() = code
}
