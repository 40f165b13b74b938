/*
 * Holds a list row's view and finds its children by id, typed as the caller asks; a wrong type
 * throws when assigned.
 */
package com.meta.widget.recyclerview

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class MetaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence) {
        getView<TextView>(id).text = text
    }
}
