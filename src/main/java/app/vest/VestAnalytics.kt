/*
 * Sends one analytics event for each guide dialog action (show, play or close), each tagged with
 * the game's package name under the key gamePkg.
 */
package app.vest

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.pojos.MetaAppInfo

object VestAnalytics {
    /**
     * Each Event pairs a stable event key with a readable label, and the three tracking methods
     * reuse these shared instances.
     */
    val dialogShowEvent = Event("event_vest_game_dialog_show", "马甲包引导弹窗显示")
    val dialogPlayEvent = Event("event_vest_game_dialog_click_play", "马甲包引导弹窗点击拉起")
    val dialogCloseEvent = Event("event_vest_game_dialog_click_close", "马甲包引导弹窗点击关闭")

    fun trackDialogShow(info: MetaAppInfo) {
        Analytics.kind(dialogShowEvent)
            .put("gamePkg", info.packageName)
            .send()
    }

    fun trackDialogPlay(info: MetaAppInfo) {
        Analytics.kind(dialogPlayEvent)
            .put("gamePkg", info.packageName)
            .send()
    }

    fun trackDialogClose(info: MetaAppInfo) {
        Analytics.kind(dialogCloseEvent)
            .put("gamePkg", info.packageName)
            .send()
    }
}
