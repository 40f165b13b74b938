package com.meta.publishpost.bean

import app.media.model.Typed

data class VideoVm(val url: String, val cover: String, val width: Int, val height: Int) : Typed {
    /**
     * "video" is the type tag that tells video blocks apart.
     */
    override val type get() = "video"
}
