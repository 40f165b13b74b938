/*
 * Handles the outcome of saving a local video: if the callback's activity was not cancelled and
 * the save succeeded with non-empty content, it logs import completion, opens private sharing and
 * finishes the activity; otherwise it deletes the file.
 */
package com.meta.videoedit

import app.recording.events.RecordingEvents
import com.meta.analytics.Analytics
import com.meta.common.utils.FileHelper
import com.meta.p4n.trace.L
import java.io.File

class SaveLocalVideoResult(private val callback: SaveLocalVideoCallback, private val file: File) :
    Function2<Boolean, String?, Unit> {

    override fun invoke(result: Boolean, content: String?) {
        L.d("裁剪的视频",content)
        if (!callback.activity.isCancel && result && !content.isNullOrEmpty()) {
            Analytics.kind(RecordingEvents.importComplete).send()
            callback.activity.shareRecord(true, content)
            callback.activity.finish()
        } else {
            FileHelper.deleteDirWhitFile(file)
        }
    }
}
