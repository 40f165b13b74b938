package com.meta.common.utils

import android.util.Base64
import java.io.File

/**
 * The video plugins are downloaded encoded (Base64); this writes the plugin itself.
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
}
