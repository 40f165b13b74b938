/*
 * Builds one recommendClick analytics event from the recommendation's request fields, the game and
 * its list position, and sends it at once.
 */
package app.shared.recommend.report

import app.shared.analytics.ids.AnalyticsEventIds
import app.shared.ui.resid.ResIdHelper
import com.meta.analytics.Analytics
import com.meta.common.record.ResIdBean

/**
 * Reports a click on a recommended game, with the recommendation it came from.
 */
fun reportRecommendClick(
    libra: String?, reqId: String?, reqCount: Int, isRec: Boolean, isSpec: Boolean,
    gameId: Long, packageName: String?, position: Int, resIdBean: ResIdBean
) {
    // The ResIdBean's fields go in last through ResIdHelper.buildResIdMap. That map can also hold
    // gameId, reqId and isSpec keys beside the ones put here.
    Analytics.kind(AnalyticsEventIds.recommendClick)
        .put("libra", libra)
        .put("reqId", reqId)
        .put("reqCount", reqCount)
        .put("isRec", isRec)
        .put("isSpec", isSpec)
        .put("gameId", gameId)
        .put("packageName", packageName)
        .put("position", position)
        .put(ResIdHelper.buildResIdMap(resIdBean))
        .send()
}
