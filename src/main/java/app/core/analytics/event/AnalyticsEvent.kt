package app.core.analytics.event

import com.meta.analytics.Event

/**
 * The app's analytics events: its start and storage state, and in AnalyticsEventIds those of its pages.
 */
object AnalyticsEvent {
    @JvmField
    val bootTimeEvent = Event("event_app_boot_time", "应用启动耗时")

    @JvmField
    val storageEvent = Event("event_storage_state", "存储空间状态")

    @JvmField
    val diskFullEvent = Event("event_disk_full_notice_show", "存储空间不足弹窗显示")

    object AnalyticsEventIds {
        /** A game of the category tab shown. */
        fun getSearchEvent() = Event("event_search_tab_game_show", "分类页-游戏曝光")

        /** A category title of the category tab tapped. */
        fun getTitleClickEvent() = Event("event_search_tab_title_click", "分类页-标题点击")
    }
}
