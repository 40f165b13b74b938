/*
 * Shows one row per dissatisfaction reason plus a final submit row. A tap on a reason reports its
 * index, and a tap on the last row reports a submit, each to its own listener.
 */
package com.meta.rating.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meta.rating.R

/**
 * The reasons for being dissatisfied, a tap picks one; the last item submits without a reason.
 */
class RvSatisfactionRatingAdapter(private val context: Context, private val reasons: Array<String>) :
    RecyclerView.Adapter<RvSatisfactionRatingAdapter.Holder>() {
    private var reasonListener: OnReasonSelectedListener? = null
    private var submitListener: OnSubmitClickListener? = null

    interface OnReasonSelectedListener {
        fun onReasonSelected(reasonIndex: Int)
    }

    interface OnSubmitClickListener {
        fun onSubmitClick()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tv_satisfaction_reason)
    }

    /**
     * Two overloads; the argument's interface type picks which listener is set.
     */
    fun setListener(listener: OnReasonSelectedListener) {
        reasonListener = listener
    }

    fun setListener(listener: OnSubmitClickListener) {
        submitListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_satisfaction_reason, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // With three reasons the count is four: positions 0 to 2 show reasons and position 3 shows
        // the submit text.
        if (position < reasons.size) {
            holder.text.text = reasons[position]
            // The adapter position equals the index into reasons, because the reason rows come
            // first.
            holder.itemView.setOnClickListener { reasonListener?.onReasonSelected(holder.adapterPosition) }
        } else {
            holder.text.setText(R.string.rating_submit)
            holder.itemView.setOnClickListener { submitListener?.onSubmitClick() }
        }
    }

    /**
     * The extra one is the submit row.
     */
    override fun getItemCount() = reasons.size + 1
}
