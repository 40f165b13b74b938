/*
 * Subclasses supply one layout and bind each item; every row inflates that layout, and bindItem
 * receives the element at the row's position in dataHolder.dataList.
 */
package com.meta.m.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meta.widget.recyclerview.MetaViewHolder

/**
 * A list adapter of one item layout, shown inside a fragment.
 */
abstract class BaseFragmentAdapter<T>(protected val fragment: Fragment) : RecyclerView.Adapter<MetaViewHolder>() {
    class DataHolder<T> {
        /**
         * Callers fill this list directly; RecyclerView needs a notify call after each change, or
         * the rows no longer match the list.
         */
        val dataList: MutableList<T> = ArrayList()
    }

    val dataHolder = DataHolder<T>()

    abstract fun getLayoutId(): Int

    abstract fun bindItem(holder: MetaViewHolder, data: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MetaViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: MetaViewHolder, position: Int) {
        bindItem(holder, dataHolder.dataList[position])
    }

    override fun getItemCount() = dataHolder.dataList.size
}
