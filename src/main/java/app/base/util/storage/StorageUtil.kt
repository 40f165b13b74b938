package app.base.util.storage

import com.meta.location.helper.StoragePaths

/**
 * The internal storage's space, in bytes: that of the storage holding the app's data.
 */
object StorageUtil {
    fun getInternalFreeSize(): Long = StoragePaths.freeSize()

    fun getInternalTotalSize(): Long = StoragePaths.totalSize()
}
