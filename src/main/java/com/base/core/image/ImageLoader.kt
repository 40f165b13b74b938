package com.base.core.image

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * Loads images for a screen (Glide, tied to the screen's life).
 */
object ImageLoader {
    fun with(activity: Activity) = Glide.with(activity)

    fun with(fragment: Fragment) = Glide.with(fragment)
}
