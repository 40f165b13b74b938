package core.app.detail.support

import com.meta.analytics.Event

/** The game detail page's events, by tab. */
object GameDetailEvents {
    val brief = Brief()

    class Brief {
        fun questionClick() = Event("event_game_detail_question_click", "游戏详情页问题反馈点击")
        fun gameInfoListShow() = Event("event_game_detail_info_list_show", "游戏详情页游戏资讯展示")
        fun gameInfoExposure() = Event("event_game_detail_info_exposure", "游戏详情页游戏资讯曝光")
        fun gameInfoClick() = Event("event_game_detail_info_click", "游戏详情页游戏资讯点击")
        fun pinedPopupShow() = Event("event_game_detail_pined_popup_show", "游戏详情页置顶弹窗展示")
        fun giftBoxClick() = Event("event_game_detail_gift_box_click", "游戏详情页礼盒点击")
    }
}
