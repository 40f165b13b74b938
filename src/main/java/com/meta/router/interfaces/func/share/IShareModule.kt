/*
 * A router-provided service that shares web links to QQ or WeChat and signs in through QQ; the two
 * friend-target getters supply Int values of the kind that the share calls take as their target.
 */
package com.meta.router.interfaces.func.share

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Sharing to WeChat and QQ, and signing in with QQ.
 */
interface IShareModule : IProvider {
    fun getQQFriendTarget(): Int
    fun getWxFriendTarget(): Int
    fun gotoShareQQ(context: Context, target: Int, shareUrl: String, title: String?, desc: String?, imgUrl: String?, packageName: String?)
    fun loginQQ(activity: Activity, qqLoginCallback: (Boolean, String) -> Unit)
    fun shareWeb(activity: Activity?, target: Int?, url: String?, title: String?, desc: String?, imgUrl: String?)
    override fun init(context: Context?) {}
}
