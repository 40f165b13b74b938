/*
 * Binds each MetaAppInfo to its icon, loaded from iconUrl with a placeholder, and to its name.
 */
package com.meta.home.recommend.adapter

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.home.R
import com.meta.pojos.MetaAppInfo
import com.meta.widget.img.MetaImageView

/**
 * The user's games in a row: icon and name.
 */
class MyGameAdapter(layoutResId: Int, fragment: Fragment, data: MutableList<MetaAppInfo>?) :
    BaseQuickAdapter<MetaAppInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MetaAppInfo) {
        holder.getView<MetaImageView>(R.id.iv_my_game).loadImage(item.iconUrl, R.drawable.app_icon_placeholder)
        // A null appName is shown as empty text.
        holder.setText(R.id.tv_my_game_name, item.appName ?: "")
    }
}
