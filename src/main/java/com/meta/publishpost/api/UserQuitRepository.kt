package com.meta.publishpost.api

import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.service.ApiInitializer
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

/**
 * The signed-in user's posting ban, from the back end.
 */
object UserQuitRepository {
    /** The answer of the check, or null when it failed. */
    fun checkToken(callback: (PublishQABean?) -> Unit) {
        HttpRequest.create(ApiInitializer().userQuit(ModulesMgr.get(ILoginModule::class.java).currentUserUUID)).call(object : OnRequestCallback<PublishQABean>() {
            override fun onSuccess(data: PublishQABean) = callback(data)

            override fun onFailed(e: HttpBaseException) = callback(null)
        })
    }

    /** Until when (ms, as text) the user may not post: "0" when they may, "" when the check failed. */
    fun queryUserQuitStatus(callback: (String) -> Unit) {
        checkToken { bean -> callback(if (bean?.return_code == 200) (bean.data?.endQuitTime ?: 0L).toString() else "") }
    }
}
