package com.meta.location.helper

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The content URI through which another app may read one of the app's files.
 */
object FileUriProvider {
    @JvmStatic
    fun getUri(context: Context, mimeType: String, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
