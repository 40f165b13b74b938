/*
 * Turns each of the four public calls into one POST to feed/mark, whose body carries the current
 * user's uuid, the post's resId and resType, and a mark word. cancelLike and cancelTread send the
 * same word, "none". Each request is sent and forgotten: success does nothing and a failure is
 * only logged, so nothing shown to the user is rolled back.
 */
package com.meta.feed.helper

import androidx.fragment.app.FragmentActivity
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sends the user's like or tread of a post (or the cancel of one) to the back end.
 */
class LikeAndTreadHelper(private val activity: FragmentActivity) {

    interface FeedApi {
        @POST("feed/mark")
        fun mark(@Body params: Map<String, String>): Call<Any>
    }

    fun like(resId: String, resType: String) = mark(resId, resType, "like")

    fun cancelLike(resId: String, resType: String) = mark(resId, resType, "none")

    fun tread(resId: String, resType: String) = mark(resId, resType, "tread")

    fun cancelTread(resId: String, resType: String) = mark(resId, resType, "none")

    private fun mark(resId: String, resType: String, mark: String) {
        val uuid = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
        // The uuid is read at each call, so the mark is sent for whoever the login module reports
        // at that moment.
        val params = mapOf("uuid" to uuid, "resId" to resId, "resType" to resType, "mark" to mark)
        HttpRequest.create(HttpInitialize.createService(FeedApi::class.java).mark(params)).call(object : OnRequestCallback<Any>() {
            override fun onSuccess(data: Any?) {}

            override fun onFailed(e: HttpBaseException?) {
                L.d("LikeAndTreadHelper", resId, mark, e?.errorMsg)
            }
        })
    }
}
