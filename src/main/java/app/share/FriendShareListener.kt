/*
 * Forwards QQ friend-share results to the callbacks in a QQShareBean and logs cancels. A null
 * UiError is reported as code 0 with an empty message and detail.
 */
package app.share

import com.meta.p4n.trace.L
import com.meta.share.bean.QQShareBean
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class FriendShareListener(private val bean: QQShareBean) : IUiListener {
    override fun onCancel() {
        L.d("联运.支付分享", "onCancel:")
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
