package com.meta.analyticsfunc

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule

/**
 * The user's tracked milestones, sent to the app's analytics collector.
 */
@Route(path = "/analytics/tracking", name = "用户行为追踪")
class TrackingModuleImpl : TrackingModule {
    override fun setEvent(event: String) {
        Analytics.kind(Event("event_tracking", "用户行为追踪")).put("event", event).send()
    }
}
