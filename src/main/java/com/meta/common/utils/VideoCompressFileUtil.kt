package com.meta.common.utils

import android.util.Base64
import com.meta.common.base.LibApp
import java.io.File

/**
 * The video plugins, downloaded encoded (Base64), and where compressed videos are written before an upload.
 */
object VideoCompressFileUtil {
    /** Decodes the file at [encodePath] into [decodePath]; whether it could. */
    @JvmStatic
    fun decodeFile(encodePath: String, decodePath: String): Boolean = try {
        File(decodePath).writeBytes(Base64.decode(File(encodePath).readBytes(), Base64.DEFAULT))
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun getDecodePath(): String = File(LibApp.context.cacheDir, "video_compress").apply { mkdirs() }.absolutePath
}
