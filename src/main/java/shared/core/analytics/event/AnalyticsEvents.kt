package shared.core.analytics.event

import com.meta.analytics.Event

/**
 * Events of the play module.
 */
object AnalyticsEvents {
    fun appUsageError() = Event("event_app_usage_error", "游戏使用时长上报失败")
}
