package com.meta.publishpost.bean

/** The game picked for a post's game card. */
class ResultGameBean {
    var gameId: String? = null
    var gameName: String? = null
    var fileSize: String? = null
    var appDownCount: String? = null
    var iconUrl: String? = null
}
