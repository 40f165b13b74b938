package com.meta.search.adapter

import app.search.model.TextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.search.R
import events.bus.core.AppEventBus

/**
 * The suggestions for what was typed, the typed text coloured in each; a tap searches the suggestion.
 */
class SearchRelevancyAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    private var keyword: String? = null

    init {
        setOnItemClickListener { _, _, position -> AppEventBus.instance().post(TextHolder(getItem(position))) }
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_relevancy, highlightKeyword(item, keyword))
    }
}
