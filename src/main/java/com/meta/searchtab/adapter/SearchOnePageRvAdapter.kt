/*
 * Binds one category's games as rows of icon and name, with LoadMoreModule for paging, and passes
 * a game to the expose listener whenever its row is attached to the window. Set the listener
 * before rows attach, or those rows are not reported.
 */
package com.meta.searchtab.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.searchtab.R
import com.meta.searchtab.bean.GamesBean
import com.meta.widget.img.MetaImageView

/**
 * A category's games, icon and name, paged as the list scrolls; each game is reported once it shows.
 */
class SearchOnePageRvAdapter(data: MutableList<GamesBean>) :
    BaseQuickAdapter<GamesBean, BaseViewHolder>(R.layout.item_game_box_game, data), LoadMoreModule {
    private var exposeListener: ((GamesBean, Int) -> Unit)? = null

    fun setOnGameExposeListener(listener: (GamesBean, Int) -> Unit) {
        exposeListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GamesBean) {
        holder.getView<MetaImageView>(R.id.item_app_icon).loadImage(item.iconUrl, R.drawable.app_icon_placeholder)
        holder.setText(R.id.item_app_name, item.displayName)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition counts header rows, so subtracting headerLayoutCount gives the index in
        // data; with one header, position 3 is data[2]. A row outside data gives null here, and
        // nothing is reported.
        val position = holder.adapterPosition - headerLayoutCount
        data.getOrNull(position)?.let { exposeListener?.invoke(it, position) }
    }
}
