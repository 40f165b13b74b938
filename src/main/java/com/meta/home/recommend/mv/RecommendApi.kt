/*
 * Retrofit declarations of the home tab's GET requests; four of the five answers come wrapped in
 * Result, with return_code and return_msg beside the data, while the games list has an entity of
 * its own.
 */
package com.meta.home.recommend.mv

import com.meta.home.recommend.bean.RecommendGamesEntity
import com.meta.pojos.MetaAppInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The home tab's back end.
 */
interface RecommendApi {
    @GET("recommend/games")
    fun getRecommendGames(@QueryMap params: Map<String, String>): Call<RecommendGamesEntity>

    @GET("recommend/config")
    fun getConfig(): Call<Result<Map<String, Any>>>

    /**
     * Retrofit leaves the gameId parameter out of the query when it is null.
     */
    @GET("game/superRecommend")
    fun getSuperRecommendGame(@Query("gameId") gameId: Long?): Call<Result<MetaAppInfo>>

    @GET("message/unread")
    fun getUnreadMessages(): Call<Result<Map<String, Any>>>

    @GET("search/hint")
    fun getSearchHint(): Call<Result<String>>

    class Result<T>(val return_code: Int, val return_msg: String?, val data: T?)
}
