/*
 * Two analytics Event values for the home feature, each an id plus display name.
 */
package app.shared.feature.home

import com.meta.analytics.Event

object HomeEventIds {
    val downloadClick = Event("event_home_download_click", "首页下载入口点击")
    val 不感兴趣入口曝光 = Event("event_no_interesting_show", "不感兴趣入口曝光")
}
