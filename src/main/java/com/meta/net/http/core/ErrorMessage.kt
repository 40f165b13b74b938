package com.meta.net.http.core

/**
 * Why a request gave nothing to show.
 */
class ErrorMessage {
    var msg: String? = null

    companion object {
        @JvmStatic
        fun create(msg: String?) = ErrorMessage().also { it.msg = msg }
    }
}
