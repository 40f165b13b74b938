/*
 * Checks that the video file exists, reads its width and height, wraps the video as one block of a
 * post for the given circle, and starts UploadFileService with that post as JSON, flagged as a
 * recording's upload. The callback reports only whether the service was started, not whether the
 * upload succeeded.
 */
package app.media.publish.util

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import com.google.gson.Gson
import com.meta.publishpost.bean.DraftEditorBlock
import com.meta.publishpost.bean.PostForumData
import com.meta.publishpost.bean.VideoVm
import com.meta.publishpost.service.UploadFileService
import java.io.File

/**
 * A post of one video (a game recording) to a circle, sent by UploadFileService as a recording's post.
 */
object ActivityCallbacks {
    fun uploadVideoPost(context: Context, gameCircleId: String, gameCircleName: String, videoPath: String, callback: (Boolean) -> Unit) {
        if (!File(videoPath).exists()) {
            callback(false)
            return
        }
        var width = 0
        var height = 0
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            // A missing or non-numeric value leaves that side at 0; if the retriever fails, the
            // error is printed, both sides stay 0 and the post is still sent.
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Released in finally, so the retriever's native resources are freed even when reading
            // fails.
            retriever.release()
        }
        val block = DraftEditorBlock().apply {
            blockType = "video"
            video = VideoVm(videoPath, "", width, height)
        }
        val data = PostForumData().apply {
            fileList = listOf(block)
            content = Gson().toJson(listOf(block))
            this.gameCircleId = gameCircleId
            this.gameCircleName = gameCircleName
        }
        context.startService(Intent(context, UploadFileService::class.java)
            .putExtra("upload_data", Gson().toJson(data))
            .putExtra("is_upload_record", true))
        callback(true)
    }
}
