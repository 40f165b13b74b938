package core.app.analytics.event.detail

import com.meta.analytics.Event

/** The brief tab's events: its web part failed, the description expanded or collapsed. */
object AnalyticsEventIds {
    fun errorShow() = Event("event_game_detail_brief_error_show", "游戏详情页简介加载失败")
    fun descToggle() = Event("event_game_detail_desc_toggle", "游戏详情页简介展开收起")
}
