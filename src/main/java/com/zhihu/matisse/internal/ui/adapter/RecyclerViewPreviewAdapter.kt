/*
 * Shows small preview thumbnails of picker items and highlights the one at selectedPosition with a
 * background view. A full bind loads the thumbnail and sets the highlight. A partial bind with the
 * selected or cancel payload only toggles the highlight, so moving the selection does not reload
 * images. The adapter never changes selectedPosition itself; the listener's owner must update it
 * and notify the affected rows.
 */
package com.zhihu.matisse.internal.ui.adapter

import android.view.View
import app.media.picker.image.loader.MediaImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.widget.RoundImageView2
import com.zhihu.matisse.R
import com.zhihu.matisse.internal.entity.Item

class RecyclerViewPreviewAdapter(mItems: MutableList<Item?>) :
    BaseQuickAdapter<Item?, BaseViewHolder>(R.layout.item_preview_small, mItems) {

    var selectedPosition: Int = 0

    /**
     * The renamed JVM getter avoids a clash with getOnItemClickListener inherited from
     * BaseQuickAdapter. The listener must be assigned before any row is tapped, or the lateinit
     * access throws.
     */
    @get:JvmName("getOnItemClickListener2")
    lateinit var onItemClickListener: OnItemClickListener2

    val selectedPayload: String = "selected"

    val cancelPayload: String = "cancel"

    override fun convert(helper: BaseViewHolder, item: Item?, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        // If both payloads arrive in one batch, selected wins. With neither payload, the highlight
        // is left as it is.
        if (payloads.contains(selectedPayload)) {
            if (helper.getView<View>(R.id.view_preview_bg).visibility != View.VISIBLE) {
                helper.getView<View>(R.id.view_preview_bg).visibility = View.VISIBLE
            }
        } else if (payloads.contains(cancelPayload)) {
            helper.getView<View>(R.id.view_preview_bg).visibility = View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        val isGif = item?.isGif() ?: false
        val imgCover = helper.getView<RoundImageView2>(R.id.img_preview_cover)
        // Both loaders request a square of media_grid_size pixels. A null item goes to the static
        // loader with a null URI.
        if (isGif) {
            MediaImageLoader.instance().imageLoader.loadGif(
                context,
                context.resources.getDimensionPixelSize(R.dimen.media_grid_size),
                context.resources.getDimensionPixelSize(R.dimen.media_grid_size),
                imgCover,
                item?.contentUri
            )
        } else {
            MediaImageLoader.instance().imageLoader.loadImage(
                context,
                context.resources.getDimensionPixelSize(R.dimen.media_grid_size),
                context.resources.getDimensionPixelSize(R.dimen.media_grid_size),
                imgCover,
                item?.contentUri
            )
        }

        if (helper.adapterPosition == selectedPosition) {
            helper.getView<View>(R.id.view_preview_bg).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.view_preview_bg).visibility = View.GONE
        }

        helper.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing. adapterPosition is read at
            // click time, so it reflects any moves since binding.
            if (selectedPosition != helper.adapterPosition) {
                onItemClickListener.onItemClick(helper.adapterPosition)
            }
        }
    }

    interface OnItemClickListener2 {

        fun onItemClick(position: Int)
    }
}
