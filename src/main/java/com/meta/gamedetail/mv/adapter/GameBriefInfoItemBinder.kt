/*
 * Binds one game-info row in the game detail list. It shows the title and label, colours the label
 * orange when it equals "公告" or "活动" and blue otherwise, and passes row taps to the callback. It
 * also hides the divider on the last row. The divider check compares the holder's layout position
 * with count - 1, so callers must keep count in step with the list size through setCount before
 * rows are rebound.
 */
package com.meta.gamedetail.mv.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meta.common.base.LibApp
import com.meta.common.ext.invisible
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.gamedetail.R
import com.meta.pojos.GameInfoBean
import com.meta.widget.recyclerview.MetaViewHolder
import shared.kit.ui.list.binder.BaseFragmentAdapter

/*
游戏详情-游戏信息 item
 */
class GameBriefInfoItemBinder(
    fragment: Fragment,
    private var count: Int,
    private val clickCallback: (GameInfoBean) -> Unit,
) : BaseFragmentAdapter<GameInfoBean>(fragment) {
    override val layoutId: Int
        get() = R.layout.item_game_brief_info

    fun setCount(count: Int) {
        this.count = count
    }

    override fun convert(holder: MetaViewHolder, data: GameInfoBean) {
        val labelView = holder.getView<TextView>(R.id.tv_label)
        val titleView = holder.getView<TextView>(R.id.tv_title)
        val lineView = holder.getView<View>(R.id.line)
        titleView.text = data.getTitle()
        labelView.text = data.getLabel()
        // TextUtils.equals returns false for a null label against either literal, so a null label
        // falls through to the blue style.
        if (TextUtils.equals(data.getLabel(), "公告") || TextUtils.equals(data.getLabel(), "活动")) {
            labelView.setTextColor(LibApp.context.resources.getColor(R.color.game_loading_button))
            labelView.setBackgroundResource(R.drawable.shape_brief_info_orange)
        } else {
            labelView.setTextColor(LibApp.context.resources.getColor(R.color.color_4996FF))
            labelView.setBackgroundResource(R.drawable.shape_brief_info_blue)
        }
        // The listener captures this bind's bean, so a recycled view always reports the data it
        // was last bound with.
        holder.itemView.setOnAntiViolenceClickListener { clickCallback(data) }
        // With count 3, only position 2 hides its line. The count > 0 check stops a count of 0
        // from matching a layoutPosition of -1.
        if (holder.layoutPosition == count - 1 && count > 0) {
            lineView.invisible()
        } else {
            lineView.visible()
        }
    }
}
