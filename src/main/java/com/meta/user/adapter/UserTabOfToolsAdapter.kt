/*
 * Lists tool groups, one row per group with the group's name above a LinearLayout of its tools.
 * The tool views are built at bind time. Tapping a tool passes the tool, its index in the group
 * and the row's current position to onTabClick. replaceData swaps in a new list and redraws every
 * row, and getData returns the list the adapter holds.
 */
package com.meta.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meta.user.R
import com.meta.user.fragment.bean.ToolsGroup
import com.meta.widget.img.MetaImageView

/**
 * The My tab's tool groups: each group's name over its tools. A tap on a tool tells its place: its index
 * in the group and the group's index.
 */
class UserTabOfToolsAdapter(
    private var groups: MutableList<ToolsGroup>,
    private val onTabClick: (tab: com.meta.user.fragment.bean.Tab, srcIndex: Int, targetIndex: Int) -> Unit
) : RecyclerView.Adapter<UserTabOfToolsAdapter.GroupHolder>() {

    class GroupHolder(view: View) : RecyclerView.ViewHolder(view)

    fun getData(): MutableList<ToolsGroup> = groups

    fun replaceData(data: List<ToolsGroup>) {
        // Keeps a copy, so later changes to the caller's list do not reach the adapter unless
        // replaceData runs again.
        groups = data.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_tools_group, parent, false))

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = groups[position]
        holder.itemView.findViewById<TextView>(R.id.tv_tools_group_name).text = group.tabName
        val tools = holder.itemView.findViewById<LinearLayout>(R.id.ll_tools)
        // A recycled row still holds the tool views of its previous group, so they are cleared
        // before this group's tools are added.
        tools.removeAllViews()
        group.tabList.forEachIndexed { index, tab ->
            val item = LayoutInflater.from(tools.context).inflate(R.layout.item_user_tools_tab, tools, false)
            item.findViewById<TextView>(R.id.tv_tab_name).text = tab.name
            val icon = item.findViewById<MetaImageView>(R.id.img_tab_icon)
            // A nonzero resId picks the app's own picture; otherwise the icon is loaded from its
            // address.
            if (tab.resId != 0) icon.setImageResource(tab.resId) else icon.setUrl(tab.icon)
            // adapterPosition is read at tap time rather than at bind time, so the group index
            // stays correct after rows move.
            item.setOnClickListener { onTabClick(tab, index, holder.adapterPosition) }
            tools.addView(item)
        }
    }
}
