/*
 * Loads a picture from a URL into itself with Glide, the request tied to the view's host.
 * setImageUrl and loadImage show a placeholder while loading and an error image on failure, which
 * defaults to the placeholder.
 */
package com.meta.widget.img

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * An image view that loads its picture from a URL, showing the placeholder until then.
 */
class MetaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun setUrl(url: String?) {
        Glide.with(this).load(url).into(this)
    }

    fun setBitmap(bitmap: Bitmap) = setImageBitmap(bitmap)

    fun setImageUrl(url: String?, placeholder: Int) = loadImage(url, placeholder)

    @JvmOverloads
    fun loadImage(url: String?, placeholder: Int, error: Int = placeholder) {
        Glide.with(this).load(url).placeholder(placeholder).error(error).into(this)
    }
}
