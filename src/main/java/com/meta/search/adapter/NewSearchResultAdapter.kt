/*
 * Binds found games to rows and turns a tap into an analytics call plus an app-bus event. The
 * keyword is state shared by the row colouring and the tap tagging. setKeyword only stores the new
 * value, so rows already bound keep their old colouring until the adapter rebinds them, while taps
 * use the new keyword at once.
 */
package com.meta.search.adapter

import app.search.analytics.SearchAnalytics
import app.search.config.SearchEvents
import app.search.model.TaggedAppInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.pojos.MetaAppInfo
import com.meta.search.R
import com.meta.widget.img.MetaImageView
import events.bus.core.AppEventBus

/**
 * The games found for the keyword, the keyword coloured in each name; a tap opens the game, tagged with
 * the keyword that found it.
 */
class NewSearchResultAdapter(layoutResId: Int, data: MutableList<MetaAppInfo>?, private var keyword: String?) :
    BaseQuickAdapter<MetaAppInfo, BaseViewHolder>(layoutResId, data) {

    init {
        setOnItemClickListener { _, _, position ->
            val info = getItem(position)
            // A null keyword, name or package is sent as an empty string.
            SearchAnalytics.sendSearchApp(keyword ?: "", info.appName ?: "", info.packageName ?: "", SearchEvents.instance.resultEvent)
            // The tapped position travels with the game, and the current keyword rides along as
            // its tag.
            AppEventBus.instance().post(TaggedAppInfo(info, position).apply { tag = keyword })
        }
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun convert(holder: BaseViewHolder, item: MetaAppInfo) {
        holder.getView<MetaImageView>(R.id.iv_icon).loadImage(item.iconUrl, R.drawable.app_icon_placeholder)
        holder.setText(R.id.tv_name, highlightKeyword(item.appName, keyword))
        // When the description is null, the item's tag is shown instead.
        holder.setText(R.id.tv_desc, item.description ?: item.tag)
    }
}
