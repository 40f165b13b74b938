/*
 * Each home tab analytics event is defined here once, as an Event made of an id string and a
 * display name, created when the object is first used. The id string, not the field name, is what
 * tells the events apart.
 */
package app.shared.analytics.ids

import com.meta.analytics.Event

/**
 * The home tab's analytics events.
 */
object AnalyticsEventIds {
    val 搜索框 = Event("event_home_search_click", "首页搜索框点击")
    val HomeScrollYPause = Event("event_home_scroll_y_pause", "首页离开时的滑动距离")
    val HomeRecommendFragmentLifecycle = Event("event_home_recommend_lifecycle", "首页推荐tab生命周期")
    val WorkWechatLearningMachineEntranceClick = Event("event_learning_machine_entrance_click", "学习机入口点击")
    val WorkWechatSetPageEntranceClick = Event("event_set_page_entrance_click", "设置页入口点击")
    /**
     * Sends the click on the home page's my-games entry (event_home_my_game_click).
     */
    val up_down_settings_click = Event("event_home_my_game_click", "首页我的游戏入口点击")
    val RealNameNextClick = Event("event_home_real_name_next_click", "首页实名提示按钮点击")
    val 登录界面_我的游戏_游戏入口点击 = Event("event_home_my_game_icon_click", "我的游戏入口点击")
    val 超级推荐_弹窗前异常 = Event("event_super_recommend_before_dialog", "超级推荐弹窗前")
    val 展位游戏曝光 = Event("event_super_game_show", "展位游戏曝光")
    val 展位游戏icon曝光 = Event("event_super_game_icon_show", "展位游戏icon曝光")
    val 列表停留时间 = Event("event_home_item_duration", "列表停留时间")
    /**
     * Sends the exposure of an item in the recommended list (event_home_item_show).
     */
    val Event1167 = Event("event_home_item_show", "推荐列表条目曝光")
    val 列表下拉刷新 = Event("event_home_pull_refresh", "列表下拉刷新")
    val 点击icon游戏 = Event("event_home_item_click", "点击icon游戏")
    /**
     * Sends the opening of a game's details from the recommended list
     * (event_home_item_click_detail).
     */
    val 活跃用户入口曝光 = Event("event_home_item_click_detail", "推荐列表进入详情")
    val recommendClick = Event("event_recommend_click", "推荐游戏点击")
}
