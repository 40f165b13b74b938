package app.shared.recommend

/**
 * Whether the user has launched a game since the app started; the play module tells it.
 */
object ActivityCallbacks {
    private var playedGame = false

    fun onGameLaunched() {
        playedGame = true
    }

    fun hasPlayedGame() = playedGame
}
