/*
 * Sends one analytics event whose kind comes from the bean, with nine of the bean's fields as
 * parameters. The bean's function field is sent under the key locationId.
 */
package app.share

import com.meta.analytics.Analytics
import com.meta.share.bean.ShareAnalyticsBean

object ShareAnalytics {

    fun sendShareEvent(shareAnalyticsBean: ShareAnalyticsBean) {
        // Values pass through unchanged, so the bean decides what each key holds.
        Analytics.kind(shareAnalyticsBean.event)
            .put("locationId", shareAnalyticsBean.function)
            .put("relationship", shareAnalyticsBean.relationship)
            .put("relationshipExtra", shareAnalyticsBean.relationshipExtra)
            .put("relationshipExtra2", shareAnalyticsBean.relationshipExtra2)
            .put("pos", shareAnalyticsBean.pos)
            .put("posExtra", shareAnalyticsBean.posExtra)
            .put("posExtra2", shareAnalyticsBean.posExtra2)
            .put("shareType", shareAnalyticsBean.shareType)
            .put("isFromWeb", shareAnalyticsBean.isFromWeb)
            .send()
    }
}
