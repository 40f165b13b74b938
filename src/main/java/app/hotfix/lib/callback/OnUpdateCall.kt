package app.hotfix.lib.callback

import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.webhotfix.bean.UploadLogReqBean
import com.meta.webhotfix.constant.WebHfApi

/**
 * A web hotfix request's outcome: the body (null when none came); a failed request is sent to the
 * hotfix log while the debug flag is on.
 */
abstract class OnUpdateCall<T>(private val debug: Boolean, private val api: WebHfApi) : OnRequestCallback<T?>() {
    override fun onFailed(e: HttpBaseException) {
        if (debug) HttpRequest.create(api.uploadLog(UploadLogReqBean(1, "request failed: ${e.code} ${e.errorMsg}"))).call(null)
    }
}
