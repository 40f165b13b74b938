package lib.core.analytics

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

/**
 * Whether the XianWan offerwall (code name ZalreLia) shows: a remote switch.
 */
object GameAnalyticsEvents {
    @ToggleControlKey(type = "boolean", defValue = "false", desc = "是否显示闲玩入口")
    private var CONTROL_ZALRELIA = "control_xian_wan_show"

    fun isZalreLiaShown(): Boolean = ToggleControl.getValue(CONTROL_ZALRELIA, false)
}
