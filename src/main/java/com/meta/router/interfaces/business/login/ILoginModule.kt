package com.meta.router.interfaces.business.login

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.pojos.MetaUserInfo

/**
 * The account module: the signed-in user and the ways to sign in.
 */
interface ILoginModule : IProvider {
    val currentUser: MetaUserInfo?

    /** Someone is signed in, a guest or an account. */
    val isLogin: Boolean

    val isGuestLogin: Boolean

    /** The signed-in user's id, or "". */
    val currentUserUUID: String

    /** Signs the user in by phone, from the page (source) that asked. */
    fun loginByPhone(activity: Activity, source: Int)

    /** Signs in as this device's guest. */
    fun guestLogin()

    /** Signs the user in with an account, for the game (if any) that asked for it. */
    fun gotoLogin(context: Context, pkg: String?)

    /** Asks the user to sign in with an account. */
    fun startLogin(context: Context) = gotoLogin(context, null)

    /** Keeps the signed-in user's token ("" signs it out). */
    fun saveToken(token: String)

    /** Binds the user's WeChat account (isBind) to the signed-in user; LoginResultEvent tells the outcome. */
    fun bindWeChat(isBind: Boolean)

    /** Binds the user's QQ account, signed in through QQ from [activity]; LoginResultEvent tells the outcome. */
    fun bindQQ(activity: Activity, isBind: Boolean)

    /** Keeps the signed-in user's new nickname and head (those given). */
    fun saveUserInfo(userInfo: MetaUserInfo, callback: (Boolean) -> Unit)

    override fun init(context: Context?) {}
}
