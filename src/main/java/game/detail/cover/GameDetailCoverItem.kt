/*
 * Binds a cover header item in a fragment-backed list: it sizes the row from the screen width by
 * orientation, then loads the cover image with a placeholder. The screen width is read once when
 * the adapter is built and is reused for every bind.
 */
package game.detail.cover

import androidx.fragment.app.Fragment
import com.meta.common.base.LibApp
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaViewHolder
import shared.kit.ui.list.binder.BaseFragmentAdapter

class GameDetailCoverItem(parent: Fragment) : BaseFragmentAdapter<CoverHeaderItem>(parent) {

    @JvmField
    val screenWidth: Int = DisplayUtil.getScreenWidth(LibApp.context)

    override val layoutId: Int
        get() = R.layout.item_game_detail_cover_video

    /**
     * Leaves the size alone when the view has no layout params yet; a 1080 px screen gives 720 by
     * 432 in landscape and 432 by 720 in portrait.
     */
    fun bindCoverSize(holder: MetaViewHolder, data: CoverHeaderItem) {
        val itemView = holder.itemView
        var params = itemView.layoutParams
        if (params != null) {
            val newWidth: Int
            val newHeight: Int
            if (data.isLandscape()) {
                // 横向：宽取屏宽的 2/3，高为宽的 0.6
                newWidth = (screenWidth * (2.0f / 3f)).toInt()
                newHeight = (newWidth * 0.6f).toInt()
            } else {
                // 纵向：高取屏宽的 2/3，宽为高的 0.6
                newHeight = (screenWidth * (2.0f / 3f)).toInt()
                newWidth = (newHeight * 0.6f).toInt()
            }

            // Reassigns layoutParams only on a change, so rebinding at the same size requests no
            // new layout.
            if (newWidth != params.width || newHeight != params.height) {
                params.width = newWidth
                params.height = newHeight
                itemView.layoutParams = params
            }
        }
    }

    override fun convert(holder: MetaViewHolder, data: CoverHeaderItem) {
        bindCoverSize(holder, data)
        (holder.getView(R.id.item_detail_image_view) as MetaImageView).loadImage(
                data.coverImage(),
                R.drawable.game_detail_cover_img_placeholder
        )
    }
}
