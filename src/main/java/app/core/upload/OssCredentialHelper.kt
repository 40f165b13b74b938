package app.core.upload

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.meta.upload.bean.TokenBean

/**
 * The OSS credentials of one upload: the Authorization that the back end signed for it.
 */
object OssCredentialHelper {
    @JvmStatic
    fun createProvider(token: TokenBean): OSSCredentialProvider = object : OSSCustomSignerCredentialProvider() {
        override fun signContent(content: String?): String? = token.data?.authorization
    }
}
