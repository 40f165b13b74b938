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

    /** The My tab's entries: clean-up, settings, customer service, the user's header. */
    fun workspaceEntry() = Event("event_user_workspace_entry_click", "我的-空间管理入口点击")

    fun settingsEntry() = Event("event_user_settings_click", "我的-设置点击")

    fun customerServiceEntry() = Event("event_user_customer_service_click", "我的-客服点击")

    fun userInfoEntry() = Event("event_user_info_click", "我的-头像昵称点击")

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

        /** The clean-up page: a game shown, the sort, select all, delete and its dialog, each game deleted. */
        fun workspaceItemShow() = Event("event_workspace_item_show", "空间管理-游戏曝光")

        fun spaceSortClick() = Event("event_workspace_sort_click", "空间管理-排序点击")

        fun spaceSortSelect() = Event("event_workspace_sort_select", "空间管理-排序选择")

        fun spaceSelectAllClick() = Event("event_workspace_select_all_click", "空间管理-全选点击")

        fun spaceDeleteClick() = Event("event_workspace_delete_click", "空间管理-删除点击")

        fun deleteDialogConfirmClick() = Event("event_workspace_delete_dialog_confirm", "空间管理-删除弹窗确认")

        fun deleteDialogCancelClick() = Event("event_workspace_delete_dialog_cancel", "空间管理-删除弹窗取消")

        fun spaceDeleteConfirm() = Event("event_workspace_delete_confirm", "空间管理-确认删除")

        fun deleteGameEvent() = Event("event_workspace_delete_game", "空间管理-删除游戏")

        /** The My tab: my games shown and launched, collected games shown. */
        val myGameItemShow = Event("event_user_my_game_show", "我的-我的游戏曝光")

        fun myGameLaunch() = Event("event_user_my_game_launch", "我的-我的游戏启动")

        fun collectionItemShow() = Event("event_user_collection_show", "我的-我的收藏曝光")

        /** The My tab's tools version: settings, the header, customer service, a tool. */
        fun getSettingsEvent() = Event("event_user_tools_settings_click", "我的工具版-设置点击")

        fun getHomePageEvent() = Event("event_user_tools_home_page_click", "我的工具版-头像点击")

        fun getCustomerServiceEvent() = Event("event_user_tools_customer_service_click", "我的工具版-客服点击")

        fun getTabClickEvent() = Event("event_user_tools_tab_click", "我的工具版-工具点击")
    }
}
