package com.meta.gamedetail.utils

import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import com.meta.analytics.Analytics
import com.meta.common.record.ResIdBean
import shared.core.util.record.ResIdParams

/**
 * The detail page's show and start events, with where the page was reached from.
 */
object GameDetailAnalyticUtil {
    fun sendPageShowEvent(pkgName: String?, resIdBean: ResIdBean?) {
        Analytics.kind(AnalyticsEventIds.pageShowEvent()).put("pkgName", pkgName).put(ResIdParams.toParams(resIdBean)).send()
    }

    fun sendStartClick(pkgName: String?, resIdBean: ResIdBean?) {
        Analytics.kind(AnalyticsEventIds.sendStartClickEvent()).put("pkgName", pkgName).put(ResIdParams.toParams(resIdBean)).send()
    }
}
