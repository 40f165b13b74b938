/*
 * Reads the video ad interval from the toggle control key and falls back to -1 when the key is
 * unset.
 */
package app.video.adconfig

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

object VideoAdIntervalConfig {
    @JvmField
    @field:ToggleControlKey(
        defValue = "-1",
        desc = "\"间隔几个视频显示一个广告\\nb 填几就代表隔几个视频插入 1 次广告\\n当该值小于 1 或大于 99 时，则读取CSV表数值，其他情况该值优先级高于CSV表\"",
        type = "int"
    )
    var showIntervalKey = "control_video_ad_show_interval"

    /**
     * The fallback -1 matches defValue and lies below the range of 1 to 99 described for the key.
     */
    fun getVideoAdShowInterval(): Int = ToggleControl.getValue(showIntervalKey, -1)

}
