package com.meta.community.clip.view

import app.share.ImageDecoder
import com.meta.p4n.trace.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decodes the image at [pathName] scaled for [reqWidth], logs its size and continues on the main thread.
 */
suspend fun ImageCropView.setBitmapForWidth(pathName: String, reqWidth: Int) {
    mBitmap = ImageDecoder.decodeForWidth(pathName, reqWidth)
    L.d("图片裁剪前", mBitmap!!.width, mBitmap!!.width)
    // Decoding runs on the caller's dispatcher; only handing the bitmap to the view switches to
    // the main thread.
    withContext(Dispatchers.Main) {
        setBitmapForWidthOnMain(this@setBitmapForWidth)
    }
}
