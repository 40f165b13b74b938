package app.core.upload.util

import android.content.Context

/**
 * Video compression before an upload. This build has no video encoder, so there is no compressed copy (null)
 * and the original is uploaded.
 */
object CommentPresenter {
    @JvmStatic
    fun compressVideo(context: Context, path: String, width: Int, height: Int, decodePath: String): String? = null
}
