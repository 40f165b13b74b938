package base.core.feature.kit

import com.meta.analytics.Event

/**
 * The events of the users' pages and of the game circles' posts.
 */
object AnalyticsPage {
    object AnalyticsEvent {
        /** A user of a follow or fans list opened (its source: 5 from the follows, 6 from the fans). */
        fun toKind() = Event("event_user_fans_item_click", "关注粉丝列表_打开个人主页")

        /** A game circle's post shown, or tapped (its source: 8 from a game's detail page). */
        fun postExposure() = Event("event_community_post_exposure", "帖子曝光")
        fun postClick() = Event("event_community_post_click", "帖子点击")
    }
}
