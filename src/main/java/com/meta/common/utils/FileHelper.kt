package com.meta.common.utils

import java.io.File

/**
 * Small file operations.
 */
object FileHelper {
    /** The file's text (UTF-8), or "" when it can't be read. */
    @JvmStatic
    fun readFile2String(file: File): String = try {
        file.readText()
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete()
}
