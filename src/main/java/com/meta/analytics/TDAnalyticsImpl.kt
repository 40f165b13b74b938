package com.meta.analytics

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.base.analytics.TDAnalytics

/**
 * Counted events, sent to the app's analytics collector under their id.
 */
@Route(path = "/analytics/td", name = "事件统计")
class TDAnalyticsImpl : TDAnalytics {
    override fun onEvent(context: Context, eventId: String, label: String?) {
        Analytics.kind(Event(eventId, eventId)).put("label", label).send()
    }
}
