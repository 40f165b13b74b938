package com.meta.webhotfix.bean

/**
 * A line of the hotfix log sent to the back end.
 */
data class UploadLogReqBean(val type: Int, val text: String)
