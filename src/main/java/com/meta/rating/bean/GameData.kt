package com.meta.rating.bean

/** One game's prompt record: how often it prompted, whether it may, when the game was last left and prompted. */
data class GameData(
    var ratingPopTimes: Int = 0,
    var isPop: Boolean = true,
    var quitGameTimeMills: Long = 0L,
    var lastPopupTimeMills: Long = 0L
)
