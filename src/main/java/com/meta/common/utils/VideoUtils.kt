package com.meta.common.utils

import android.app.Activity
import android.media.MediaScannerConnection
import com.meta.videoedit.SaveLocalVideoCallback
import com.meta.videoedit.SaveLocalVideoResult
import java.io.File

/**
 * Saving videos on the device.
 */
object VideoUtils {
    /**
     * Saves the video [file] into the folder [dir] (copied there unless it is already in it) and adds it to
     * the media store; the callback's screen hears whether it was saved, and where.
     */
    @JvmStatic
    fun saveLocalVideo(activity: Activity, dir: String?, file: File, callback: SaveLocalVideoCallback) {
        val result = SaveLocalVideoResult(callback, file)
        if (dir == null || !file.isFile || file.length() == 0L) {
            result.invoke(false, null)
            return
        }
        val saved = if (file.parentFile?.absolutePath == File(dir).absolutePath) file else file.copyTo(File(dir, file.name), true)
        MediaScannerConnection.scanFile(activity, arrayOf(saved.absolutePath), arrayOf("video/mp4"), null)
        result.invoke(true, saved.absolutePath)
    }
}
