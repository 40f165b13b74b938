/*
 * Gathers Event descriptors, each built from an id string and a second, Chinese label, for callers
 * to send. The @JvmField values at the top are created once, when the object is first used, and
 * every report shares them. Each function, including those of the nested objects realName,
 * analyticsLock and AnalyticsEventIds, builds a new Event on each call. From Java the fields read
 * as static fields, while the functions and the nested objects' members go through INSTANCE, since
 * none is @JvmStatic.
 */
package app.core.analytics.event

import com.meta.analytics.Event

/**
 * The app's analytics events: its start and storage state, and in AnalyticsEventIds those of its pages.
 */
object AnalyticsEvent {
    /**
     * One shared instance serves every report of this event, and Java reads it as
     * AnalyticsEvent.bootTimeEvent, with no getter.
     */
    @JvmField
    val bootTimeEvent = Event("event_app_boot_time", "应用启动耗时")

    @JvmField
    val storageEvent = Event("event_storage_state", "存储空间状态")

    /**
     * Its id is separate from storageEvent's, so reporting the storage state never counts as this
     * dialog being shown.
     */
    @JvmField
    val diskFullEvent = Event("event_disk_full_notice_show", "存储空间不足弹窗显示")

    /** The real-name page asked for, with where from and the game. */
    @JvmField
    val eventKind = Event("event_real_name_goto_auth", "实名认证-去认证")

    /**
     * The login-dialog fields keep their names as written, which are legal identifiers in Java
     * too. Their ids share one prefix and differ only in the last word: show, cancel, now and
     * close.
     */
    @JvmField
    val 实名认证_登录弹窗_全部_全部_曝光 = Event("event_real_name_login_dialog_show", "实名认证-登录弹窗-曝光")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_取消点击 = Event("event_real_name_login_dialog_cancel", "实名认证-登录弹窗-取消点击")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_立即点击 = Event("event_real_name_login_dialog_now", "实名认证-登录弹窗-立即点击")

    @JvmField
    val 实名认证_登录弹窗_全部_全部_关闭点击 = Event("event_real_name_login_dialog_close", "实名认证-登录弹窗-关闭点击")

    /**
     * The same four-part set as the login dialog, with auth in place of now in its third id.
     */
    @JvmField
    val 实名认证_实名弹窗_全部_全部_曝光 = Event("event_real_name_dialog_show", "实名认证-实名弹窗-曝光")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_取消点击 = Event("event_real_name_dialog_cancel", "实名认证-实名弹窗-取消点击")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_去认证点击 = Event("event_real_name_dialog_auth", "实名认证-实名弹窗-去认证点击")

    @JvmField
    val 实名认证_实名弹窗_全部_全部_关闭点击 = Event("event_real_name_dialog_close", "实名认证-实名弹窗-关闭点击")

    /** A game detail tab's web page: its load time once, and a failed detail page. */
    fun gameDetailWebLoadTime() = Event("event_game_detail_web_load_time", "游戏详情页-web加载耗时")

    /**
     * A load failure of the detail tab's page. AnalyticsEventIds.getNativeDetailEvent is the
     * separate event for opening the native page instead.
     */
    fun gameDetailWebError() = Event("event_game_detail_web_error", "游戏详情页-web加载失败")

    /** The My tab's entries: clean-up, settings, customer service, the user's header. */
    fun workspaceEntry() = Event("event_user_workspace_entry_click", "我的-空间管理入口点击")

    /**
     * These are the plain My tab's taps. The tools version of the tab reports its own ids through
     * AnalyticsEventIds, such as getSettingsEvent.
     */
    fun settingsEntry() = Event("event_user_settings_click", "我的-设置点击")

    fun customerServiceEntry() = Event("event_user_customer_service_click", "我的-客服点击")

    fun userInfoEntry() = Event("event_user_info_click", "我的-头像昵称点击")

    /**
     * Java reaches these as AnalyticsEvent.realName.INSTANCE, and the lower-case object name
     * stands as written.
     */
    object realName {
        fun playTimeDialogShow() = Event("event_real_name_play_time_dialog_show", "实名认证-游戏时长弹窗-曝光")

        fun playTimeDialogClick() = Event("event_real_name_play_time_dialog_click", "实名认证-游戏时长弹窗-点击")

        fun recommendClick() = Event("event_real_name_recommend_click", "实名认证-游戏时长弹窗-推荐游戏点击")
    }

    object analyticsLock {
        fun updateLocation() = Event("event_lock_update_location", "锁区-更新定位")
    }

