package com.meta.share.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meta.share.bean.WechatShareBean

/**
 * Shares once the thumbnail's image has loaded, or without a thumbnail when it fails.
 */
class ShareBitmapTarget(
    private val function: (WechatShareBean, Bitmap?) -> Unit,
    private val bean: WechatShareBean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = function.invoke(bean, resource)

    override fun onLoadFailed(errorDrawable: Drawable?) = function.invoke(bean, null)

    override fun onLoadCleared(placeholder: Drawable?) {}
}
