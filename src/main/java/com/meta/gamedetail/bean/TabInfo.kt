package com.meta.gamedetail.bean

import com.meta.config.LibBuildConfig
import java.net.URLEncoder

/**
 * A tab of the game detail page: 1 the brief, 2 the comments, 110 the recommended games, 10 the community,
 * others the back end's web tabs.
 */
class TabInfo @JvmOverloads constructor(
    val id: Int,
    val title: String,
    val url: String,
    val questionUrl: String = "",
    val gid: Long = 0,
    val packageName: String = ""
) {
    val isCommentTab: Boolean get() = isCommentTab(id)

    companion object {
        @JvmStatic
        fun isCommentTab(tabId: Int) = tabId == 2

        @JvmStatic
        fun isBriefTab(tabId: Int) = tabId == 1

        @JvmStatic
        fun getCommentUrl(gid: Long) = "${LibBuildConfig.BASE_URL}gameserv/GameDetail/comment?gid=$gid"

        @JvmStatic
        fun getBriefUrl(gid: Long, cdnUrl: String?) = "${LibBuildConfig.BASE_URL}gameserv/GameDetail/detail?gid=$gid&cdnUrl=${cdnUrl.orEmpty()}"

        @JvmStatic
        fun getQuestionUrl(gid: Long, name: String) = "${LibBuildConfig.BASE_URL}gameserv/GameDetail/question?gid=$gid&name=${URLEncoder.encode(name, "UTF-8")}"
    }
}
