/*
 * Fetches the search box's hint each time loadSearchHint is called and publishes it through
 * searchHint for the screen to observe.
 */
package com.meta.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException

/**
 * The hint of the home tab's search box.
 */
class SearchViewModel : ViewModel() {
    val searchHint = MutableLiveData<String>()

    fun loadSearchHint() {
        val call = HttpInitialize.createService(RecommendApi::class.java).getSearchHint()
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<String>>() {
            override fun onSuccess(data: RecommendApi.Result<String>) {
                // A null hint leaves searchHint unchanged, so the box keeps whatever hint it had.
                data.data?.let { searchHint.value = it }
            }

            // A failed request is dropped silently, and the hint stays as it was.
            override fun onFailed(e: HttpBaseException) {}
        })
    }
}
