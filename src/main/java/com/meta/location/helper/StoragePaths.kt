package com.meta.location.helper

import android.os.StatFs
import com.meta.common.base.LibApp

/**
 * The space of the storage that holds the app's data.
 */
object StoragePaths {
    fun freeSize(): Long = StatFs(LibApp.context.filesDir.path).availableBytes

    fun totalSize(): Long = StatFs(LibApp.context.filesDir.path).totalBytes
}
