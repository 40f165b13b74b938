/*
 * Turns a loaded bitmap into a rounded drawable and puts it in the card's game cover view; process
 * must be called from a coroutine.
 */
package com.meta.community.tab.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import app.share.image.util.createRoundedDrawable
import com.chad.library.adapter.base.BaseViewHolder
import com.meta.common.base.LibApp
import com.meta.common.utils.DisplayUtil
import com.meta.community.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetSingleCircleResourceReady(
    val adapter: CardAdapter,
    val holder: BaseViewHolder,
    val resource: Bitmap
) {

    suspend fun process() {
        // Build the rounded drawable first, then hand it to the view on the main thread
        val drawable = createRoundedDrawable(
            2.0f,
            adapter.context,
            resource,
            12.0f,
            DisplayUtil.getScreenWidth(LibApp.context) - DisplayUtil.dip2px(32.0f)
        )
        // withContext suspends until the view is set, so process returns only after the image is
        // shown.
        withContext(Dispatchers.Main) {
            holder.getView<ImageView>(R.id.iv_game_cover).setImageDrawable(drawable)
        }
    }
}
