/*
 * Binds each block's view. onCreateViewHolder gives the nested games list its grid once per
 * holder, and onBindViewHolder sets the title and a fresh SearchOnePageRvAdapter on every bind. A
 * tap reports category 4201, the game id, recordedPosition and the game's place in the block, then
 * opens the detail page through IGameDetailModule. recordedPosition lives in the companion, so all
 * binders share it, and ClassifyLinkage writes it as the list scrolls.
 */
package app.core.search.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.meta.common.record.ResIdBean
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.searchtab.R
import com.meta.searchtab.adapter.SearchOnePageRvAdapter
import com.meta.searchtab.bean.BeanClassifyList

/**
 * A block of the category tab's classify list: the category's title over its games, three a row; a tap
 * opens the game, with the category that the user picked last (recordPosition).
 */
class CacheCleaner(private val context: Context?) : ItemViewBinder<BeanClassifyList.DataBean, CacheCleaner.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_classify_block_title)
        val games: RecyclerView = view.findViewById(R.id.rv_classify_block_games)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val holder = Holder(inflater.inflate(R.layout.item_new_search_classify_block, parent, false))
        // Falls back to the parent's context when the binder was given none.
        holder.games.layoutManager = GridLayoutManager(context ?: parent.context, 3)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, item: BeanClassifyList.DataBean) {
        holder.title.text = item.title
        // orEmpty binds a block without games as an empty list, and toMutableList hands the
        // adapter its own copy.
        val adapter = SearchOnePageRvAdapter(item.games.orEmpty().toMutableList())
        adapter.setOnItemClickListener { _, view, position ->
            val game = adapter.getItem(position)
            // position + 1 makes the place 1-based, so the block's first game reports 1.
            val stat = ResIdBean().setCategoryID(4201)
                .setGameId(game.id.toString())
                .setParam1(recordedPosition)
                .setParam2(position + 1)
            ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(view.context, game.convertGameToMetaAppInfoItem(game), stat)
        }
        holder.games.adapter = adapter
    }

    companion object {
        /**
         * Read on each tap, so a tap before any recordPosition call reports 1.
         */
        private var recordedPosition = 1

        /** The category that the user picked, counted from 1. */
        @JvmStatic
        fun recordPosition(position: Int) {
            recordedPosition = position
        }
    }
}
