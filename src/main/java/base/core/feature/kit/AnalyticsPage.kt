package base.core.feature.kit

import com.meta.analytics.Event

/**
 * The events of the users' pages.
 */
object AnalyticsPage {
    object AnalyticsEvent {
        /** A user of a follow or fans list opened (its source: 5 from the follows, 6 from the fans). */
        fun toKind() = Event("event_user_fans_item_click", "关注粉丝列表_打开个人主页")
    }
}
