package com.meta.webhotfix.bean

/**
 * A web version: its files to download and its version.
 */
data class UpdateResBean(val downList: List<ItemResBean>?, val webVer: String)
