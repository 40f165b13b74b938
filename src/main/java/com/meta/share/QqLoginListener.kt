package com.meta.share

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Answers a QQ login: true with QQ's answer (its openid and token as JSON), or false with the reason.
 */
class QqLoginListener(private val callback: (Boolean, String) -> Unit) : IUiListener {
    override fun onComplete(result: Any?) = callback.invoke(true, result.toString())

    override fun onError(error: UiError?) = callback.invoke(false, error?.errorMessage.orEmpty())

    override fun onCancel() = callback.invoke(false, "cancel")
}
