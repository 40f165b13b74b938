package shared.core.track.game

import com.meta.analytics.Event

/**
 * Events of the user's games.
 */
object GameAnalyticsIds {
    val analyticsGame = AnalyticsGame

    object AnalyticsGame {
        fun showDelete() = Event("event_my_game_delete_show", "我的游戏-移除弹窗展示")

        fun cancelDelete() = Event("event_my_game_delete_cancel", "我的游戏-取消移除")

        fun confirmDelete() = Event("event_my_game_delete_confirm", "我的游戏-确认移除")
    }
}
