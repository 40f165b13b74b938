package com.meta.metaxsdk.bean

import java.io.Serializable

/**
 * Stand-in for the MetaX SDK's result types: whether a game may be played (see IRealNameModule.PlayGameBean)
 * and whether the user may recharge.
 */
class RealNameResult {
    data class PlayGameBean(
        val canPlayGame: Boolean,
        val canNotPlayReason: Int,
        val durationLimit: Boolean,
        val amHour: Int,
        val pmHour: Int,
        val weekdaysDuration: Int,
        val holidayDuration: Int,
        val remainderTime: Int
    ) : Serializable

    data class RechargeBean(val canRecharge: Boolean, val canNotRechargeReason: Int) : Serializable
}
