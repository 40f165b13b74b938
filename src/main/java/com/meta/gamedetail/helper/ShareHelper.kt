package com.meta.gamedetail.helper

import android.app.Activity
import com.meta.analytics.libra.ToggleControl
import com.meta.common.mmkv.MetaKV
import com.meta.share.bean.SharePlatformBean
import com.meta.share.utils.ShareDialog
import com.meta.share.utils.ShareParamsRequest.ShareParams

/**
 * The detail page's share: its tip, shown once per game, after the game's page has been opened a number of times.
 */
object ShareHelper {
    private var shareEnabled = true
    private var popupEnabled = true
    private var popupCount = 3L

    fun initConfig() {
        shareEnabled = ToggleControl.getValue("control_game_detail_share", true)
        popupEnabled = ToggleControl.getValue("control_game_detail_share_popup", true)
        popupCount = ToggleControl.getValue("control_game_detail_share_popup_count", 3L)
    }

    fun isShareEnabled() = shareEnabled

    fun isPopupEnabled() = shareEnabled && popupEnabled

    /** Counts an opening of the game's page. */
    fun addCount(pkgName: String?) {
        MetaKV.putLong(countKey(pkgName), MetaKV.getLong(countKey(pkgName), 0) + 1)
    }

    /** Whether the game's page has been opened often enough for the tip, and the tip has not shown. */
    fun checkCount(pkgName: String?) = MetaKV.getLong(countKey(pkgName), 0) >= popupCount && isShareable(pkgName)

    fun isShareable(pkgName: String?) = !MetaKV.getBoolean("game_detail_share_shown_$pkgName")

    fun recordShow(pkgName: String?) = MetaKV.putBoolean("game_detail_share_shown_$pkgName", true)

    /** Shares the game to the platform picked (its target), through the share dialog. */
    fun share(activity: Activity, platform: SharePlatformBean, params: ShareParams) = ShareDialog.instance.show(activity, platform.target, params)

    private fun countKey(pkgName: String?) = "game_detail_share_count_$pkgName"
}
