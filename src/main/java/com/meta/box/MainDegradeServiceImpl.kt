/*
 * Handles links that no route matched. It builds an InfoBean from a shared game's query
 * parameters, hands it to the share dispatcher, then looks up the game and passes the result, or
 * null on failure, to the scheme callback.
 */
package com.meta.box

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.meta.common.base.LibApp
import com.meta.common.record.ResIdBean
import com.meta.dispatch.manager.MetaShareDispatchImpl
import com.meta.gamedetail.mv.GameDetailApi
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.share.bean.InfoBean

/**
 * Links that no route answers. A shared game's link (`share/game?gameId=..&relation=<location>_<sharer>&scene=..`,
 * as ShareParamsRequest builds it) binds the share relationship, then launches the game when it is
 * installed, else opens its detail page.
 */
@Route(path = "/main/degrade")
class MainDegradeServiceImpl : DegradeService {

    override fun onLost(context: Context?, postcard: Postcard) {
        val uri = postcard.uri ?: return
        // Only the /share/game path is handled; every other lost link is dropped. A null context
        // falls back to the application's.
        if (postcard.path == "/share/game") handleInGameShareSchemer(context ?: LibApp.context, uri)
    }

    private fun handleInGameShareSchemer(context: Context, uri: Uri) {
        val relation = uri.getQueryParameter("relation")
        val gameId = uri.getQueryParameter("gameId")
        // relation "12_abc" gives the location 12 and the sharer "abc". With no "_",
        // substringBefore returns the whole string, so "7" gives 7 and the sharer "" (the explicit
        // default). "x" gives a null location.
        val infoBean = InfoBean(
            gameId, relation?.substringBefore("_")?.toIntOrNull(), relation, gameId,
            relation?.substringAfter("_", ""), uri.getQueryParameter("gamedata")
        )
        L.d("mori-InGameShare", "MainDegradeServiceImpl handleInGameShareSchemer", uri)
        // The dispatch comes before the id check, so the share is dispatched even when gameId is
        // missing or not a number.
        MetaShareDispatchImpl.dispatch(infoBean)
        val callback = InGameShareSchemerCallback(infoBean, context, ResIdBean.newInstance().setGameId(gameId))
        // A missing or non-numeric gameId ends here: no lookup is made and the callback never
        // runs.
        val id = gameId?.toLongOrNull() ?: return
        HttpRequest.create(HttpInitialize.createService(GameDetailApi::class.java).getGameInfo(id))
            .call(object : OnRequestCallback<RecommendApi.Result<MetaAppInfo>>() {
                override fun onSuccess(data: RecommendApi.Result<MetaAppInfo>) = callback(data.data)

                override fun onFailed(e: HttpBaseException) = callback(null)
            })
    }

    override fun init(context: Context?) {}
}
