package com.meta.community.fans.fragment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.community.R
import com.meta.community.bean.UserFansBean
import com.meta.widget.img.MetaImageView

/**
 * The rows of a follow or fans list: the user's head and nickname. It keeps its own copy of the rows.
 */
class UserFansAdapter(list: List<UserFansBean.DataBean.UserListBean>) :
    BaseQuickAdapter<UserFansBean.DataBean.UserListBean, BaseViewHolder>(R.layout.item_user_fans, list.toMutableList()), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UserFansBean.DataBean.UserListBean) {
        holder.getView<MetaImageView>(R.id.img_user_fans_head).loadImage(item.portrait, R.drawable.user_icon_head_defult)
        holder.setText(R.id.tv_user_fans_name, item.nickname)
    }
}
