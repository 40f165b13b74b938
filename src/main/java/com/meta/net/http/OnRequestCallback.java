package com.meta.net.http;

import com.meta.net.http.exception.HttpBaseException;

/**
 * The outcome of a request: its body, or why there is none; with a cache strategy, first the body that
 * the same request gave last time. (Java, so that Kotlin callers may take the body and the failure as
 * nullable or not.)
 */
public abstract class OnRequestCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFailed(HttpBaseException e);

    public void onCache(T cache) {
    }
}
