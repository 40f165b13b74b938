package com.meta.common.utils

import java.io.File

/**
 * Small file operations.
 */
object FileHelper {
    @JvmStatic
    fun getInstance() = this

    /** Makes the folder (and its parents) if it is missing; whether it is there. */
    fun hasFileDir(path: String): Boolean = File(path).isDirectory || File(path).mkdirs()

    /** The file's text (UTF-8), or "" when it can't be read. */
    @JvmStatic
    fun readFile2String(file: File): String = try {
        file.readText()
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete()

    /** Deletes the file, or the folder with all that it holds. */
    @JvmStatic
    fun deleteDirWhitFile(file: File): Boolean = file.deleteRecursively()

    /** The bytes of the files under the folder, all levels down; 0 when it doesn't exist. */
    @JvmStatic
    fun getFileSizes(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /** The file's bytes; 0 when it doesn't exist. */
    @JvmStatic
    fun getFileSize(file: File): Long = if (file.isFile) file.length() else 0
}
