package com.meta.webhotfix.bean

/**
 * The web hotfix service's answer: its code (200 when it holds data) and the data.
 */
data class HotFixResBean<T>(val return_code: Int, val data: T)
