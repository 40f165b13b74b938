package com.meta.share.bean

import com.meta.analytics.Event

/** A share's analytics: the event, where the share was offered (function), its relation and its position. */
class ShareAnalyticsBean(
    val event: Event,
    val function: Int? = null,
    val relationship: String? = null,
    val relationshipExtra: String? = null,
    val relationshipExtra2: String? = null,
    val pos: Int? = null,
    val posExtra: String? = null,
    val posExtra2: String? = null,
    val shareType: String? = null,
    val isFromWeb: Boolean? = null
)
