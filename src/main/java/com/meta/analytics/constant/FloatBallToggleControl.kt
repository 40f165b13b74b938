package com.meta.analytics.constant

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

/**
 * The remote switch of the game screen's record ball, and with it the record entry of the My tab's tools.
 */
object FloatBallToggleControl {
    @ToggleControlKey(type = "boolean", defValue = "false", desc = "游戏录屏悬浮球\ntrue:打开 false:关闭")
    private const val CONTROL_RECORD_FLOAT_BALL = "control_record_float_ball"

    fun isUseRecordFloatBall(): Boolean = ToggleControl.getValue(CONTROL_RECORD_FLOAT_BALL, false)
}
