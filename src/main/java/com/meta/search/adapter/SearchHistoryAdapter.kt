/*
 * Lists past search words; a tap logs the word under the history event and then posts it on the
 * app bus as a TextHolder.
 */
package com.meta.search.adapter

import app.search.analytics.SearchAnalytics
import app.search.config.SearchEvents
import app.search.model.TextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.search.R
import events.bus.core.AppEventBus

/**
 * The words searched before, newest first; a tap searches the word again.
 */
class SearchHistoryAdapter(layoutResId: Int, data: MutableList<String?>?) :
    BaseQuickAdapter<String?, BaseViewHolder>(layoutResId, data) {

    init {
        // A null entry is ignored on tap, so neither analytics nor an event goes out.
        setOnItemClickListener { _, _, position ->
            val word = getItem(position) ?: return@setOnItemClickListener
            SearchAnalytics.sendSearchKey(word, SearchEvents.instance.historyEvent)
            AppEventBus.instance().post(TextHolder(word))
        }
    }

    /**
     * The word is shown as is, with no keyword highlight.
     */
    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.setText(R.id.tv_tag, item)
    }
}
