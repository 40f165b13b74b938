/*
 * Shows one row per withdrawable amount. A tap marks the tapped mission selected and every other
 * one unselected, redraws the list and passes the mission to onSelect. The selection lives in each
 * mission's isSelected, so it survives rebinding and stays visible to the caller's list.
 */
package com.meta.withdrawal.mv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.bean.WithdrawMissionInfo
import java.text.NumberFormat

/**
 * The amounts to withdraw, in yuan; a tap selects one (and only it) and reports it.
 */
class WithdrawalMissionInfoAdapter(
    private val fragment: Fragment,
    private val missions: List<WithdrawMissionInfo.Data>,
    private val onSelect: (WithdrawMissionInfo.Data) -> Unit
) : RecyclerView.Adapter<WithdrawalMissionInfoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val amount: TextView = view.findViewById(R.id.tv_mission_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_withdraw_mission, parent, false))

    override fun getItemCount() = missions.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mission = missions[position]
        // The amount is in fen; for example, 1000 shows as 10元.
        holder.amount.text = "${NumberFormat.getNumberInstance().format(mission.amount / 100.0)}元"
        holder.itemView.isSelected = mission.isSelected
        holder.itemView.setOnClickListener {
            // Missions are compared by identity, so two with equal fields are still told apart.
            missions.forEach { it.isSelected = it === mission }
            // Every row is redrawn so the row that lost the selection is unmarked too.
            notifyDataSetChanged()
            onSelect(mission)
        }
    }
}
