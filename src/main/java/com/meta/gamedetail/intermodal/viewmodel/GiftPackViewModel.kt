/*
 * Holds one game's gift packs for a screen. requestGiftPacks asks the back end with the game id
 * and the current user's uuid, and puts the reply's list into the LiveData that
 * getGiftPackLiveData exposes.
 */
package com.meta.gamedetail.intermodal.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.gamedetail.bean.GiftBean
import com.meta.gamedetail.mv.GameDetailApi
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

/** The gift packs of a game, each with the code the user received or none, from the back end. */
class GiftPackViewModel : ViewModel() {
    private val api = HttpInitialize.createService(GameDetailApi::class.java)
    private val giftPacks = MutableLiveData<List<GiftBean>?>()

    fun getGiftPackLiveData() = giftPacks

    fun requestGiftPacks(gameId: String) {
        HttpRequest.create(api.getGiftPacks(gameId, ModulesMgr.get(ILoginModule::class.java).currentUserUUID)).call(object : OnRequestCallback<RecommendApi.Result<List<GiftBean>>>() {
            override fun onSuccess(data: RecommendApi.Result<List<GiftBean>>) {
                // A reply without a list posts null, so observers must accept null. A failure
                // leaves the last value in place.
                giftPacks.value = data.data
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }
}
