package com.meta.common.utils

import java.io.File

/**
 * Reading the app's files.
 */
object FileHelper {
    /** The file's text (UTF-8), or "" when it can't be read. */
    @JvmStatic
    fun readFile2String(file: File): String = runCatching { file.readText() }.getOrDefault("")
}
