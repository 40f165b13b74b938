package com.meta.net.http

import com.meta.net.http.exception.HttpBaseException

/**
 * The outcome of a request: its body, or why there is none; with a cache strategy, first the body that
 * the same request gave last time.
 */
abstract class OnRequestCallback<T> {
    abstract fun onSuccess(data: T)

    abstract fun onFailed(e: HttpBaseException)

    open fun onCache(cache: T) {}
}
