/*
 * Holds four screen-record sharing events as single instances behind getter functions, so each
 * call returns the same Event object.
 */
package com.app.analytics.event.record

import com.meta.analytics.Event

/**
 * The analytics events of sharing a screen record.
 */
object ShareEvents {
    /**
     * Each Event pairs an event id with a display name.
     */
    private val gameCircleClick = Event("event_record_share_game_circle_click", "录屏分享_发送到游戏圈点击")
    private val platformClick = Event("event_record_share_platform_click", "录屏分享_分享平台点击")
    private val backClick = Event("event_record_share_back_click", "录屏分享_返回点击")
    private val gameCircleSendSuccess = Event("event_record_share_game_circle_send_success", "录屏分享_发送到游戏圈成功")

    fun gameCircleClick() = gameCircleClick

    fun platformClick() = platformClick

    fun backClick() = backClick

    fun gameCircleSendSuccess() = gameCircleSendSuccess
}