    /**
     * Holds Event builders, not ids: each function returns a whole Event, and myGameItemShow is
     * one shared Event.
     */
    object AnalyticsEventIds {
        /** A web page loaded (past 70%): its time since the page first showed, its url and type. */
        fun getLoadTimeEvent() = Event("event_web_load_time", "web页面加载耗时")

        /** A game's web detail page failed, so its native detail page opened instead. */
        fun getNativeDetailEvent() = Event("event_web_detail_to_native", "web详情页加载失败-打开原生详情页")

        /** A game of the category tab shown. */
        fun getSearchEvent() = Event("event_search_tab_game_show", "分类页-游戏曝光")

        /** A category title of the category tab tapped. */
        fun getTitleClickEvent() = Event("event_search_tab_title_click", "分类页-标题点击")

        /** The clean-up page: a game shown, the sort, select all, delete and its dialog, each game deleted. */
        fun workspaceItemShow() = Event("event_workspace_item_show", "空间管理-游戏曝光")

        fun spaceSortClick() = Event("event_workspace_sort_click", "空间管理-排序点击")

        /**
         * spaceSortClick reports the tap on the sort control, and this one reports the selection
         * made in it.
         */
        fun spaceSortSelect() = Event("event_workspace_sort_select", "空间管理-排序选择")

        fun spaceSelectAllClick() = Event("event_workspace_select_all_click", "空间管理-全选点击")

        /**
         * The delete tap, the dialog's two answers and spaceDeleteConfirm each have their own id,
         * while deleteGameEvent is reported per game.
         */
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

        // The game detail page's events.
        fun detailSearchClick() = Event("event_game_detail_search_click", "游戏详情页-搜索点击")

        fun detailTabClick() = Event("event_game_detail_tab_click", "游戏详情页-tab点击")

        /**
         * The web detail page's permission switch. permissionSwitch below is the native page's
         * switch, with native in its id.
         */
        fun usagePermissionSwitchClick() = Event("event_game_detail_usage_permission_click", "游戏详情页-使用情况权限开关点击")

        fun subscribeDialogShow() = Event("event_game_detail_subscribe_dialog_show", "游戏详情页-预约弹窗曝光")

        fun subscribedButtonClick() = Event("event_game_detail_subscribed_click", "游戏详情页-已预约点击")

        fun subscribeButtonClick() = Event("event_game_detail_subscribe_click", "游戏详情页-预约点击")

        fun startGameEvent() = Event("event_game_detail_start_game", "游戏详情页-开始游戏")

        /**
         * Reports the detail button's state, not a banner. clickDetailButton is the tap on that
         * button.
         */
        fun bannerShow() = Event("event_game_detail_button_state", "游戏详情页-下载按钮状态")

        fun clickDetailButton() = Event("event_game_detail_button_click", "游戏详情页-按钮点击")

        fun startUpdate() = Event("event_game_detail_update_start", "游戏详情页-开始更新")

        fun resumeUpdate() = Event("event_game_detail_update_resume", "游戏详情页-继续更新")

        fun pauseUpdate() = Event("event_game_detail_update_pause", "游戏详情页-暂停更新")

        fun communityTabShow() = Event("event_game_detail_community_tab_show", "游戏详情页-社区tab曝光")

        fun communityEntry() = Event("event_game_detail_community_entry", "游戏详情页-进入游戏圈")

        fun gameDetailShow() = Event("event_game_detail_show", "游戏详情页-数据展示")

        fun collectEvent() = Event("event_game_detail_collect", "游戏详情页-收藏")

        fun cancelCollectEvent() = Event("event_game_detail_collect_cancel", "游戏详情页-取消收藏")

        fun collectAddSuccess() = Event("event_game_detail_collect_success", "游戏详情页-收藏成功")

        fun collectAddFail() = Event("event_game_detail_collect_fail", "游戏详情页-收藏失败")

        fun collectCancelSuccess() = Event("event_game_detail_collect_cancel_success", "游戏详情页-取消收藏成功")

        fun collectCancelFail() = Event("event_game_detail_collect_cancel_fail", "游戏详情页-取消收藏失败")

        /**
         * By their ids, layoutOpen, installed, stop, retry and download are the detail page's
         * start, launch, pause, resume and download steps.
         */
        fun layoutOpen() = Event("event_game_detail_start_click", "游戏详情页-开始按钮点击")

        fun installed() = Event("event_game_detail_installed_launch", "游戏详情页-已安装启动")

        fun stop() = Event("event_game_detail_download_stop", "游戏详情页-暂停下载")

