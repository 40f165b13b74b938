package app.core.upload.util

/**
 * The text that the back end signs for one OSS put (OSS's string to sign, without Content-MD5).
 */
object CommentListener {
    @JvmStatic
    fun sign(mimeType: String, date: String, bucketName: String, key: String): String =
        "PUT\n\n$mimeType\n$date\n/$bucketName/$key"
}
