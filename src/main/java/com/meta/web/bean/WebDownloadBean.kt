package com.meta.web.bean

/**
 * A game as a web page sends it to download or launch (JSON).
 */
class WebDownloadBean(
    val id: Long = 0,
    val packageName: String? = null,
    val displayName: String? = null,
    val iconUrl: String? = null,
    val apkUrl: String? = null,
    val na: String? = null,
    val fileSize: Long = 0,
    val isVirtual: Boolean = true
)
