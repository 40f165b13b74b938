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

    /** The real-name page asked for, with where from and the game. */
    @JvmField
    val eventKind = Event("event_real_name_goto_auth", "实名认证-去认证")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_曝光 = Event("event_real_name_login_dialog_show", "实名认证-登录弹窗-曝光")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_取消点击 = Event("event_real_name_login_dialog_cancel", "实名认证-登录弹窗-取消点击")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_立即点击 = Event("event_real_name_login_dialog_now", "实名认证-登录弹窗-立即点击")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_关闭点击 = Event("event_real_name_login_dialog_close", "实名认证-登录弹窗-关闭点击")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_曝光 = Event("event_real_name_dialog_show", "实名认证-实名弹窗-曝光")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_取消点击 = Event("event_real_name_dialog_cancel", "实名认证-实名弹窗-取消点击")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_去认证点击 = Event("event_real_name_dialog_auth", "实名认证-实名弹窗-去认证点击")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_关闭点击 = Event("event_real_name_dialog_close", "实名认证-实名弹窗-关闭点击")

    object realName {
        fun playTimeDialogShow() = Event("event_real_name_play_time_dialog_show", "实名认证-游戏时长弹窗-曝光")

        fun playTimeDialogClick() = Event("event_real_name_play_time_dialog_click", "实名认证-游戏时长弹窗-点击")

        fun recommendClick() = Event("event_real_name_recommend_click", "实名认证-游戏时长弹窗-推荐游戏点击")
    }

    object analyticsLock {
        fun updateLocation() = Event("event_lock_update_location", "锁区-更新定位")
    }

    object AnalyticsEventIds {
        /** A game of the category tab shown. */
        fun getSearchEvent() = Event("event_search_tab_game_show", "分类页-游戏曝光")

        /** A category title of the category tab tapped. */
        fun getTitleClickEvent() = Event("event_search_tab_title_click", "分类页-标题点击")
    }
}
