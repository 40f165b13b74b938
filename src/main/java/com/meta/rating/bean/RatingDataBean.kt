package com.meta.rating.bean

/** The prompt records: how many games were played, and each game's record by package. */
data class RatingDataBean(
    var gameTimes: Int = 0,
    var gameDatasMap: HashMap<String, GameData> = HashMap()
)
