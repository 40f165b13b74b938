package app.core.upload.util

import java.io.File

/**
 * Removes an upload's temporary file.
 */
object GameAnalyticsEvents {
    @JvmStatic
    fun deleteFile(file: File) {
        if (file.exists()) file.delete()
    }
}
