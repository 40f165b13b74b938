package com.meta.search.constant

import com.meta.search.bean.AppStoreJson
import com.meta.search.bean.NewHomeFourPackBean
import com.meta.search.bean.NineGameRequestBean
import com.meta.search.bean.RelevancyBean
import com.meta.search.bean.SearchFilterBean
import com.meta.search.bean.SearchHotKeyBean
import com.meta.search.bean.SearchResultBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The search page's back end: the app's own search, and the outside catalogues (9game, the app store)
 * and the suggestion service at the addresses that LibBuildConfig gives.
 */
interface SearchApi {
    /** The hint of the search box, as plain text. */
    @GET("search/hintText")
    fun getSearchHint(@Query("scene") scene: String): Call<String>

    @GET("search/fourPack")
    fun getNewHomeFourPackFeed(@QueryMap params: Map<String, String>): Call<NewHomeFourPackBean>

    @GET("search/filter")
    fun getFilterGame(): Call<SearchFilterBean>

    @GET("search/tags")
    fun getSearchTags(): Call<SearchHotKeyBean>

    @GET("search/games")
    fun getSearchListFromKey(@QueryMap params: Map<String, String>): Call<SearchResultBean>

    @GET
    fun getSearchRelevancy(@Url url: String): Call<RelevancyBean>

    @GET
    fun getSearchListFromYingYongBao(@Url url: String): Call<AppStoreJson>

    /** The 9game games for a keyword, as the JSON text of a list of NineGameBean. */
    @GET("9game/search")
    fun searchGameListFrom9gameByKey(@Query("keyword") key: String, @Query("size") size: Int): Call<String>

    /** The 9game games of the request's ids, as the JSON text of a NineGameIdBean. */
    @POST("9game/games")
    fun getGameInfoFrom9gameByIds(@Body request: NineGameRequestBean): Call<String>
}
