package com.meta.router.interfaces.func.auth

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.meta.router.interfaces.func.auth.bean.BindResult
import com.meta.router.interfaces.func.auth.bean.PlatformType

/**
 * Binding a WeChat or Alipay account to the user: the platform authorizes (an auth code), then the back end
 * binds the account that the code stands for.
 */
interface IAuthModule : IProvider {
    /** An authorization request whose results go to the callback until it is detached. */
    interface IAuthApi {
        fun request(type: PlatformType, activity: Activity? = null)

        fun detach()
    }

    fun authApi(callback: (AuthResult) -> Unit): IAuthApi

    fun bindApi(type: PlatformType, authCode: String?, callback: (BindResult) -> Unit)

    override fun init(context: android.content.Context?) {}
}
