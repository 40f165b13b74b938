package com.meta.loader.constant

import com.meta.analytics.Analytics
import com.meta.analytics.Event

/**
 * The module hotfix's events: the request to the back end, the download of the module's zip and its check.
 */
object HotfixEvent {
    val EVENT_HOTFIX_REQUEST_STARTUP = Event("event_hotfix_request_startup", "热更-请求开始")
    val EVENT_HOTFIX_REQUEST_COMPLETE = Event("event_hotfix_request_complete", "热更-请求完成")
    val EVENT_HOTFIX_DOWNLOAD_STARTUP = Event("event_hotfix_download_startup", "热更-下载开始")
    val EVENT_HOTFIX_DOWNLOAD_COMPLETE = Event("event_hotfix_download_complete", "热更-下载完成")
    val EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK = Event("event_hotfix_download_zip_check", "热更-压缩包校验")

    /** Sends the event; the analytics queue posts it off the caller's thread. */
    fun sendByQueue(builder: Analytics.Builder) {
        builder.send()
    }
}
