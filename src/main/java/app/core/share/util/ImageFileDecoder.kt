package app.core.share.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Reads an image file into a bitmap (null when it can't be read).
 */
object ImageFileDecoder {
    fun decode(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
