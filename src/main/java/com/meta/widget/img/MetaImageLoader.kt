package com.meta.widget.img

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads pictures from URLs into image views, with a placeholder until then when one is given.
 */
class MetaImageLoader private constructor() {
    @JvmOverloads
    fun loadImage(context: Context, url: String?, view: ImageView, placeholder: Int = 0) {
        val request = Glide.with(context).load(url)
        (if (placeholder != 0) request.placeholder(placeholder).error(placeholder) else request).into(view)
    }

    companion object {
        private val instance = MetaImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
