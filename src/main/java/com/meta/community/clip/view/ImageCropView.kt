package com.meta.community.clip.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Shows an image to crop, fitted to the view's width, with the square that the crop keeps framed in its
 * middle.
 */
class ImageCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var mBitmap: Bitmap? = null
    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /** The square in the image's middle: the part that the crop keeps. */
    private fun cropRect(bitmap: Bitmap): Rect {
        val side = minOf(bitmap.width, bitmap.height)
        val left = (bitmap.width - side) / 2
        val top = (bitmap.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    /** The framed square of the image, or null before an image is shown. */
    fun clip(): Bitmap? = mBitmap?.let {
        val rect = cropRect(it)
        Bitmap.createBitmap(it, rect.left, rect.top, rect.width(), rect.height())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = mBitmap ?: return
        val scale = width.toFloat() / bitmap.width
        val top = (height - bitmap.height * scale) / 2
        canvas.save()
        canvas.translate(0f, top)
        canvas.scale(scale, scale)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawRect(cropRect(bitmap), framePaint)
        canvas.restore()
    }
}

/** Shows the image that [view] was given. */
fun setBitmapForWidthOnMain(view: ImageCropView) = view.invalidate()
