package com.meta.realname.bean

/**
 * The games that the play-time dialog recommends.
 */
class RecommendGameBean(val data: List<DataBean>?) {
    class DataBean(val id: Long, val packageName: String?, val displayName: String?, val iconUrl: String?)
}
