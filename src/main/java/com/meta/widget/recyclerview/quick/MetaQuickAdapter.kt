package com.meta.widget.recyclerview.quick

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meta.widget.recyclerview.MetaViewHolder
import java.lang.reflect.ParameterizedType

/**
 * A list adapter over one row layout: the holder class (VH, with a constructor taking the row view) is
 * made for each row and convert binds an item into it.
 */
abstract class MetaQuickAdapter<T, VH : MetaViewHolder>(
    private val layoutId: Int,
    val context: Context,
    data: MutableList<T>?
) : RecyclerView.Adapter<VH>() {
    val data: MutableList<T> = data ?: ArrayList()

    protected abstract fun convert(helper: VH, bean: T?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        val holderClass = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.getOrNull(1) as? Class<*>
            ?: MetaViewHolder::class.java
        return holderClass.getConstructor(android.view.View::class.java).newInstance(view) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])

    override fun getItemCount() = data.size
}
