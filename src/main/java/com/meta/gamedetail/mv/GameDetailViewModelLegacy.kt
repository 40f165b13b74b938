package com.meta.gamedetail.mv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.pojos.MetaAppInfo

/**
 * The native game detail page's game: the one it was given at once, then the back end's.
 */
class GameDetailViewModelLegacy : ViewModel() {
    var info = MetaAppInfo()
        private set
    val infoLiveData = MutableLiveData<MetaAppInfo>()
    val toast = MutableLiveData<String>()

    fun loadGame(info: MetaAppInfo?, gameId: Long) {
        if (info != null) {
            this.info = info
            infoLiveData.value = info
        }
        val gid = if (gameId > 0) gameId else info?.gid ?: 0
        // A game from outside (no id at the back end) stays as it was given.
        if (gid <= 0) return
        HttpRequest.create(HttpInitialize.createService(GameDetailApi::class.java).getGameInfo(gid))
            .call(object : OnRequestCallback<RecommendApi.Result<MetaAppInfo>>() {
                override fun onSuccess(data: RecommendApi.Result<MetaAppInfo>) {
                    val game = data.data ?: return onFailed(HttpBaseException(data.return_code, data.return_msg))
                    this@GameDetailViewModelLegacy.info = game
                    infoLiveData.value = game
                }

                override fun onFailed(e: HttpBaseException) {
                    toast.value = e.errorMsg ?: "加载失败"
                }
            })
    }
}
