package com.meta.youthslimit.bean

/**
 * Youth mode's settings from the back end: the pages it leaves open (names, comma-separated), the
 * minutes a day, the hour the night limit starts and its hours, and whether the function is on (1).
 */
data class Config(
    val pages: String,
    val useTimeLimit: Int,
    val limitStartTimeHour: Int,
    val limitDurationHour: Int,
    val funcOpen: Int = 1
)
