/*
 * This Retrofit interface's methods each return a Call that runs only when it is executed or
 * enqueued. Every answer is wrapped in HotFixResBean with its return_code.
 */
package com.meta.webhotfix.constant

import com.meta.webhotfix.bean.CanUpdateResBean
import com.meta.webhotfix.bean.HotFixResBean
import com.meta.webhotfix.bean.UpdateResBean
import com.meta.webhotfix.bean.UploadLogReqBean
import com.meta.webhotfix.bean.VirtualListBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The web hotfix service of the back end (type 1: the app's web pages).
 */
interface WebHfApi {
    /**
     * Sends the installed version as text, and the answer's flags say whether to update and how.
     */
    @GET("webhotfix/canUpdate")
    fun queryCanUpdate(@Query("type") type: Int, @Query("version") version: String): Call<HotFixResBean<CanUpdateResBean>>

    @GET("webhotfix/update")
    fun queryWebHotfix(@Query("type") type: Int): Call<HotFixResBean<UpdateResBean>>

    @GET("webhotfix/virtual")
    fun queryVirtualUpdate(@Query("type") type: Int): Call<HotFixResBean<VirtualListBean>>

    /**
     * The answer's data is Any?, so nothing in it is read by type.
     */
    @POST("webhotfix/log")
    fun uploadLog(@Body body: UploadLogReqBean): Call<HotFixResBean<Any?>>
}
