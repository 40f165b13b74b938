/*
 * Shows one row per withdrawal record: the amount, where it went, when it was made and the state
 * text the back end sends. Rows inflate with the fragment's context, so the fragment must be
 * attached while the list creates them. The list passed in is read directly, so changes to it show
 * only after a notify call.
 */
package com.meta.withdrawal.mv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.bean.WithDrawRecordBean
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's withdrawals: the amount in yuan, where to, when, and their state.
 */
class WithdrawalHistoryAdapter(private val fragment: Fragment, private val records: List<WithDrawRecordBean.DataBean>) :
    RecyclerView.Adapter<WithdrawalHistoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val amount: TextView = view.findViewById(R.id.tv_record_amount)
        val type: TextView = view.findViewById(R.id.tv_record_type)
        val time: TextView = view.findViewById(R.id.tv_record_time)
        val state: TextView = view.findViewById(R.id.tv_record_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_withdraw_record, parent, false))

    override fun getItemCount() = records.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = records[position]
        // The amount is in fen, and dividing by 100.0 gives yuan. For example, 150 becomes 1.5 and
        // shows as 1.5元, formatted with the default locale's grouping and at most three decimals.
        holder.amount.text = "${NumberFormat.getNumberInstance().format(record.amount / 100.0)}元"
        holder.type.text = "提现到${record.withdrawType}"
        // createTime is read as milliseconds since the epoch and shown in the device's default
        // time zone.
        holder.time.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(record.createTime))
        holder.state.text = record.state
    }
}
