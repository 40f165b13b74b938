/*
 * Loads the category tab's data through HttpRequest callbacks and publishes each result into its
 * own LiveData for the page to observe. loadClassifies sends two separate requests, the search
 * hint and the category list, and the category list fills the titles, the full categories and the
 * per-category counts together. requestFirstPage and requestPage share the private request method
 * and differ only in the LiveData that receives the page and in how a failure is reported. Each
 * game page is paired with the caller's tag, so an observer can tell which request an answer
 * belongs to.
 */
package com.meta.searchtab.viewmodle

import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.searchtab.bean.BeanClassifyList
import com.meta.searchtab.bean.BeanClassifyTitle
import com.meta.searchtab.bean.SearchGamesData

/**
 * The category tab's data: the search hint, the categories (titles, and for the classify list each one's
 * block with its row count), and the pages of a category's games, each tagged with its request.
 */
class NewSearchTabViewModel : ViewModel() {
    private val api = HttpInitialize.createService(NewSearchTabApi::class.java)
    private val topHint = MutableLiveData<String>()
    private val classifyTitles = MutableLiveData<List<BeanClassifyTitle>>()
    private val classifyList = MutableLiveData<List<BeanClassifyList.DataBean>>()
    private val classifyCounts = MutableLiveData<SparseIntArray>()
    /**
     * The tag comes from the caller, unchanged; the page may be null when the Result carries no
     * data.
     */
    private val firstPageData = MutableLiveData<Pair<SearchGamesData?, String>>()
    private val loadMoreData = MutableLiveData<Pair<SearchGamesData?, String>>()
    /**
     * Holds only the tag of a later page that failed, not the error itself.
     */
    private val loadMoreFail = MutableLiveData<String>()
    private val errorMessage = MutableLiveData<String?>()

    fun getTopHint(): LiveData<String> = topHint
    fun getClassifyTitles(): LiveData<List<BeanClassifyTitle>> = classifyTitles
    fun getClassifyList(): LiveData<List<BeanClassifyList.DataBean>> = classifyList
    fun getClassifyCounts(): LiveData<SparseIntArray> = classifyCounts
    fun getFirstPageData(): LiveData<Pair<SearchGamesData?, String>> = firstPageData
    fun getLoadMoreData(): LiveData<Pair<SearchGamesData?, String>> = loadMoreData
    fun getLoadMoreFail(): LiveData<String> = loadMoreFail
    fun getErrorMessage(): LiveData<String?> = errorMessage

    fun loadClassifies() {
        HttpRequest.create(HttpInitialize.createService(RecommendApi::class.java).getSearchHint())
            .call(object : OnRequestCallback<RecommendApi.Result<String>>() {
                override fun onSuccess(data: RecommendApi.Result<String>) {
                    // A hint with null data leaves the previous hint in place, and a failed hint
                    // request is ignored; neither affects the category request.
                    data.data?.let { topHint.value = it }
                }

                override fun onFailed(e: HttpBaseException) {}
            })
        HttpRequest.create(api.getClassifies()).call(object : OnRequestCallback<BeanClassifyList>() {
            override fun onSuccess(data: BeanClassifyList) {
                // A null list becomes empty, so an empty answer still publishes empty titles,
                // categories and counts.
                val classifies = data.data.orEmpty()
                classifyTitles.value = classifies.map { BeanClassifyTitle(it.id, it.title) }
                classifyList.value = classifies
                // Each category is one block of the classify list.
                classifyCounts.value = SparseIntArray().apply { classifies.indices.forEach { put(it, 1) } }
            }

            override fun onFailed(e: HttpBaseException) {
                errorMessage.value = e.errorMsg
            }
        })
    }

    fun requestFirstPage(type: Int, tab: String, pageSize: Int, tag: String) {
        // The first page is always pageNo 1, and its failure goes to the shared error message.
        request(type, tab, 1, pageSize, tag, firstPageData) { errorMessage.value = it.errorMsg }
    }

    fun requestPage(type: Int, tab: String, pageNo: Int, pageSize: Int, tag: String) {
        // A failure here publishes only the tag to loadMoreFail and leaves errorMessage untouched.
        request(type, tab, pageNo, pageSize, tag, loadMoreData) { loadMoreFail.value = tag }
    }

    private fun request(
        type: Int, tab: String, pageNo: Int, pageSize: Int, tag: String,
        result: MutableLiveData<Pair<SearchGamesData?, String>>, failed: (HttpBaseException) -> Unit
    ) {
        HttpRequest.create(api.getGames(type, tab, pageNo, pageSize))
            .call(object : OnRequestCallback<RecommendApi.Result<SearchGamesData>>() {
                override fun onSuccess(data: RecommendApi.Result<SearchGamesData>) {
                    // Each answer replaces the previous value, so an observer that subscribes late
                    // sees only the latest page and its tag.
                    result.value = Pair(data.data, tag)
                }

                override fun onFailed(e: HttpBaseException) = failed(e)
            })
    }
}
