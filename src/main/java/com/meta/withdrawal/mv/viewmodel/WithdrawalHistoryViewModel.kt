/*
 * Fetches the user's withdrawal records for one currency and posts them to records. Alongside, it
 * drives the base loading state through onLoading, onLoadEmpty, onLoadFailed and onLoadSucceeded.
 * loadRecords stores the currency and shows loading before fetching. refresh refetches the stored
 * currency, which is CASH until the first load.
 */
package com.meta.withdrawal.mv.viewmodel

import androidx.lifecycle.MutableLiveData
import com.meta.common.base.BaseKtViewModel
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.withdrawal.mv.bean.WithDrawRecordBean

/** The user's withdrawals in a currency, from the back end; loadingState tells loading, empty, failed or loaded. */
class WithdrawalHistoryViewModel : BaseKtViewModel() {
    private val api by lazy { createWithdrawalApi() }
    val records = MutableLiveData<List<WithDrawRecordBean.DataBean>>()
    /**
     * This stays CASH until loadRecords is called, so an earlier refresh fetches the CASH records.
     */
    private var currencyType = "CASH"

    fun loadRecords(currencyType: String) {
        this.currencyType = currencyType
        onLoading()
        refresh()
    }

    fun refresh() {
        HttpRequest.create(api.getWithdrawRecords(currencyType)).call(object : OnRequestCallback<WithDrawRecordBean>() {
            override fun onSuccess(data: WithDrawRecordBean) {
                val list = data.data
                when {
                    // A reply whose return_code is not 200 counts as failed even though the
                    // request itself succeeded.
                    data.return_code != 200 -> onLoadFailed()
                    // A null or empty list counts as empty, so a reply with no records shows the
                    // empty state.
                    list.isNullOrEmpty() -> onLoadEmpty()
                    else -> onLoadSucceeded()
                }
                // The list is posted in every case, including a failed code, and a failed request
                // posts null, so observers must accept null and empty lists.
                records.postValue(list)
            }

            override fun onFailed(e: HttpBaseException) {
                onLoadFailed()
                records.postValue(null)
            }
        })
    }
}
