package com.meta.location.helper

import app.clean.AppDataScanner
import com.meta.common.utils.FileHelper
import java.io.File
import android.os.Environment
import android.os.StatFs
import com.meta.common.base.LibApp

/**
 * The space of the storage that holds the app's data.
 */
object StoragePaths {
    /** The root of the device's shared storage, where the app keeps its "Box" folder. */
    fun rootPath(): String = Environment.getExternalStorageDirectory().absolutePath

    fun rootDir(): String = rootPath()

    fun freeSize(): Long = StatFs(LibApp.context.filesDir.path).availableBytes

    fun totalSize(): Long = StatFs(LibApp.context.filesDir.path).totalBytes

    val instance: StoragePaths
        get() = this

    /** The app's "Box" folder on the shared storage. */
    val baseDir: String
        get() = rootPath() + "/Box"

    /** The shared storage, whose root holds the app's folders. */
    val storage: StoragePaths
        get() = this

    fun getRootPath(): String = Environment.getExternalStorageDirectory().absolutePath

    /** The bytes of the storage that holds the app's data. */
    fun totalMemory(): Long = totalSize()

    /** The bytes that the games' optimized code takes (MetaCore's opt folder). */
    fun getOptDirSpace(): Long = FileHelper.getFileSizes(File(AppDataScanner.optDir))

    /** The bytes that the games' caches take (MetaCore's user_cache folder). */
    fun getUserCacheSpace(): Long = FileHelper.getFileSizes(File(AppDataScanner.userCacheDir))
}