        fun retry() = Event("event_game_detail_download_resume", "游戏详情页-继续下载")

        fun download() = Event("event_game_detail_download", "游戏详情页-开始下载")

        /**
         * clickStart and installedSuccess concern playing the old version: clickStart is its tap
         * and installedSuccess its launch.
         */
        fun clickStart() = Event("event_game_detail_old_start_click", "游戏详情页-玩旧版本点击")

        fun installedSuccess() = Event("event_game_detail_old_start_launch", "游戏详情页-玩旧版本启动")

        fun stateChange() = Event("event_game_detail_download_success", "游戏详情页-下载完成")

        /**
         * The bottom bar has its own set of start, launch, state, pause, download and resume
         * events, apart from the header button's.
         */
        fun clickStartEvent() = Event("event_game_detail_bottom_start_click", "游戏详情页-底部开始点击")

        fun clickLaunchGameEvent() = Event("event_game_detail_bottom_launch", "游戏详情页-底部启动游戏")

        /**
         * Reports a button state, not a click, whatever the name says.
         */
        fun bottomButtonClickEvent() = Event("event_game_detail_bottom_button_state", "游戏详情页-底部按钮状态")

        fun clickPauseEvent() = Event("event_game_detail_bottom_pause", "游戏详情页-底部暂停")

        /**
         * A pause when the download is nearly done gets its own id, apart from clickPauseEvent.
         */
        fun clickPauseNearlyDoneEvent() = Event("event_game_detail_bottom_pause_nearly_done", "游戏详情页-底部暂停-即将完成")

        fun clickStartDownloadEvent() = Event("event_game_detail_bottom_download", "游戏详情页-底部开始下载")

        fun clickResumeDownloadEvent() = Event("event_game_detail_bottom_resume", "游戏详情页-底部继续下载")

        fun sendStartClickEvent() = Event("event_game_detail_start_analytic", "游戏详情页-开始点击")

        fun pageShowEvent() = Event("event_game_detail_page_show", "游戏详情页-页面曝光")

        // The native game detail page's events.
        fun downloadSuccess() = Event("event_game_detail_native_download_success", "游戏详情页-纯安卓-下载成功")

        fun infoShow() = Event("event_game_detail_native_show", "游戏详情页-纯安卓-数据展示")

        /**
         * In the native set, names and ids differ: downloadClick is the start tap, startClick is
         * the download start, and installClick is the launch of an installed game.
         */
        fun downloadClick() = Event("event_game_detail_native_start_click", "游戏详情页-纯安卓-开始按钮点击")

        fun installClick() = Event("event_game_detail_native_launch", "游戏详情页-纯安卓-已安装启动")

        fun pauseClick() = Event("event_game_detail_native_pause", "游戏详情页-纯安卓-暂停下载")

        /**
         * A pause when the download is nearly done, like clickPauseNearlyDoneEvent but with native
         * in its id.
         */
        fun installingClick() = Event("event_game_detail_native_pause_nearly_done", "游戏详情页-纯安卓-暂停-即将完成")

        fun startClick() = Event("event_game_detail_native_download", "游戏详情页-纯安卓-开始下载")

        fun continueClick() = Event("event_game_detail_native_resume", "游戏详情页-纯安卓-继续下载")

        /**
         * The native page's permission result. getGameTimePermissionEvent, at the end of the
         * object, is the web page's.
         */
        fun usagePermissionResult() = Event("event_game_detail_native_usage_permission_result", "游戏详情页-纯安卓-使用情况权限结果")

        fun buttonState() = Event("event_game_detail_native_button_state", "游戏详情页-纯安卓-按钮状态")

        fun permissionSwitch() = Event("event_game_detail_native_usage_permission_click", "游戏详情页-纯安卓-使用情况权限开关点击")

        fun position() = Event("event_game_detail_native_download_position", "游戏详情页-纯安卓-下载步骤")
    }

    /** The virtual-space engine's version, when the plugin module's hotfix asks for it. */
    fun rQueue() = Event("event_hotfix_kernel_version", "热更-内核版本")

    /**
     * This sits outside AnalyticsEventIds, so Java calls it through AnalyticsEvent.INSTANCE. Its
     * native counterpart is AnalyticsEventIds.usagePermissionResult.
     */
    fun getGameTimePermissionEvent() = Event("event_game_detail_usage_permission_result", "游戏详情页-使用情况权限结果")

    /**
     * The detail page's status, separate from the native page's buttonState and the web page's
     * bannerShow.
     */
    fun gameDetailStatus() = Event("event_game_detail_status", "游戏详情页-状态")
}
