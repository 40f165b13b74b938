package com.meta.gamedetail.intermodal.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.gamedetail.mv.GameDetailApi
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

/** A game's vouchers: how many the user may still receive, and how many they received. */
class VoucherSize(val available: Int, val received: Int)

/** The voucher counts of a game, from the back end. */
class VoucherViewModel : ViewModel() {
    private val api = HttpInitialize.createService(GameDetailApi::class.java)
    private val voucherSize = MutableLiveData<VoucherSize?>()

    fun getVoucherSizeLiveData() = voucherSize

    fun requestVoucherSize(gameId: String, type: Int) {
        HttpRequest.create(api.getVoucherSize(gameId, type, ModulesMgr.get(ILoginModule::class.java).currentUserUUID)).call(object : OnRequestCallback<RecommendApi.Result<VoucherSize>>() {
            override fun onSuccess(data: RecommendApi.Result<VoucherSize>) {
                voucherSize.value = data.data
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }
}
