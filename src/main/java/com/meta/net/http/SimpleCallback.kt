package com.meta.net.http

import com.meta.net.http.exception.HttpBaseException

/**
 * A request callback whose answers a caller may leave unhandled.
 */
open class SimpleCallback<T> : OnRequestCallback<T>() {
    override fun onSuccess(bean: T?) {}

    override fun onFailed(e: HttpBaseException?) {}
}
