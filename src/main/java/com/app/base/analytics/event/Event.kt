package com.app.base.analytics.event

/**
 * The events of the page that edits the user's community profile.
 */
object Event {
    fun clickSaveUserMessage() = com.meta.analytics.Event("event_click_save_user_message", "用户信息修改_保存")
    fun clickUserAvatar() = com.meta.analytics.Event("event_click_user_avatar", "用户信息修改_头像")
}
