package com.emotion.board.lib.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.style.ImageSpan

/**
 * An emoticon in a text: its picture at the text's size (20dp).
 */
class EmoticonSpan(context: Context, bitmap: Bitmap) : ImageSpan(BitmapDrawable(context.resources, bitmap).apply {
    val size = (20 * context.resources.displayMetrics.density).toInt()
    setBounds(0, 0, size, size)
})
