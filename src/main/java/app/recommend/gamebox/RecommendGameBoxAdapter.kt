/*
 * Binds recommended game entries into item views showing an icon and a name, and reports clicks
 * and window attach/detach events to callers. Clicks go to the constructor callback. Attach and
 * detach go to the optional listeners set through the two setters, and only for entries that have
 * a package name or a CDN URL. bindItem and the attach callback share a relative position counted
 * from the first item ever bound, through positionOffset. So a bind must happen before attach
 * events carry a meaningful relative number.
 */
package app.recommend.gamebox

import androidx.fragment.app.Fragment

import com.meta.common.record.ResIdBean
import com.meta.common.utils.OneClickUtil
import com.meta.home.recommend.bean.RecommendGamesEntity
import com.meta.p4n.trace.L
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaViewHolder
import com.tools.growth.wydhd.nearme.gamecenter.R

import com.meta.m.base.adapter.BaseFragmentAdapter

class RecommendGameBoxAdapter(
    fragment: Fragment,
    private val onItemClick: (game: RecommendGamesEntity.DataBeanX.DataBean, position: Int, resIdBean: ResIdBean) -> Unit
) : BaseFragmentAdapter<RecommendGamesEntity.DataBeanX.DataBean>(fragment) {

    /**
     * Both listeners stay null until their setters are called; while null, the matching event does
     * nothing except the debug log.
     */
    private var detachListener: ((game: RecommendGamesEntity.DataBeanX.DataBean, position:Int) -> Unit)? = null
    private var attachListener: ((game: RecommendGamesEntity.DataBeanX.DataBean, position:Int,resIdBean: ResIdBean,relativePosition:Int) -> Unit)? = null
    // set from the first bound item so that relative positions start at 1
    private var positionOffset:Int =-1


    override fun onViewAttachedToWindow(holder: MetaViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        val dataList = dataHolder.dataList
        // Rejects NO_POSITION (-1) and positions beyond the current list, so the dataList index
        // below stays in range even if the list changed after binding.
        if (position >= 0 && !dataList.isNullOrEmpty() && position <= dataList.lastIndex) {
            val game = dataList[position]
            if (game is RecommendGamesEntity.DataBeanX.DataBean) {
                if(!game.packageName.isNullOrEmpty() || !game.cdnUrl.isNullOrEmpty()){
                    // Here param1 holds the absolute adapter position, unlike bindItem, which
                    // stores the relative one; the relative value is passed separately as the
                    // callback's last argument.
                    val resIdBean = ResIdBean.obtain()
                        .setCategoryID(3701)
                        .setParam1(position)
                        .setSource(game.isSpec)
                    attachListener?.invoke(game, position,resIdBean,holder.adapterPosition-positionOffset)
                    L.d("xax_recommend","onViewAttachedToWindow",position,game.displayName)
                }
            }
        }

    }

    override fun onViewDetachedFromWindow(holder: MetaViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        val dataList = dataHolder.dataList
        if (position >= 0 && !dataList.isNullOrEmpty() && position <= dataList.lastIndex) {
            val game = dataList[position]
            if (game is RecommendGamesEntity.DataBeanX.DataBean) {
                if(!game.packageName.isNullOrEmpty() || !game.cdnUrl.isNullOrEmpty()) {
                    detachListener?.invoke(game, position)
                    L.d("xax_recommend","onViewDetachedFromWindow",position,game.displayName)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_game_box_game
    }

    override fun bindItem(holder: MetaViewHolder, data: RecommendGamesEntity.DataBeanX.DataBean) {
        (holder.getView<MetaImageView>(R.id.item_app_icon)).loadImage(
            data.iconUrl, R.drawable.app_icon_placeholder
        )
        holder.setText(R.id.item_app_name, data.displayName ?: "")
        // Set only on the first bind, so that item becomes relative position 1: if it sits at
        // adapter position 2 the offset becomes 1, and an item later bound at position 5 gets
        // relative position 4.
        if(positionOffset==-1){
            positionOffset = holder.adapterPosition -1
        }
        val resIdBean = ResIdBean.obtain()
            .setCategoryID(3701)
            .setParam1(holder.adapterPosition-positionOffset)
            .setSource(data.isSpec)
        // Entries with neither a package name nor a CDN URL ignore clicks. Otherwise, a click that
        // OneClickUtil flags for this view id is dropped. The callback gets the position at click
        // time together with the ResIdBean built at bind time.
        holder.itemView.setOnClickListener {
            if (data.packageName.isNullOrEmpty() && data.cdnUrl.isNullOrEmpty()) {
            } else {
                if (OneClickUtil.checkQuikClick(it.id)) return@setOnClickListener
                onItemClick.invoke(data, holder.adapterPosition, resIdBean)
            }
        }

    }

    fun setDetachListener(listener: (game: RecommendGamesEntity.DataBeanX.DataBean, position:Int) -> Unit) {
        this.detachListener = listener
    }
    fun setAttachListener(listener: (game: RecommendGamesEntity.DataBeanX.DataBean, position:Int,resIdBean: ResIdBean,relativePosition:Int) -> Unit) {
        this.attachListener = listener
    }

}
