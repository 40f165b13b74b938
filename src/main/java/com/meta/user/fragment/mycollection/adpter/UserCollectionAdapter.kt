/*
 * Binds MyGameDetailEntry items into grid rows that show each game's name, icon and formatted play
 * time, tint the icon by whether the entry is an APK, and pick a status badge. Each bind sends a
 * show analytics event and sets a click listener that opens the detail page with the same
 * ResIdBean. The backing list is the one passed to the constructor, so updateData changes the
 * caller's list too.
 */
package com.meta.user.fragment.mycollection.adpter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.game.detail.util.GameTimeUtil
import com.meta.analytics.Analytics
import com.meta.common.record.ResIdBean
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.user.R
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.widget.img.MetaImageView
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.shared.ui.resid.ResIdHelper as ReportParams

class UserCollectionAdapter(val context: Context, private val dataList: ArrayList<MyGameDetailEntry>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val it = dataList.get(position)
        holder.itemView.findViewById<TextView>(R.id.tv_AppName).setText(it.name)

        holder.itemView.findViewById<MetaImageView>(R.id.img_App).setUrl(it.iconUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_playStatus).setText(GameTimeUtil.formatPlayTime(it.playTime))

        // Category 4302 with a 1-based position, e.g. the third row gets param1 3; the show event
        // and the click share this bean.
        val bean = ResIdBean().setCategoryID(4302)
            .setParam1(position + 1)
        Analytics.kind(AnalyticsEventIds.collectionItemShow())
            .put(ReportParams.build(bean))
            .send()

        // param2 is set after the show event has been sent, and the click listener below passes
        // this same bean on.
        bean.setParam2(GameTimeUtil.getGameState(it))
        holder.itemView.setOnClickListener(View.OnClickListener { _ ->
            ModulesMgr.get(IGameDetailModule::class.java)
                .gotoDetail(context, it, bean)

        })

        // Saturation 1 restores full colour, which matters because rows are recycled and may still
        // carry a grayscale filter from an earlier bind.
        if (it.isAPK) {
            val matrix = ColorMatrix()
            matrix.setSaturation(1f)
            val filter = ColorMatrixColorFilter(matrix)
            holder.itemView.findViewById<MetaImageView>(R.id.img_App)
                .setColorFilter(filter)

            // Cleared here and possibly replaced below; every path through this method sets
            // img_type, so a recycled row never keeps a stale badge.
            holder.itemView.findViewById<ImageView>(R.id.img_type)
                .setImageResource(0)
        } else {
            // Games that are not installable packages are shown in grayscale
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            holder.itemView.findViewById<MetaImageView>(R.id.img_App)
                .setColorFilter(filter)
        }

        // Priority is update, then a local game never played (playTime 0), then download for any
        // other non-APK entry; an APK with neither flag keeps the cleared badge.
        if (it.isNeedUpdate) {
            holder.itemView.findViewById<ImageView>(R.id.img_type)
                .setImageResource(R.drawable.user_icon_update)
        } else if (it.isLocalGame && it.playTime == 0L) {
            holder.itemView.findViewById<ImageView>(R.id.img_type)
                .setImageResource(R.drawable.user_icon_play)
        } else if (!it.isAPK) {
            holder.itemView.findViewById<ImageView>(R.id.img_type)
                .setImageResource(R.drawable.user_icon_download)
        }
    }

    /**
     * A plain anonymous ViewHolder caches no child views, so onBindViewHolder looks each one up
     * with findViewById on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.list_item_mygame_item, parent, false)
        ) {}
    }


    /**
     * Replaces the shared list's contents in place and redraws every row, since no diff is
     * computed.
     */
    fun updateData(categories: List<MyGameDetailEntry>) {
        dataList.clear()
        dataList.addAll(categories)
        notifyDataSetChanged()
    }

    interface Listener

}
