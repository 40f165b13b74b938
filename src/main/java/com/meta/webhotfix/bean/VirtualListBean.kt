package com.meta.webhotfix.bean

/**
 * The URL map: each page URL and the installed file ("local:<path>") that serves it.
 */
data class VirtualListBean(val version: Int, val data: Map<String, String>)
