/*
 * Clips the image to a rounded rectangle the size of the view before the image draws.
 * setCornerRadius stores the radius and redraws, and a radius of 0 or below draws the image
 * unclipped.
 */
package com.meta.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image with rounded corners (setCornerRadius, in px).
 */
class RoundImageView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var radius = 0f
    private val path = Path()

    fun setCornerRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (radius > 0) {
            // The path is rebuilt on every draw from the current width and height, so a resize
            // gets matching corners.
            path.reset()
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
