/*
 * Retrofit calls for the category tab: the category list, and one page of a category's games.
 */
package com.meta.searchtab.viewmodle

import com.meta.home.recommend.mv.RecommendApi
import com.meta.searchtab.bean.BeanClassifyList
import com.meta.searchtab.bean.SearchGamesData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The category tab's back end.
 */
interface NewSearchTabApi {
    @GET("search/tab/classify")
    fun getClassifies(): Call<BeanClassifyList>

    /**
     * type and tab choose the category, and pageNum with pageSize choose the page; the page comes
     * wrapped in RecommendApi.Result.
     */
    @GET("search/tab/games")
    fun getGames(
        @Query("type") type: Int,
        @Query("tab") tab: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Call<RecommendApi.Result<SearchGamesData>>
}
