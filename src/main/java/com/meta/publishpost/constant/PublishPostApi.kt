package com.meta.publishpost.constant

import com.meta.net.http.HttpInitialize
import com.meta.publishpost.bean.CommunityRuleBean
import com.meta.publishpost.bean.ForumBlockListBean
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.bean.PublishResultBean
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The back end's posting service, for the signed-in user.
 */
class PublishPostApi(private val service: Service = HttpInitialize.createService(Service::class.java)) {
    interface Service {
        @POST("community/post/publish")
        fun publish(@Body params: Map<String, String?>): Call<PublishResultBean>

        @GET("community/forum/blocks")
        fun forumBlocks(@Query("gameCircleId") gameCircleId: String): Call<ForumBlockListBean>

        @GET("community/rule")
        fun communityRule(): Call<CommunityRuleBean>

        @GET("community/user/quit")
        fun userQuit(@Query("uuid") uuid: String): Call<PublishQABean>
    }

    private val uuid get() = ModulesMgr.get(ILoginModule::class.java).currentUserUUID

    fun postForum(content: String, resId: String?, title: String?, gameCircleId: String, gameCircleName: String, bizTag: String, blockId: String?): Call<PublishResultBean> =
        service.publish(mapOf("uuid" to uuid, "content" to content, "resId" to resId, "title" to title, "gameCircleId" to gameCircleId,
            "gameCircleName" to gameCircleName, "bizTag" to bizTag, "blockId" to blockId))

    fun userQuit(): Call<PublishQABean> = service.userQuit(uuid)

    fun forumBlocks(gameCircleId: String): Call<ForumBlockListBean> = service.forumBlocks(gameCircleId)

    fun communityRule(): Call<CommunityRuleBean> = service.communityRule()
}
