package app.base.common.utils

import com.meta.common.base.LibApp

/**
 * The key of a downloaded package file: the package name that the file holds, or its path when it holds none.
 */
object PathHelper {
    fun fileKey(path: String): String =
        LibApp.context.packageManager.getPackageArchiveInfo(path, 0)?.packageName ?: path
}
