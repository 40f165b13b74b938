package com.app.core.image

/** The same screen-bound image loader under the name the profile page uses. */
typealias ImageLoader = com.base.core.image.ImageLoader
