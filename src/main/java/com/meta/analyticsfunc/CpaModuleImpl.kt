package com.meta.analyticsfunc

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.utils.ChannelUtil
import com.meta.router.interfaces.base.analytics.CpaModule

/**
 * The channel's attribution report, sent to the app's analytics collector with the channel.
 */
@Route(path = "/analytics/cpa", name = "渠道归因")
class CpaModuleImpl : CpaModule {
    override fun onCustEvent1() {
        Analytics.kind(Event("event_cpa_cust_1", "渠道归因-自定义事件1")).put("channel", ChannelUtil.getChannel()).send()
    }
}
