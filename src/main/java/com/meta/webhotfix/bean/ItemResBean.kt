package com.meta.webhotfix.bean

/**
 * A file of a web version: its path inside the version, where to download it and its MD5.
 */
data class ItemResBean(val name: String?, val url: String, val md5: String)
