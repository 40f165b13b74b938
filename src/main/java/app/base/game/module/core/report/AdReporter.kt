package app.base.game.module.core.report

import com.meta.analytics.Analytics
import com.meta.analytics.Event

/**
 * Reports what happened to a web page's video ad: 1 shown, 2 skipped, 3 failed, 4 rewarded, 5 closed
 * (whether rewarded), 6 clicked.
 */
object AdReporter {
    private val AD_EVENT = Event("event_web_video_ad", "web页视频广告")

    /** The position of the ad that a page shows when it gives none: the reward video's. */
    fun defaultType(): Int = 2101

    fun report(state: Int, message: String?) {
        Analytics.kind(AD_EVENT).put("state", state).put("message", message ?: "").send()
    }
}
