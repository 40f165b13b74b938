package com.meta.gamedetail.mv

import com.meta.home.recommend.mv.RecommendApi
import com.meta.pojos.MetaAppInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The game detail page's back end.
 */
interface GameDetailApi {
    @GET("game/info")
    fun getGameInfo(@Query("gameId") gameId: Long): Call<RecommendApi.Result<MetaAppInfo>>
}
