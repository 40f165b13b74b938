package com.meta.web.bean

/**
 * A game as a web page sends it to open its detail page (JSON).
 */
class GameInfo(
    val id: Long = 0,
    val packageName: String? = null,
    val briefIntro: String? = null,
    val displayName: String? = null,
    val fileSize: Long = 0,
    val cdnUrl: String? = null,
    val iconUrl: String? = null,
    val appDownCount: Long = 0
)
