package com.meta.searchtab.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.searchtab.R
import com.meta.searchtab.bean.BeanClassifyTitle

/**
 * The category titles of the category tab; the selected one stands out.
 */
class AdapterClassifyTitleList(layoutResId: Int, data: MutableList<BeanClassifyTitle>) :
    BaseQuickAdapter<BeanClassifyTitle, BaseViewHolder>(layoutResId, data) {
    private var selectedPosition = 0

    fun getSelectedPosition() = selectedPosition

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    /** The id of the selected category, null while there is none. */
    fun getSelectedTitleId(): String? = data.getOrNull(selectedPosition)?.id

    /** Keeps the selection on a title that the new titles still have, else the first. */
    fun refresh() {
        if (selectedPosition >= data.size) selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: BeanClassifyTitle) {
        val selected = holder.adapterPosition == selectedPosition
        holder.getView<TextView>(R.id.tv_classify_title).apply {
            text = item.title
            setTextColor(if (selected) Color.parseColor("#FF4F00") else Color.parseColor("#333333"))
            setBackgroundColor(if (selected) Color.WHITE else Color.parseColor("#F5F5F5"))
            typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
