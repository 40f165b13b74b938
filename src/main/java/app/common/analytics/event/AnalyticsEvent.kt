package app.common.analytics.event

import com.meta.analytics.Event

/**
 * The web pages' analytics events.
 */
enum class AnalyticsEvent(private val kind: Event) {
    /** The stay on a web page, with its url. */
    WEB_PAGE_DURATION(Event("event_web_page_duration", "web页面停留时长"));

    fun getKind(): Event = kind
}
