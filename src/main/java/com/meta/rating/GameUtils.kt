package com.meta.rating

import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.rating.viewmodel.RatingApi

/**
 * A game's rating details from the back end, by its package; off the main thread.
 */
object GameUtils {
    class GameInfo(
        val id: String,
        val name: String,
        val packageName: String,
        val icon: String,
        val downloadNum: Long,
        val ratingDesc: String,
        val averageRating: Double,
        val openingNumber: Long
    )

    fun getAppInfoByPackName(packageName: String): GameInfo? {
        val call = HttpInitialize.createService(RatingApi::class.java).getGameInfo(packageName)
        return HttpRequest.create(call).sync()?.body()?.data
    }
}
