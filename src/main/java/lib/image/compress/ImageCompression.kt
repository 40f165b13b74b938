package lib.image.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Compresses image files to JPEG (quality 80) in the cache directory.
 */
object ImageCompression {
    @JvmStatic
    fun createCompressor(context: Context) = FileCompressor(context)

    class FileCompressor(private val context: Context) {
        private val paths = ArrayList<String>()

        fun add(path: String) = apply { paths.add(path) }

        /** The compressed files of the paths that decode as images. */
        fun results(): List<File> = paths.mapNotNull { path ->
            val bitmap = BitmapFactory.decodeFile(path) ?: return@mapNotNull null
            val file = File(context.cacheDir, "compress_" + System.nanoTime() + ".jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            file
        }
    }
}
