/*
 * Video span with URL, cover, width and height, tagged "video".
 */
package com.meta.publishpost.bean

import com.app.editor.model.ImageSpanInfo

data class VideoVm(val url: String, val cover: String, val width: Int, val height: Int) : ImageSpanInfo {
    override fun getType() = "video"
}
