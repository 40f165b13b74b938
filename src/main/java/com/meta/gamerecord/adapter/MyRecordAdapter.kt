/*
 * Binds each RecordItem to a square thumbnail, loaded by Glide from its recordPath, and to a check
 * box shown only in edit mode. Switching edit mode rebinds every row. A bind that carries payloads
 * skips the image load and refreshes only the check box.
 */
package com.meta.gamerecord.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.gamerecord.R
import shared.common.record.RecordItem

/**
 * My records' grid: each recording's first frame, square at [width], with its check box in select mode.
 */
class MyRecordAdapter(list: MutableList<RecordItem>, private val width: Int) :
    BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.item_my_record, list), LoadMoreModule {
    private var editMode = false

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RecordItem) {
        val image = holder.getView<ImageView>(R.id.iv_my_record_item)
        // Sets both sides to the width passed in, so each cell is square whatever the layout file
        // says.
        image.layoutParams = image.layoutParams.apply { width = this@MyRecordAdapter.width; height = this@MyRecordAdapter.width }
        Glide.with(image).load(item.record.recordPath).into(image)
        updateCheck(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: RecordItem, payloads: List<Any>) {
        updateCheck(holder, item)
    }

    private fun updateCheck(holder: BaseViewHolder, item: RecordItem) {
        // The box is GONE outside edit mode, but its checked state is still set from
        // item.isSelected, so it is right when the box reappears.
        holder.setGone(R.id.cb_my_record_item, !editMode)
        holder.getView<CheckBox>(R.id.cb_my_record_item).isChecked = item.isSelected
    }
}
