/*
 * Image span data with URL, width and height, tagged "img".
 */
package com.meta.publishpost.bean

import com.app.editor.model.ImageSpanInfo

data class ImageVm(val url: String, val width: Int, val height: Int) : ImageSpanInfo {
    override fun getType() = "img"
}
