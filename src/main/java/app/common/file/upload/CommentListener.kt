package app.common.file.upload

import com.meta.upload.OssManager
import java.io.File
import java.net.URLConnection

/**
 * Makes the OSS upload item of a post's local file: key "<user>/<time>_<index>.<ext>" in the bucket [tag].
 */
object CommentListener {
    @JvmStatic
    fun createUploadItem(path: String, tag: String?, index: Int, userId: String?, width: Int, height: Int, decodePath: String): OssManager.UploadItem? {
        if (tag.isNullOrBlank() || !File(path).exists()) return null
        val mimeType = URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream"
        val key = "${userId ?: "guest"}/${System.currentTimeMillis()}_$index.${File(path).extension}"
        return OssManager.UploadItem(path, key, mimeType, tag, width, height, decodePath = decodePath)
    }
}
