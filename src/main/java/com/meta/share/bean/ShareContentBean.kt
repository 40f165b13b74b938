package com.meta.share.bean

/**
 * What a web page shares (JSON): to which platform (1 and 2 WeChat, 3 and 4 QQ), the title, text, icon and link.
 */
class ShareContentBean(
    val target: Int = 1,
    val title: String? = null,
    val desc: String? = null,
    val iconUrl: String? = null,
    val url: String = ""
)
