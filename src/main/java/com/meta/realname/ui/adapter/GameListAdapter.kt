/*
 * Supplies a ListView-style widget with one row per recommended game, showing its display name and
 * an icon loaded by Glide with rounded corners. Rows are recycled: on first inflation, a
 * ViewHolder with the two views is stored in the row's tag. When a convertView is reused, the
 * holder is read back instead of looking the views up again.
 */
package com.meta.realname.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.meta.gamerecord2.R
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.realname.bean.RecommendGameBean

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class GameListAdapter(val context: Context,
                      private val dataList:List<RecommendGameBean.DataBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.meta_sdk_item_game, parent, false)
            viewHolder = ViewHolder(view.findViewById(R.id.ivRealNameGameIcon), view.findViewById(R.id.tvRealNameGameName))
            view.tag = viewHolder
        } else {
            view = convertView
            // The cast expects every recycled view to come from this adapter, since only rows
            // inflated above carry a ViewHolder tag.
            viewHolder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        viewHolder.name?.text = item.displayName
        viewHolder.icon?.let {
            // The 12 dp radius is converted to pixels for the current screen density. The same
            // drawable serves as placeholder while loading and as the fallback when the load
            // fails.
            Glide.with(it.context)
                .load(item.iconUrl)
                .transform(RoundedCorners(DisplayUtil.dip2px(it.context, 12f)))
                .placeholder(R.drawable.meta_sdk_app_icon)
                .error(R.drawable.meta_sdk_app_icon)
                .into(it)
        }
        return view
    }

    override fun getItem(position: Int): RecommendGameBean.DataBean {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is simply the position, so an id identifies an item only while the list order
        // stays the same.
        return position.toLong()
    }

    class ViewHolder(var icon: ImageView? = null, var name: TextView? = null)
}
