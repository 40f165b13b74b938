package com.meta.dispatch.manager

import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.share.bean.InfoBean
import com.meta.share.bean.RelationshipBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * An opened share link (one click) binds the user who opened it to the user who shared it, at the back end.
 * The click's time lets the reply report the binding once per click.
 */
object MetaShareDispatchImpl {
    var clickTime = 0L
    var lastClickTime = 0L
    var infoBean: InfoBean? = null

    interface RelationshipApi {
        @POST("share/relationship/bind")
        fun bind(@Body params: Map<String, String?>): Call<RelationshipBean?>
    }

    /** Nothing is bound before a user is signed in (a guest included): there is no one to bind. */
    fun dispatch(infoBean: InfoBean) {
        clickTime = System.currentTimeMillis()
        this.infoBean = infoBean
        val acceptUuid = ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId ?: return
        val params = mapOf(
            "parentUUID" to infoBean.parentUUID, "acceptUUID" to acceptUuid,
            "relationship" to infoBean.relationship, "gameId" to infoBean.gameId
        )
        HttpRequest.create(HttpInitialize.createService(RelationshipApi::class.java).bind(params))
            .call(MetaShareRelationshipCallback(acceptUuid))
    }
}
