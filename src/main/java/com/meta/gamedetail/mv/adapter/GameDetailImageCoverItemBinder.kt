/*
 * Binds screenshot cover items in the game detail gallery. Each item is sized from the screen
 * width and its orientation, and its left and right margins are set from its flags. The image is
 * then loaded with a placeholder, and a tap reports the adapter position to the callback. Layout
 * params are written back only when a width, height or margin actually differs, so recycled views
 * that already match skip a relayout.
 */
package com.meta.gamedetail.mv.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.meta.common.base.LibApp
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaViewHolder
import game.detail.cover.CoverItem
import shared.kit.ui.list.binder.BaseFragmentAdapter

/*
游戏详情-游戏截图 item
 */
class GameDetailImageCoverItemBinder(
    fragment: Fragment,
    private val clickCallback: (Int) -> Unit
) : BaseFragmentAdapter<CoverItem>(fragment) {

    override val layoutId: Int
        get() = R.layout.item_game_detail_cover_image

    /**
     * Read once when the binder is created, so every item is sized from the same width.
     */
    private val screenWidth = DisplayUtil.getScreenWidth(LibApp.context)

    /**
     * Converted to pixels once; the right margin uses the full value and the left margin uses
     * half.
     */
    private val margin = DisplayUtil.dip2px(16.0f)

    private fun updateItemLayout(holder: MetaViewHolder, item: CoverItem) {
        var isChanged = false
        // Null params skip all sizing. Non-null params that are not MarginLayoutParams make this
        // cast throw.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams?
        if (params != null) {
            val width: Int
            val height: Int
            // With screenWidth 1080, a portrait item gets width 720 and height 432. Any other item
            // gets height 720 and width 432.
            if (item.isPortrait()) {
                width = (screenWidth * (2.0f / 3.0f)).toInt()
                height = (width * (3.0f / 5.0f)).toInt()
            } else {
                height = (screenWidth * (2.0f / 3.0f)).toInt()
                width = (height * (3.0f / 5.0f)).toInt()
            }
            if (width != params.width || height != params.height) {
                params.width = width
                params.height = height
                isChanged = true
            }

            val rm = if (item.hasRightMargin()) margin else 0
            if (rm != params.rightMargin) {
                params.rightMargin = rm
                isChanged = true
            }

            val lm = if (item.hasLeftMargin()) margin / 2 else 0
            if (lm != params.leftMargin) {
                params.leftMargin = lm
                isChanged = true
            }

            // Reassigning layoutParams is what makes the view apply the mutated values and request
            // a new layout.
            if (isChanged) {
                holder.itemView.layoutParams = params
            }
        }
    }

    override fun convert(holder: MetaViewHolder, data: CoverItem) {
        updateItemLayout(holder, data)
        val imageView: MetaImageView = holder.getView(R.id.item_detail_image_view)
        imageView.setImageUrl(data.getImageUrl(), R.drawable.game_detail_cover_img_placeholder)
        imageView.setOnAntiViolenceClickListener {
            // Taps on an item with no URL are ignored, while the placeholder stays visible.
            if (data.getImageUrl().isEmpty()) {
                return@setOnAntiViolenceClickListener
            }
            // The position is read when tapped rather than captured at bind time, so it reflects
            // later inserts or moves.
            clickCallback(holder.adapterPosition)
        }
    }
}
