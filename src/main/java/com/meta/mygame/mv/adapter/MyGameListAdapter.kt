/*
 * Binds a fixed list of game records to rows made from the caller's layout, which must contain the
 * icon and name views that the holder looks up. A tap builds a source record holding a fixed
 * category id, the one-based row position and the game id. It then asks the play module whether
 * the package is installed, real or virtual, and launches it if so, or opens the game's detail
 * page if not.
 */
package com.meta.mygame.mv.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meta.common.record.ResIdBean
import com.meta.mygame.R
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.widget.img.MetaImageView

/**
 * The user's games, icon and name; a tap launches an installed game and opens the detail of one that
 * isn't.
 */
class MyGameListAdapter(private val activity: Activity, private val layoutId: Int, private val items: List<MetaAppInfo>) :
    RecyclerView.Adapter<MyGameListAdapter.Holder>() {

    /**
     * The views are found once, when the holder is created, so the layout passed to the adapter
     * must contain both ids.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: MetaImageView = view.findViewById(R.id.iv_my_game_icon)
        val name: TextView = view.findViewById(R.id.tv_my_game_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = items[position]
        holder.icon.loadImage(info.iconUrl, R.drawable.app_icon_placeholder)
        holder.name.text = info.appName
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the tap happens rather than when the row is bound, so
            // it gives the row's current place; adding one makes the first row 1.
            val resIdBean = ResIdBean.newInstance().setCategoryID(3602).setParam1(holder.adapterPosition + 1)
                .setGameId(info.gid.toString())
            val play = ModulesMgr.get(IPlayModule::class.java)
            if (play.isInstall(info.packageName, info.isVirtual)) {
                play.launchApp(activity, info.packageName, resIdBean, info.isVirtual)
            } else {
                ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(activity, info, resIdBean)
            }
        }
    }

    override fun getItemCount() = items.size
}
