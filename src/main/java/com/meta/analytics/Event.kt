package com.meta.analytics

/**
 * An analytics event: its kind, the id that the collector files it under, and what it means.
 */
class Event(val kind: String, val desc: String) {
    fun builder() = Analytics.kind(this)
}
