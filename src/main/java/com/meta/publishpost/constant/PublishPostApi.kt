package com.meta.publishpost.constant

import com.meta.publishpost.bean.CommunityRuleBean
import com.meta.publishpost.bean.ForumBlockListBean
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.bean.PublishResultBean
import com.meta.publishpost.bean.VideoCompressBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The back end's posting service and its video plugins.
 */
interface PublishPostApi {
    @POST("community/post/publish")
    fun publish(@Body params: Map<String, String?>): Call<PublishResultBean>

    @GET("community/forum/blocks")
    fun forumBlocks(@Query("gameCircleId") gameCircleId: String): Call<ForumBlockListBean>

    @GET("community/rule")
    fun communityRule(): Call<CommunityRuleBean>

    @GET("community/user/quit")
    fun userQuit(@Query("uuid") uuid: String): Call<PublishQABean>

    /** The latest video edit plugin. */
    @get:GET("video/plugin/edit")
    val videoEditInfo: Call<VideoCompressBean>

    /** The latest video compress plugin. */
    @get:GET("video/plugin/compress")
    val videoCompressInfo: Call<VideoCompressBean>

    /** The signed-in user's post: ApiInitializer's service names the user. */
    fun postForum(content: String, resId: String?, title: String?, gameCircleId: String, gameCircleName: String, bizTag: String, blockId: String?): Call<PublishResultBean>
}
