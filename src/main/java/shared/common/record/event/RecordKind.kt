package shared.common.record.event

import com.meta.analytics.Event

/**
 * The analytics events of my records.
 */
enum class RecordKind(private val event: Event) {
    PLAY(Event("event_new_recording_video_play_click", "我的录屏_播放点击"));

    fun kind() = event
}
