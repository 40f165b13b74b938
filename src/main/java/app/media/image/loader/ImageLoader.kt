/*
 * Collects a url, a placeholder and a size on a Request, then into() starts one Glide bitmap load
 * and hands the bitmap to the app's ImageTarget through a Glide CustomTarget.
 */
package app.media.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.imaging.core.request.target.ImageTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads a bitmap (Glide) at a size, for a target that is not a view.
 */
object ImageLoader {
    fun with(context: Context?) = Request(context)

    class Request(private val context: Context?) {
        private var url: String? = null
        private var placeholder: Drawable? = null
        private var width = 0
        private var height = 0

        fun asBitmap() = this

        fun load(url: String?) = apply { this.url = url }

        fun placeholder(drawable: Drawable) = apply { placeholder = drawable }

        fun resize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun into(target: ImageTarget<Bitmap>) {
            // Without a context nothing loads and the target is never called.
            val context = context ?: return
            var request = Glide.with(context).asBitmap().load(url).placeholder(placeholder)
            // The size applies only when both sides are positive; otherwise the no-argument
            // CustomTarget keeps the bitmap at its original size.
            if (width > 0 && height > 0) request = request.override(width, height)
            request.into(object : CustomTarget<Bitmap>() {
                // Glide's transition is dropped and null passed on, so the bitmap is set at once.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = target.onResourceReady(resource, null)

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }
}
