package com.meta.home.recommend.rerank

import com.meta.common.room.MetaDBHelper
import com.meta.home.recommend.bean.RecommendGamesEntity

/**
 * What the rerank of the recommend feed takes: the games shown and clicked since the app started.
 */
object ReRankInputParamsUtils {
    private val shown = LinkedHashSet<String>()
    private val clicked = LinkedHashSet<String>()

    @Synchronized
    fun addShownItem(item: RecommendGamesEntity.DataBeanX.DataBean) {
        item.packageName?.let { shown.add(it) }
    }

    @Synchronized
    fun addClickedItem(item: RecommendGamesEntity.DataBeanX.DataBean) {
        item.packageName?.let { clicked.add(it) }
    }

    /** The packages of the user's games; run off the main thread. */
    fun getGameList(): HashSet<String>? =
        MetaDBHelper.getMetaAppInfoDao().queryMyDownload().mapTo(HashSet()) { it.packageName }

    /** The rerank input as request parameters. */
    @Synchronized
    fun getParams(): Map<String, String> =
        mapOf("shownPkgs" to shown.joinToString(","), "clickedPkgs" to clicked.joinToString(","))
}
