package app.imaging.core.request.target

import app.imaging.core.request.transition.ImageTransition

/** Receives an image that ImageLoader loaded. */
abstract class ImageTarget<T> {
    abstract fun onResourceReady(resource: T, transition: ImageTransition<in T>?)
}
