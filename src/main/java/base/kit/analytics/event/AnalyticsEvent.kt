package base.kit.analytics.event

import com.meta.analytics.Event

/**
 * Events of the app's start and storage state.
 */
object AnalyticsEvent {
    @JvmField
    val bootTimeEvent = Event("event_app_boot_time", "应用启动耗时")

    @JvmField
    val storageEvent = Event("event_storage_state", "存储空间状态")

    @JvmField
    val diskFullEvent = Event("event_disk_full_notice_show", "存储空间不足弹窗显示")
}
