/*
 * Implements the routed share module: it reports numeric share targets, forwards web and QQ share
 * requests to other components, and starts QQ login. Login builds one listener and passes it both
 * to the Tencent login call and to the activity's result hook, so a result that comes back through
 * the activity reaches the same callback.
 */
package com.meta.share

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.router.interfaces.func.share.IShareModule
import com.meta.share.pay.PayShareActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

import app.share.ShareHelper2

@Route(name = "QQ登录", path = "/share/module")
class ShareModuleImpl : IShareModule {

    override fun getQQFriendTarget(): Int {
        // 分享到QQ
        return 3
    }

    override fun getWxFriendTarget(): Int {
        // 分享到微信好友
        return 1
    }

    override fun gotoShareQQ(context: Context, target: Int, shareUrl: String, title: String?, desc: String?, imgUrl: String?, packageName: String?) {
        PayShareActivity.start(context, target, shareUrl, title, desc, imgUrl, packageName)
    }

    override fun loginQQ(activity: Activity, qqLoginCallback: (Boolean, String) -> Unit) {
        // Only BaseKtActivity offers addOnActivityResultListener, so any other activity starts no
        // login and qqLoginCallback is never invoked.
        if (activity is BaseKtActivity) {

            val qqLoginListener = createLoginListener(qqLoginCallback)

            val MAppId = LibBuildConfig.QQ_APP_ID
            val tencent = Tencent.createInstance(MAppId, LibApp.application)
            tencent.login(activity, "all", qqLoginListener)

            // The listener is added after login starts so that the result delivered to the
            // activity goes to the listener that login already uses.
            activity.addOnActivityResultListener(LoginResultListener(qqLoginListener))
        } else {
            L.e("jdoe_login you need to use BaseKtActivity")
        }
    }

    override fun shareWeb(
        activity: Activity?,
        target: Int?,
        url: String?,
        title: String?,
        desc: String?,
        imgUrl: String?
    ) {
        ShareHelper2.shareWeb(activity, target, url,
            title, desc, imgUrl)
    }

    fun createLoginListener(callback: (Boolean, String) -> Unit): IUiListener {
        return QqLoginListener(callback)
    }

}
