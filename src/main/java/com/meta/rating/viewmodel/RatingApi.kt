/*
 * Declares the Retrofit endpoints: a game's info looked up by package name, and posts of a score
 * or a satisfaction value. Each returns a Call of RecommendApi.Result that still has to be run.
 */
package com.meta.rating.viewmodel

import com.meta.home.recommend.mv.RecommendApi
import com.meta.rating.GameUtils
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The rating's back end.
 */
interface RatingApi {
    @GET("game/info")
    fun getGameInfo(@Query("packageName") packageName: String): Call<RecommendApi.Result<GameUtils.GameInfo>>

    /**
     * The body map holds only Long values, so callers widen int scores before sending.
     */
    @POST("rating/score")
    fun submitRating(@Body body: Map<String, Long>): Call<RecommendApi.Result<Any>>

    @POST("rating/satisfaction")
    fun submitSatisfaction(@Body body: Map<String, Long>): Call<RecommendApi.Result<Any>>
}
