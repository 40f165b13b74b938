/*
 * One shared instance holds a loader that scales picker thumbnails to the given size and crops
 * them to fill the view, either as still images or as GIFs.
 */
package app.media.picker.image.loader

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * The picker's thumbnails (Glide), at a size.
 */
class MediaImageLoader private constructor() {
    val imageLoader = ImageLoader()

    class ImageLoader {
        fun loadImage(context: Context, width: Int, height: Int, imageView: ImageView, uri: Uri?) {
            Glide.with(context).load(uri).override(width, height).centerCrop().into(imageView)
        }

        fun loadGif(context: Context, width: Int, height: Int, imageView: ImageView, uri: Uri?) {
            Glide.with(context).asGif().load(uri).override(width, height).centerCrop().into(imageView)
        }
    }

    companion object {
        /**
         * Created when the class loads, so instance() returns the same object on every call.
         */
        private val instance = MediaImageLoader()

        fun instance() = instance
    }
}
