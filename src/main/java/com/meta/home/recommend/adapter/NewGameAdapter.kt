/*
 * Picks a layout from each item's type: a null item is a skeleton cell, type 6 the inserted block,
 * 7 a space, and anything else a game. Game cells bind icon, name and rating; the inserted block
 * inflates one text view per child game. Clicks and the show and hide listeners report the data
 * position, which is the adapter position minus the headers, together with a ResIdBean built from
 * it. The skeleton and insert flags are only stored and read back.
 */
package com.meta.home.recommend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.shared.feature.card.ExCardHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.common.record.ResIdBean
import com.meta.home.R
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.home.recommend.mv.GameViewModule
import com.meta.widget.img.MetaImageView

/**
 * The recommended games: grey skeleton cells until the first page arrives, then a cell per game, the
 * inserted block of games (item type 6, a whole row) and "more games coming" spaces (type 7). It tells
 * the listeners when a game's cell shows and hides, with the ResIdBean of the home list (3001).
 */
class NewGameAdapter(
    private val onItemClick: (item: DataBean, position: Int, resIdBean: ResIdBean) -> Unit
) : BaseQuickAdapter<DataBean?, BaseViewHolder>(0), LoadMoreModule {

    /**
     * The view type comes from whether an item is null, not from this flag.
     */
    private var showSkeleton = true
    private var insertAdded = false
    private var itemShowListener: ((DataBean, Int, ResIdBean) -> Unit)? = null
    private var itemHideListener: ((DataBean, Int) -> Unit)? = null

    fun setShowSkeleton(show: Boolean) {
        showSkeleton = show
    }

    fun setInsertAdded(added: Boolean) {
        insertAdded = added
    }

    fun isInsertAdded() = insertAdded

    fun setItemShowListener(listener: (DataBean, Int, ResIdBean) -> Unit) {
        itemShowListener = listener
    }

    fun setItemHideListener(listener: (DataBean, Int) -> Unit) {
        itemHideListener = listener
    }

    fun hideNoInteresting() {
        ExCardHelper.dismiss()
    }

    /** Whether the item at this data position fills a whole row. */
    fun isFullSpan(position: Int) = data.getOrNull(position)?.getItemType() == INSERT

    override fun getDefItemViewType(position: Int): Int {
        // data holds nullable items; a null entry renders as a skeleton, so a list of nulls can
        // fill the grid before the first page.
        val item = data[position]
        return when {
            item == null -> SKELETON
            item.getItemType() == INSERT -> INSERT
            // Type 7 gets its own view type, equal to SPACE; any other type, including 0, falls
            // through to GAME.
            item.getItemType() == GameViewModule.SPACE -> GameViewModule.SPACE
            else -> GAME
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = createBaseViewHolder(
        parent, when (viewType) {
            SKELETON -> R.layout.item_home_game_skeleton
            INSERT -> R.layout.item_home_insert
            GameViewModule.SPACE -> R.layout.item_home_space
            else -> R.layout.item_home_game
        }
    )

    /**
     * Skeleton and space cells bind nothing. The !! cannot fail for game and insert cells, because
     * a null item always maps to SKELETON.
     */
    override fun convert(holder: BaseViewHolder, item: DataBean?) {
        when (holder.itemViewType) {
            GAME -> bindGame(holder, item!!)
            INSERT -> bindInsert(holder, item!!)
        }
    }

    private fun bindGame(holder: BaseViewHolder, item: DataBean) {
        holder.getView<MetaImageView>(R.id.iv).loadImage(item.iconUrl, R.drawable.app_icon_placeholder)
        holder.setText(R.id.tv_name, item.displayName ?: "")
        holder.setText(R.id.tv_rating, String.format("%.1f", item.rating))
        holder.itemView.setOnClickListener {
            // Read at click time rather than bind time, so later moves are reflected. With one
            // header, adapter position 5 is data index 4, and Param1 is 4.
            val position = holder.adapterPosition - headerLayoutCount
            onItemClick(item, position, resIdBean(position))
        }
    }

    private fun bindInsert(holder: BaseViewHolder, item: DataBean) {
        holder.setText(R.id.tv_insert_title, item.insertGameName ?: "")
        val games = holder.getView<LinearLayout>(R.id.ll_insert_games)
        // Clears old names first, because a recycled holder still holds the previous block's
        // games.
        games.removeAllViews()
        item.getChildData()?.forEach { child ->
            val name = LayoutInflater.from(games.context).inflate(R.layout.item_home_insert_game, games, false) as TextView
            name.text = child.displayName
            name.setOnClickListener {
                val position = holder.adapterPosition - headerLayoutCount
                // Every child in the block reports the block's own position, not its index among
                // the children.
                onItemClick(child, position, resIdBean(position))
            }
            games.addView(name)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition - headerLayoutCount
        // Returns early for positions outside data: a header gives a negative index, and the
        // load-more footer gives data.size.
        val item = data.getOrNull(position) ?: return
        // Only plain games (type 0) are reported; inserted blocks and spaces are not.
        if (item.getItemType() == 0) itemShowListener?.invoke(item, position, resIdBean(position))
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition - headerLayoutCount
        val item = data.getOrNull(position) ?: return
        // Mirrors the show check, so each reported show can be paired with a hide for the same
        // item and position.
        if (item.getItemType() == 0) itemHideListener?.invoke(item, position)
    }

    /**
     * Builds a new bean on each call, with the data position as Param1.
     */
    private fun resIdBean(position: Int) = ResIdBean.newInstance().setCategoryID(3001).setParam1(position)

    companion object {
        const val GAME = 0
        const val SKELETON = 1
        const val INSERT = 6
    }
}
