package com.meta.publishpost.bean

import app.media.model.Typed

data class ImageVm(val url: String, val width: Int, val height: Int) : Typed {
    /**
     * "img" is the type tag that tells image blocks apart.
     */
    override val type get() = "img"
}
