package appcore.base.feature.upload

import com.meta.upload.OssManager
import java.io.File
import java.net.URLConnection

/**
 * Makes the OSS upload item of a user's file (the head): key "<uuid>/<time>_<index>.<ext>" in [bucket].
 */
object CommentListener {
    @JvmStatic
    fun buildUploadItem(path: String, bucket: String, index: Int, uuid: String, decodePath: String): OssManager.UploadItem? {
        if (!File(path).exists()) return null
        val mimeType = URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream"
        val key = "$uuid/${System.currentTimeMillis()}_$index.${File(path).extension}"
        return OssManager.UploadItem(path, key, mimeType, bucket, 0, 0, decodePath = decodePath)
    }
}
