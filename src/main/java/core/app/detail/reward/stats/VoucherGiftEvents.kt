package core.app.detail.reward.stats

import com.meta.analytics.Event

/** The brief tab's voucher and gift-pack entries: shown and tapped. */
object VoucherGiftEvents {
    val events = Events()

    class Events {
        fun voucherShow() = Event("event_game_detail_voucher_show", "游戏详情页代金券入口展示")
        fun voucherClick() = Event("event_game_detail_voucher_click", "游戏详情页代金券入口点击")
        fun giftShow() = Event("event_game_detail_gift_show", "游戏详情页礼包入口展示")
        fun giftClick() = Event("event_game_detail_gift_click", "游戏详情页礼包入口点击")
    }
}
