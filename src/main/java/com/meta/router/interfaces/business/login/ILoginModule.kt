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

    /** Signs the user in with an account, from a page. */
    fun startLogin(context: Context)

    /** Keeps the signed-in user's token ("" signs it out). */
    fun saveToken(token: String)

    override fun init(context: Context?) {}
}
