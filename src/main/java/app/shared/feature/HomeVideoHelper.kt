package app.shared.feature

import android.os.Bundle
import com.meta.p4n.trace.L

/**
 * Handles the events of the home tab's video player.
 */
object HomeVideoHelper {
    fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        L.d("HomeVideoHelper", "onPlayerEvent", eventCode, bundle)
    }
}
