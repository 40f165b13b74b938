/*
 * Keeps at most one forum block chip checked. The choice is mirrored in each item's isCheck and in
 * the adapter's own index and id, and every tap is reported to analytics.
 */
package com.meta.publishpost.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.analytics.Analytics
import com.meta.publishpost.R
import com.meta.publishpost.bean.ForumBlockListBean
import event.publish.PublishEvents

/**
 * The circle's forum blocks as chips; a tap checks one (and unchecks the others), a second tap unchecks it.
 */
class ForumBlockAdapter(layoutId: Int, owner: Context, list: MutableList<ForumBlockListBean.DataBean>?) :
    BaseQuickAdapter<ForumBlockListBean.DataBean, BaseViewHolder>(layoutId, list) {
    /**
     * These track the latest tap; the setters below change only them, never the items' isCheck.
     */
    private var checked = false
    private var selectedIndex = -1
    private var selectedBlockId: String? = null
    private var gameCircleName: String? = null

    init {
        // Toggle: with chips A and B and B checked, tapping A unchecks all and then checks A,
        // giving selectedIndex 0. Tapping A again leaves none checked, with index -1 and id null.
        // Analytics is sent on both taps, and notifyDataSetChanged rebinds every chip so the old
        // one loses its highlight.
        setOnItemClickListener { _, _, position ->
            val block = data[position]
            val check = !block.isCheck
            data.forEach { it.isCheck = false }
            block.isCheck = check
            checked = check
            selectedIndex = if (check) position else -1
            selectedBlockId = if (check) block.blockId.toString() else null
            // gameCircleName is sent as empty until setGameCircleName is called.
            Analytics.kind(PublishEvents.publishBlock).put("gameCircleName", gameCircleName ?: "").put("blockName", block.blockName ?: "").send()
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: ForumBlockListBean.DataBean) {
        val name = holder.getView<TextView>(R.id.tv_block_name)
        name.text = item.blockName
        // The chip's selected look follows isCheck on every bind.
        name.isSelected = item.isCheck
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    fun isChecked() = checked

    fun getSelectedIndex() = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setSelectedBlockId(blockId: String?) {
        selectedBlockId = blockId
    }

    fun setGameCircleName(name: String) {
        gameCircleName = name
    }
}
