package com.meta.auth

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseBean
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.interfaces.func.auth.IAuthModule
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.meta.router.interfaces.func.auth.bean.BindResult
import com.meta.router.interfaces.func.auth.bean.PlatformType
import com.meta.withdrawal.mv.viewmodel.apiFactory
import com.meta.xyx.utils.MetaUserUtil
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Stand-in for the account binding service (the WeChat and Alipay SDKs' authorization and the sign-in
 * service's binding), which the project doesn't hold: the platform's authorization is the stand-in server's
 * one-time code for the signed-in user, and the binding goes through it; a bound account is kept on the
 * signed-in user.
 */
@Route(path = "/auth/module", name = "第三方账号绑定")
class AuthModuleImpl : IAuthModule {

    interface AuthApi {
        @GET("auth/authorize")
        fun authorize(@Query("type") type: String): Call<AuthAnswer>

        @FormUrlEncoded
        @POST("auth/bind")
        fun bind(@Field("type") type: String, @Field("authCode") authCode: String): Call<BindAnswer>
    }

    class AuthAnswer : BaseBean() {
        var data: Data? = null

        class Data(val authCode: String?)
    }

    class BindAnswer : BaseBean() {
        var data: Data? = null

        class Data(val id: String?, val nickName: String?, val headUrl: String?)
    }

    private val api by lazy { AuthApi::class.apiFactory() }

    override fun authApi(callback: (AuthResult) -> Unit): IAuthModule.IAuthApi = object : IAuthModule.IAuthApi {
        private var result: ((AuthResult) -> Unit)? = callback

        override fun request(type: PlatformType, activity: Activity?) {
            HttpRequest.create(api.authorize(type.name)).call(object : OnRequestCallback<AuthAnswer>() {
                override fun onSuccess(data: AuthAnswer) {
                    val code = data.data?.authCode
                    result?.invoke(AuthResult(type, data.return_code == 200 && code != null, code, data.return_msg))
                }

                override fun onFailed(e: HttpBaseException) {
                    result?.invoke(AuthResult(type, false, null, e.errorMsg))
                }
            })
        }

        override fun detach() {
            result = null
        }
    }

    override fun bindApi(type: PlatformType, authCode: String?, callback: (BindResult) -> Unit) {
        HttpRequest.create(api.bind(type.name, authCode ?: "")).call(object : OnRequestCallback<BindAnswer>() {
            override fun onSuccess(data: BindAnswer) {
                val bound = data.data
                if (data.return_code != 200 || bound == null) {
                    callback(BindResult(type, false, data.return_msg, null, null, null))
                    return
                }
                MetaUserUtil.getCurrentUser()?.let { user ->
                    if (type == PlatformType.WX) {
                        user.weChatOpenId = bound.id
                        user.isBindWinxin = true
                        user.wechatNickName = bound.nickName
                        user.wechatHeadImgUrl = bound.headUrl
                    } else {
                        user.alipayUserId = bound.id
                        user.isBindAlipay = true
                        user.alipayNickName = bound.nickName
                        user.alipayHeadImgUrl = bound.headUrl
                    }
                    MetaUserUtil.saveCurrentUser(user)
                }
                callback(BindResult(type, true, null, bound.id, bound.nickName, bound.headUrl))
            }

            override fun onFailed(e: HttpBaseException) {
                callback(BindResult(type, false, e.errorMsg, null, null, null))
            }
        })
    }
}
