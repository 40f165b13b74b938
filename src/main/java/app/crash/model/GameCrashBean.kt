/*
 * Mutable record of a game's package name, start time (default -1) and whether it is paused.
 */
package app.crash.model

data class GameCrashBean(
    var pkgName: String = "",
    var startTime: Long = -1,
    var isOnPause: Boolean = false
)
