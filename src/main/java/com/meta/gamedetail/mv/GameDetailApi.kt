/*
 * Declares the Retrofit endpoints that the game detail screens call; every reply is wrapped in
 * RecommendApi.Result. The game and its gift codes are looked up by a Long id, the gift packs and
 * the voucher count by a String id.
 */
package com.meta.gamedetail.mv

import com.meta.gamedetail.bean.GiftBean
import com.meta.gamedetail.intermodal.viewmodel.VoucherSize
import com.meta.home.recommend.mv.RecommendApi
import com.meta.pojos.MetaAppInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The game detail page's back end: the game, its gift codes, gift packs and vouchers (with what the user, uuid,
 * received).
 */
interface GameDetailApi {
    @GET("game/info")
    fun getGameInfo(@Query("gameId") gameId: Long): Call<RecommendApi.Result<MetaAppInfo>>

    @GET("game/gifts")
    fun getGifts(@Query("gameId") gameId: Long, @Query("uuid") uuid: String?): Call<RecommendApi.Result<List<GiftBean>>>

    /**
     * Receiving posts a form body rather than query parameters. The reply is the received gift,
     * whose receivedCode the gift list then shows.
     */
    @FormUrlEncoded
    @POST("game/gift/receive")
    fun receiveGift(@Field("gameId") gameId: Long, @Field("giftId") giftId: Long, @Field("uuid") uuid: String?): Call<RecommendApi.Result<GiftBean>>

    @GET("game/giftPacks")
    fun getGiftPacks(@Query("gameId") gameId: String, @Query("uuid") uuid: String?): Call<RecommendApi.Result<List<GiftBean>>>

    @GET("game/vouchers/count")
    fun getVoucherSize(@Query("gameId") gameId: String, @Query("type") type: Int, @Query("uuid") uuid: String?): Call<RecommendApi.Result<VoucherSize>>
}
