/*
 * Each function builds a new Event on every call, from a fixed id and a display name, instead of
 * sharing one instance.
 */
package com.base.analytics.event

import com.meta.analytics.Event

/**
 * The events of the page that edits the user's head and nickname.
 */
object AnalyticsEvents {
    /**
     * Ids follow event_user_info_ plus the action, which matches the function names.
     */
    fun userInfoShow() = Event("event_user_info_show", "个人资料页_展示")
    fun userInfoBindWeChat() = Event("event_user_info_bind_wechat", "个人资料页_绑定微信")
    fun userInfoBindQq() = Event("event_user_info_bind_qq", "个人资料页_绑定QQ")
    fun userInfoLocalAlbum() = Event("event_user_info_local_album", "个人资料页_本地相册")
    fun userInfoIgnore() = Event("event_user_info_ignore", "个人资料页_忽略")
    fun userInfoFinish() = Event("event_user_info_finish", "个人资料页_完成")
    fun userInfoHeadAdd() = Event("event_user_info_head_add", "个人资料页_添加头像")
}
