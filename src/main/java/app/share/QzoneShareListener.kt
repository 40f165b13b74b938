/*
 * Relays Qzone share results to a QQShareBean's callbacks, like the friend listener but without
 * logging. A null UiError becomes code 0 with empty strings.
 */
package app.share

import com.meta.share.bean.QQShareBean
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QzoneShareListener(private val bean: QQShareBean) : IUiListener {
    override fun onCancel() {
        bean.cancelCallback.invoke()
    }

    override fun onComplete(result: Any?) {
        bean.successCallback.invoke(result)
    }

    override fun onError(uiError: UiError?) {
        bean.errorCallback.invoke(
            uiError?.errorCode ?: 0,
            uiError?.errorMessage.orEmpty(),
            uiError?.errorDetail.orEmpty()
        )
    }
}
