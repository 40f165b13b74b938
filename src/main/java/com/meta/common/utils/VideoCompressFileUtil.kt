package com.meta.common.utils

import com.meta.common.base.LibApp
import java.io.File

/**
 * Where compressed videos are written before an upload.
 */
object VideoCompressFileUtil {
    @JvmStatic
    fun getDecodePath(): String = File(LibApp.context.cacheDir, "video_compress").apply { mkdirs() }.absolutePath
}
