package app.core.upload.util

import java.net.URLConnection

/**
 * The kind of a file, by its name's mime type.
 */
object ActivityCallbacks {
    @JvmStatic
    fun isVideo(path: String): Boolean = URLConnection.guessContentTypeFromName(path)?.startsWith("video/") == true

    @JvmStatic
    fun isImage(path: String): Boolean = URLConnection.guessContentTypeFromName(path)?.startsWith("image/") == true
}
