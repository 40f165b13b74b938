package com.meta.router.interfaces.business.login

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.pojos.MetaUserInfo

/**
 * The account module: the signed-in user and the ways to sign in.
 */
interface ILoginModule : IProvider {
    val currentUser: MetaUserInfo?

    /** Signs in as this device's guest. */
    fun guestLogin()

    override fun init(context: Context?) {}
}
