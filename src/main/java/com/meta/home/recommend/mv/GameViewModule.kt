package com.meta.home.recommend.mv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.meta.home.recommend.bean.RecommendGamesEntity
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.home.recommend.rerank.ReRankInputParamsUtils
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L

/**
 * The recommend feed of the home tab: the first page of each load, the pages that load more adds,
 * and the block of games inserted into the list.
 */
class GameViewModule : ViewModel() {
    val recommendGames = MutableLiveData<List<DataBean>>()
    val loadMoreState = MutableLiveData<Pair<LoadMoreStatus, List<DataBean>?>>()
    val insertGames = MutableLiveData<List<DataBean>?>()

    var libra = ""
        private set
    var reqId = ""
        private set
    var reqCount = 0
        private set

    private var page = 1
    private var invisibleView = false
    private val params = HashMap<String, String>()
    private val api = HttpInitialize.createService(RecommendApi::class.java)

    /** Whether the feed may hold games that the list does not show yet. */
    fun setInvisibleView(invisibleView: Boolean) {
        this.invisibleView = invisibleView
    }

    /**
     * Loads the first page. refreshStatus tells why: 0 first load, 1 pull, 2 reselect or rerank, 3 timed,
     * 4 forced, 6 after the questionnaire; lastRecId is the furthest recommended game shown.
     */
    fun loadRecommendGames(recommendType: Int, categoryId: String, preloadThreshold: Int, refreshStatus: Int, lastRecId: Long, maxPage: Int) {
        reqCount++
        page = 1
        params.clear()
        params["type"] = recommendType.toString()
        params["categoryId"] = categoryId
        params["preloadThreshold"] = preloadThreshold.toString()
        params["refreshStatus"] = refreshStatus.toString()
        params["lastRecId"] = lastRecId.toString()
        params["maxPage"] = maxPage.toString()
        params["invisibleView"] = invisibleView.toString()
        params.putAll(ReRankInputParamsUtils.getParams())
        request(1) { data ->
            reqId = data?.reqId ?: ""
            libra = data?.libra ?: ""
            recommendGames.value = data?.dataList ?: emptyList()
            data?.insertGames?.takeIf { it.isNotEmpty() }?.let { insertGames.value = it }
        }
    }

    /** Loads the next page of the same request, up to maxPage pages. */
    fun loadMore(maxPage: Int) {
        if (page >= maxPage) {
            loadMoreState.value = Pair(LoadMoreStatus.End, null)
            return
        }
        request(page + 1) { data ->
            if (data == null) {
                loadMoreState.value = Pair(LoadMoreStatus.Fail, null)
            } else {
                page++
                val status = if (data.isEnd || page >= maxPage) LoadMoreStatus.End else LoadMoreStatus.Complete
                loadMoreState.value = Pair(status, data.dataList)
            }
        }
    }

    /** Puts count "more games coming" spaces into the list, one after every gap rows of games. */
    fun insertSpaceItems(count: Int, gap: Int) {
        val games = recommendGames.value ?: return
        if (games.any { it.getItemType() == SPACE }) return
        val withSpaces = games.toMutableList()
        for (i in 1..count) {
            val index = (gap * i * 2).coerceAtMost(withSpaces.size)
            withSpaces.add(index, DataBean().apply { setItemType(SPACE) })
        }
        recommendGames.value = withSpaces
    }

    private fun request(page: Int, onResult: (RecommendGamesEntity.DataBeanX?) -> Unit) {
        val query = HashMap(params)
        query["page"] = page.toString()
        if (page > 1) query["reqId"] = reqId
        HttpRequest.create(api.getRecommendGames(query)).call(object : OnRequestCallback<RecommendGamesEntity>() {
            override fun onSuccess(data: RecommendGamesEntity) {
                onResult(if (data.return_code == 200) data.data else null)
            }

            override fun onFailed(e: HttpBaseException) {
                L.d("GameViewModule", "recommend failed", e.code, e.errorMsg)
                onResult(null)
            }
        })
    }

    companion object {
        const val SPACE = 7
    }
}
