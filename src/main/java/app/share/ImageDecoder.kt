package app.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Reads an image file at the smallest scale that still fills the width asked for.
 */
object ImageDecoder {
    fun decodeForWidth(pathName: String, reqWidth: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(pathName, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= reqWidth) sample *= 2
        return BitmapFactory.decodeFile(pathName, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
