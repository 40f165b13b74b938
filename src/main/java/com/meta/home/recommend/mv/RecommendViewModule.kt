package com.meta.home.recommend.mv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shared.service.locator.ImplProvider
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.toMetaAppInfo
import com.meta.lock.controller.LockController
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.realname.IRealNameModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The home tab's header data: the user's games, whether play needs sign-in or verification, and the
 * number of games in the library.
 */
class RecommendViewModule : ViewModel() {
    val myGames = MutableLiveData<ArrayList<MetaAppInfo>>()
    val playGameState = MutableLiveData<IRealNameModule.PlayGameBean>()
    val gameNum = MutableLiveData<Int?>()

    fun loadMyGames() {
        GlobalScope.launch(Dispatchers.IO) {
            val games = MetaDBHelper.getMetaAppInfoDao().queryMyDownload().mapTo(ArrayList()) { it.toMetaAppInfo() }
            myGames.postValue(games)
        }
    }

    /** Whether play needs sign-in (reason 1) or real-name verification (reason 2), by the real-name rules; off the main thread. */
    fun checkRealName() {
        val realName = ImplProvider.get(IRealNameModule::class.java) ?: return
        GlobalScope.launch(Dispatchers.IO) {
            val lockInfo = LockController.getLockData("key_lock_real_name").results.firstOrNull()
            realName.getRemainderPlayGame(lockInfo, null) { bean -> bean?.let { playGameState.postValue(it) } }
        }
    }

    fun fetchConfig() {
        val call = HttpInitialize.createService(RecommendApi::class.java).getConfig()
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<Map<String, Any>>>() {
            override fun onSuccess(data: RecommendApi.Result<Map<String, Any>>) {
                gameNum.value = (data.data?.get("gameNum") as? Number)?.toInt()
            }

            override fun onFailed(e: HttpBaseException) {
                L.d("RecommendViewModule", "config failed", e.errorMsg)
            }
        })
    }

    /** After a sign-in, the home tab has no dialog of its own to show: the user tab greets the user. */
    fun showLoginDialog() {
        L.d("RecommendViewModule", "showLoginDialog")
    }
}
