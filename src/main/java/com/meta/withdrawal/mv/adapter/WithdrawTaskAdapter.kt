/*
 * Shows one row per day cell of a task of consecutive days, with the cell's name. A done cell is
 * marked by selecting its row, so the row layout's selected state draws the mark. Rows inflate
 * with the fragment's context, so the fragment must be attached when the list creates them.
 */
package com.meta.withdrawal.mv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.bean.WithdrawTaskBean

/**
 * The days of a task of days in a row, the ones done marked.
 */
class WithdrawTaskAdapter(private val fragment: Fragment, private val tasks: List<WithdrawTaskBean>) :
    RecyclerView.Adapter<WithdrawTaskAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_task_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_withdraw_task, parent, false))

    override fun getItemCount() = tasks.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = tasks[position].taskName
        // This is set on every bind, true or false, so a recycled row never keeps the previous
        // day's mark.
        holder.itemView.isSelected = tasks[position].isDone
    }
}
