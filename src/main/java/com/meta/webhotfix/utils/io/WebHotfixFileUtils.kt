package com.meta.webhotfix.utils.io

import java.io.File
import java.io.IOException

object WebHotfixFileUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun readFileToByteArray(file: File): ByteArray = file.readBytes()

    /** Deletes the file or the folder with all it holds. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    @JvmStatic
    fun deleteFile(file: File): Boolean = delete(file)

    /** Moves the file or folder to target; across file systems by copying it. */
    @JvmStatic
    fun move(source: File, target: File) {
        if (!source.renameTo(target)) {
            source.copyRecursively(target, overwrite = true)
            delete(source)
        }
    }
}
