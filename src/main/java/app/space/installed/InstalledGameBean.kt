/*
 * Stores one installed game's size, play-time and download figures as a mutable data class.
 */
package app.space.installed

/**
 * Every field has a default. value starts at 1, while every other number starts at 0.
 */
data class InstalledGameBean(
    var gid: Long = 0,
    var packageName: String = "",
    var displayName: String = "",
    var apkSize: Int = 0,
    var dataSize: Int = 0,
    var allSize: Int = 0,
    var duration: Long = 0,
    var durationMinute: Long = 0,
    var lastPlayTime: Long = 0,
    var noPlayDays: Long = 0,
    var downloadTime: Long = 0,
    var downloadDays: Long = 0,
    var value: Int = 1,
    var isPlayed: Boolean = false,
    var isLocal: Boolean = false,
    var shouldDelete: Boolean = false
)
