package app.shared.feature.player

import android.os.Bundle
import com.kk.taurus.playerbase.event.OnPlayerEventListener

/**
 * Hands the player's events to a function.
 */
class PlayerEventListener(private val onEvent: (Int, Bundle?) -> Unit) : OnPlayerEventListener {
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        onEvent(eventCode, bundle)
    }
}
