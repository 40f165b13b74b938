/*
 * Handles accounts: each sign-in or bind goes as a POST to the back end through signIn. A
 * successful answer saves the returned user through MetaUserUtil. The outcome is posted on
 * EventBus as a LoginResultEvent. The user properties read MetaUserUtil on every access, so they
 * follow whatever signIn last saved.
 */
package com.meta.box.login

import android.app.Activity
import android.content.Context
import app.sdk.network.http.util.DeviceInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.mmkv.MMKVManager
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.pojos.MetaUserInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.func.share.IShareModule
import org.json.JSONObject
import com.meta.xyx.utils.MetaUserUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The account module: the back end signs this device's guest in, and MetaUserUtil keeps the user.
 */
@Route(path = "/login/module", name = "登录模块")
class LoginModuleImpl : ILoginModule {

    interface LoginApi {
        @POST("user/guestLogin")
        fun guestLogin(@Body params: Map<String, String>): Call<LoginResult>

        @POST("user/login")
        fun login(@Body params: Map<String, String>): Call<LoginResult>

        @POST("user/bind")
        fun bind(@Body params: Map<String, String>): Call<LoginResult>
    }

    /**
     * return_code 200 together with non-null data counts as success. Any other combination is
     * treated as a failure.
     */
    class LoginResult(val return_code: Int, val return_msg: String?, val data: MetaUserInfo?)

    override val currentUser: MetaUserInfo?
        get() = MetaUserUtil.getCurrentUser()

    override val isLogin: Boolean
        get() = currentUser != null

    override val isGuestLogin: Boolean
        get() = currentUser?.isGuest == true

    /**
     * With no signed-in user this is the empty string, and binds then send that as the uuid.
     */
    override val currentUserUUID: String
        get() = currentUser?.uuId ?: ""

    /** The phone sign-in page belongs to the sign-in service too: the device's account signs in at once. */
    override fun loginByPhone(activity: Activity, source: Int) {
        // This runs the same device sign-in as gotoLogin, so the activity only serves as its
        // context.
        gotoLogin(activity, null)
    }

    override fun guestLogin() {
        // guestLogin and gotoLogin differ only in endpoint: both send the device's onlyId and
        // share signIn's handling.
        signIn(HttpInitialize.createService(LoginApi::class.java).guestLogin(mapOf("onlyId" to DeviceInfo.getOnlyId())))
    }

    /**
     * The sign-in page belongs to the sign-in service, which the project doesn't hold: the device's account
     * signs in through the back end at once.
     */
    override fun gotoLogin(context: Context, pkg: String?) {
        signIn(HttpInitialize.createService(LoginApi::class.java).login(mapOf("onlyId" to DeviceInfo.getOnlyId())))
    }

    /** The sign-in service binds WeChat's account at once (WeChat's own page is the service's). */
    override fun bindWeChat(isBind: Boolean) {
        signIn(HttpInitialize.createService(LoginApi::class.java).bind(mapOf("uuid" to currentUserUUID, "platform" to "wechat")))
    }

    override fun bindQQ(activity: Activity, isBind: Boolean) {
        // On success, answer is parsed as JSON. A missing "openid" gives "" from optString, while
        // a non-JSON answer makes JSONObject throw. On failure, answer becomes the event's
        // message.
        ModulesMgr.get(IShareModule::class.java).loginQQ(activity) { ok, answer ->
            if (ok) {
                val openId = JSONObject(answer).optString("openid")
                signIn(HttpInitialize.createService(LoginApi::class.java).bind(mapOf("uuid" to currentUserUUID, "platform" to "qq", "openId" to openId)))
            } else {
                EventBus.getDefault().post(LoginResultEvent(false, answer))
            }
        }
    }

    override fun saveUserInfo(userInfo: MetaUserInfo, callback: (Boolean) -> Unit) {
        // With no current user nothing is saved and the callback gets false.
        val user = currentUser ?: return callback(false)
        // Only non-null fields of userInfo overwrite the stored user, so null means "keep". A null
        // userName leaves the old name in place.
        userInfo.userName?.let { user.userName = it }
        userInfo.userIcon?.let { user.userIcon = it }
        userInfo.signature?.let { user.signature = it }
        userInfo.userGender?.let { user.userGender = it }
        userInfo.birth?.let { user.birth = it }
        userInfo.province?.let { user.province = it }
        userInfo.city?.let { user.city = it }
        // The save is local; nothing is sent to the back end here, and the callback reports true
        // right after.
        MetaUserUtil.saveCurrentUser(user)
        callback(true)
    }

    private fun signIn(call: Call<LoginResult>) {
        HttpRequest.create(call).call(object : OnRequestCallback<LoginResult>() {
            override fun onSuccess(data: LoginResult) {
                val user = data.data
                if (data.return_code == 200 && user != null) {
                    MetaUserUtil.saveCurrentUser(user)
                } else {
                    L.d("guestLogin", data.return_code, data.return_msg)
                }
                // The event is posted on both branches, with the same test as above as its success
                // flag.
                EventBus.getDefault().post(LoginResultEvent(data.return_code == 200 && user != null, data.return_msg))
            }

            override fun onFailed(e: HttpBaseException) {
                L.d("guestLogin", e.code, e.errorMsg)
                // A network or HTTP failure posts a failed event without a message.
                EventBus.getDefault().post(LoginResultEvent(false))
            }
        })
    }

    override fun startLogin(context: Context) = gotoLogin(context, null)

    override fun saveToken(token: String) {
        // The token is written to the default MMKV under "token".
        MMKVManager.getDefaultMMKV().putString(KEY_TOKEN, token)
    }

    companion object {
        private const val KEY_TOKEN = "token"
    }
}
