/*
 * Shows a fixed list of share platforms, each item an icon above a name, and passes the tapped
 * platform to onClick. The sizes from SharePlatformConfig are applied once, when a holder is
 * created. Each bind then sets only the icon, the name and the click target for that position.
 */
package com.meta.share.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meta.common.ext.dp
import com.meta.share.R
import com.meta.share.bean.SharePlatformBean
import com.meta.share.bean.SharePlatformConfig

/**
 * The platforms to share to, icon and name; a tap picks one.
 */
class SharePlatformAdapter(
    private val platforms: List<SharePlatformBean>,
    private val config: SharePlatformConfig,
    private val onClick: (SharePlatformBean) -> Unit
) : RecyclerView.Adapter<SharePlatformAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_share_platform)
        val name: TextView = view.findViewById(R.id.tv_share_platform)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_platform, parent, false))
        // Config values are dp counts converted by the dp extension; firstMargin 10 becomes 10 dp
        // of top padding.
        holder.itemView.setPadding(0, config.firstMargin.dp, 0, 0)
        // The icon is square, with spacing setting both its width and its height.
        holder.icon.layoutParams = holder.icon.layoutParams.apply { width = config.spacing.dp; height = config.spacing.dp }
        (holder.name.layoutParams as LinearLayout.LayoutParams).topMargin = config.imgTextGap.dp
        // textSize with no unit is read as sp, so tvSize 12 gives 12 sp.
        holder.name.textSize = config.tvSize.toFloat()
        // GONE also removes the name's space from the layout, so with isShowTitle false the item
        // is only its icon.
        holder.name.visibility = if (config.isShowTitle) View.VISIBLE else View.GONE
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val platform = platforms[position]
        holder.icon.setImageResource(platform.icon)
        holder.name.text = platform.text
        holder.itemView.setOnClickListener { onClick(platform) }
    }

    override fun getItemCount() = platforms.size
}
