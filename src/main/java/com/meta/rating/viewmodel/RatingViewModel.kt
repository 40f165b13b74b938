/*
 * Turns a score or a satisfaction value into a JSON map and runs it through HttpRequest. Success
 * is ignored and a failure is only logged, so callers never learn the outcome.
 */
package com.meta.rating.viewmodel

import androidx.lifecycle.ViewModel
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L

/**
 * Sends the player's score or satisfaction with a game to the back end.
 */
class RatingViewModel : ViewModel() {
    private val api = HttpInitialize.createService(RatingApi::class.java)

    fun submitRating(gid: Long, mark: Int) {
        // mark is widened to Long to fit the API's map type; for example, a mark of 4 is sent as
        // 4L under "mark".
        send(api.submitRating(mapOf("gameId" to gid, "mark" to mark.toLong())))
    }

    fun submit(appId: Long, satisfaction: Int) {
        // The id is sent under "gameId", the same key that submitRating uses.
        send(api.submitSatisfaction(mapOf("gameId" to appId, "satisfaction" to satisfaction.toLong())))
    }

    private fun send(call: retrofit2.Call<RecommendApi.Result<Any>>) {
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<Any>>() {
            override fun onSuccess(data: RecommendApi.Result<Any>) {}

            override fun onFailed(e: HttpBaseException) {
                L.d("RatingViewModel", "rating not sent", e.errorMsg)
            }
        })
    }
}
