package app.base.game.module.core.show

import android.app.Activity
import app.module.home.jerry.JerryAdManager

/**
 * Shows a video ad through the Jerry ad SDK, at an ad position.
 */
object AdShower {
    private const val TIMEOUT_MS = 10_000L

    /** The ad at the position; the flag asks for a preloaded one, which the SDK loads anyway. */
    fun showAdById(pos: Int, preloaded: Boolean, activity: Activity, listener: AdShowListener) =
        JerryAdManager.getInstance().showVideoAd(pos, null, activity, listener, TIMEOUT_MS)

    /** The ad of the type, a position too. */
    fun showAdByType(type: Int, activity: Activity, listener: AdShowListener) =
        JerryAdManager.getInstance().showVideoAd(type, null, activity, listener, TIMEOUT_MS)
}
