/*
 * Lists low-score reasons as check boxes and tells one listener each box's position and new state.
 */
package com.meta.rating.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.meta.rating.R

/**
 * The reasons for a low score, each to tick.
 */
class RvRatingAdapter(private val context: Context, private val reasons: Array<String>) :
    RecyclerView.Adapter<RvRatingAdapter.Holder>() {
    /**
     * Until a listener is set, ticks change the boxes but reach no one.
     */
    private var listener: OnReasonCheckedListener? = null

    interface OnReasonCheckedListener {
        fun onReasonChecked(position: Int, isChecked: Boolean)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val reason: CheckBox = view.findViewById(R.id.cb_rating_reason)
    }

    fun setOnReasonCheckedListener(listener: OnReasonCheckedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_rating_reason, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.reason.text = reasons[position]
        // adapterPosition is read at tick time rather than the bound position, so the index
        // reported stays right if items move; the listener is replaced on each bind, so a recycled
        // holder reports for its new row.
        holder.reason.setOnCheckedChangeListener { _, isChecked -> listener?.onReasonChecked(holder.adapterPosition, isChecked) }
    }

    override fun getItemCount() = reasons.size
}
