package com.meta.share

import android.content.Intent
import com.meta.common.base.BaseKtActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

/**
 * Hands the QQ app's answer to a login, which comes back as the activity's result, to the login's listener.
 */
class LoginResultListener(private val listener: IUiListener) : BaseKtActivity.OnActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
    }
}
