package com.meta.search.bean

/** A game of the app's catalogue as search finds it. */
class Game(
    val id: Long,
    val packageName: String?,
    val appName: String?,
    val icon: String?,
    val apkUrl: String?,
    val cdnUrl: String?,
    val fileSize: Long,
    val tag: String?
)
