package com.meta.box.constant

import com.meta.analytics.libra.ToggleControl

/**
 * The main screen's remote switches, with their defaults.
 */
object AppToggleControl {
    private const val KEY_PUSH = "control_push_enabled"
    private const val KEY_DISK_FULL_NOTICE = "control_disk_full_notice"
    private const val KEY_DISK_FULL_THRESHOLD_MB = "control_disk_full_threshold_mb"

    /** Push on; default true. */
    fun isPushEnabled(): Boolean = ToggleControl.getValue(KEY_PUSH, true)

    /** The disk-full notice on; default true. */
    fun isDiskFullNoticeEnabled(): Boolean = ToggleControl.getValue(KEY_DISK_FULL_NOTICE, true)

    /** Free space, in MB, at or below which the disk-full notice shows; default 100. */
    fun getDiskFullThresholdMb(): Long = ToggleControl.getValue(KEY_DISK_FULL_THRESHOLD_MB, 100L)
}
