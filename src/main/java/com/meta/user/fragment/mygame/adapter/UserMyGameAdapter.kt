/*
 * Binds each MyGameDetailEntry in dataList to a row inflated from list_item_mygame_item, showing
 * its name, icon, formatted play time, a greyed or normal icon, a corner badge and a divider. Each
 * bind builds one ResIdBean for the row. It sends that bean with a show event and gives the same
 * bean to the click listener, so the show and click reports carry the same fields.
 * setOnItemClickListener must be called before any row is tapped, because the listener field is
 * lateinit.
 */
package com.meta.user.fragment.mygame.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.analytics.event.AnalyticsEvent
import app.shared.ui.resid.ResIdHelper as ResIdEventParams
import app.game.detail.util.GameTimeUtil
import com.meta.analytics.Analytics
import com.meta.common.ext.setOnAntiViolenceClickListener2
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.user.R
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.widget.img.MetaImageView

class UserMyGameAdapter(val context: Context, val dataList: ArrayList<MyGameDetailEntry>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myGameItem = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_AppName).text = myGameItem.name
        holder.itemView.findViewById<MetaImageView>(R.id.img_App).setUrl(myGameItem.iconUrl)
        val tv_playStatus = holder.itemView.findViewById<TextView>(R.id.tv_playStatus)
        tv_playStatus.text = GameTimeUtil.formatPlayTime(myGameItem.playTime)
        // Param1 is the 1-based position, so row 0 reports 1. Param2 is the game state that
        // GameTimeUtil derives from the entry.
        val resIdBean = ResIdBean.obtain()
            .setCategoryID(4301)
            .setParam1(position + 1)
            .setGameId(myGameItem.gid.toString())
            .setParam2(GameTimeUtil.getGameState(myGameItem))
        // The lambda captures this bind's position, resIdBean and entry. It reads
        // mItemClickListener only at click time, and that read throws if setOnItemClickListener
        // was never called.
        holder.itemView.setOnAntiViolenceClickListener2(1000) {
            mItemClickListener.onItemClick(position + 1,resIdBean,myGameItem)
        }
        // This is sent on every bind, so a row that scrolls away and comes back reports another
        // show event.
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.myGameItemShow).put(ResIdEventParams.toParams(resIdBean)).send()
        // Rows are recycled, so both branches set a filter. Saturation 0 turns a non-APK icon
        // grey, and saturation 1 is the identity matrix, which removes any grey left over from an
        // earlier row.
        if (!myGameItem.isAPK) {
            //灰色滤镜
            // 创建一个ColorMatrix
            val colorMatrix = ColorMatrix()
            // 设置颜色矩阵
            colorMatrix.setSaturation(0f)
            // 创建一个ColorMatrixColorFilter
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            // 应用颜色滤镜
            holder.itemView.findViewById<ImageView>(R.id.img_App).colorFilter = colorFilter
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(0)
            // 取消灰色滤镜
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(1f) // No saturation change
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            holder.itemView.findViewById<ImageView>(R.id.img_App).colorFilter = colorFilter
        }
        // With system install enabled, a non-virtual entry gets no badge. Otherwise the first
        // match wins, so an APK with zero play time shows the play icon even if it is also a
        // collection. A non-APK collection shows the collection icon, and a non-APK that is not a
        // collection shows the download icon.
        if (!myGameItem.isVirtual && ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()) {
            val image = holder.itemView.findViewById<ImageView>(R.id.img_type)
            image.setImageResource(0)
        } else {
            if (myGameItem.isAPK && myGameItem.playTime == 0L) {
                val image = holder.itemView.findViewById<ImageView>(R.id.img_type)
                image.setImageResource(R.drawable.user_icon_play)
            } else if (myGameItem.isCollection) {
                val image = holder.itemView.findViewById<ImageView>(R.id.img_type)
                image.setImageResource(R.drawable.user_icon_collection)
            } else if (!myGameItem.isAPK) {
                val image = holder.itemView.findViewById<ImageView>(R.id.img_type)
                image.setImageResource(R.drawable.user_icon_download)
            } else {
                val image = holder.itemView.findViewById<ImageView>(R.id.img_type)
                image.setImageResource(0)
            }
        }
        //设置游戏item分割线显示隐藏
        if (position == dataList.size - 1 && dataList.size % 3 != 0) {
            //每行3个游戏,需要角标确定位置
            holder.itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
        } else {
            // Only the last item of a partly filled row of three shows the divider. With 7 items,
            // position 6 shows it; with 6 items, every item lands here.
            holder.itemView.findViewById<View>(R.id.view_divider).visibility = View.GONE
        }
    }

    /**
     * ViewHolder is abstract, so an empty anonymous subclass is used. It holds no view references,
     * so onBindViewHolder looks up every view by id on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.list_item_mygame_item,
                parent, false
            )
        ) {}
    }

    interface OnItemClickListener2 {
        fun onItemClick(index:Int, resIdBean: ResIdBean,metaAppInfo: MetaAppInfo)
    }

    private lateinit var mItemClickListener: OnItemClickListener2

    fun setOnItemClickListener(itemClickListener: OnItemClickListener2) {
        mItemClickListener = itemClickListener
    }

}
