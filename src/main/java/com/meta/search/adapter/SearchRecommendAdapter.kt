/*
 * Shows recommended games as icon-and-name rows in a layout fixed by the constructor. A tap posts
 * an IndexedAppInfo on the app bus, carrying the position and the tapped game. Unlike the history,
 * tag and result adapters, it sends no analytics.
 */
package com.meta.search.adapter

import android.content.Context
import app.search.model.IndexedAppInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.pojos.MetaAppInfo
import com.meta.search.R
import com.meta.widget.img.MetaImageView
import events.bus.core.AppEventBus

/**
 * The recommended games of the search page, icon and name; a tap opens the game.
 */
class SearchRecommendAdapter(context: Context, data: MutableList<MetaAppInfo>?) :
    BaseQuickAdapter<MetaAppInfo, BaseViewHolder>(R.layout.adapter_my_game, data) {

    init {
        setOnItemClickListener { _, _, position ->
            AppEventBus.instance().post(IndexedAppInfo(position).apply { appInfo = getItem(position) })
        }
    }

    override fun convert(holder: BaseViewHolder, item: MetaAppInfo) {
        holder.getView<MetaImageView>(R.id.iv_my_game).loadImage(item.iconUrl, R.drawable.app_icon_placeholder)
        // A null name shows as an empty string.
        holder.setText(R.id.tv_my_game_name, item.appName ?: "")
    }
}
