package com.app.common.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's image loader (Glide). */
object MetaGlide {
    fun with(context: Context): RequestManager = Glide.with(context)
}
