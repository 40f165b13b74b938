/*
 * Lists hot search words from SearchHotKeyBeanData entries. A tap logs the word under the
 * recommend-tag event and posts it on the app bus as a TextHolder, the same event type that the
 * history and suggestion lists post.
 */
package com.meta.search.adapter

import app.search.analytics.SearchAnalytics
import app.search.config.SearchEvents
import app.search.model.TextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.search.R
import com.meta.search.bean.SearchHotKeyBeanData
import events.bus.core.AppEventBus

/**
 * The hot search words; a tap searches the word.
 */
class SearchTagsAdapter(layoutResId: Int, data: MutableList<SearchHotKeyBeanData?>?) :
    BaseQuickAdapter<SearchHotKeyBeanData?, BaseViewHolder>(layoutResId, data) {

    init {
        // A null entry, or one with no keyWord, is ignored on tap.
        setOnItemClickListener { _, _, position ->
            val word = getItem(position)?.keyWord ?: return@setOnItemClickListener
            SearchAnalytics.sendSearchKey(word, SearchEvents.instance.recommendTagEvent)
            AppEventBus.instance().post(TextHolder(word))
        }
    }

    override fun convert(holder: BaseViewHolder, item: SearchHotKeyBeanData?) {
        holder.setText(R.id.tv_tag, item?.keyWord)
    }
}
