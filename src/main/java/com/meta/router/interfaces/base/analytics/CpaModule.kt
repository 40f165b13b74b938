package com.meta.router.interfaces.base.analytics

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The channel's attribution (CPA) report.
 */
interface CpaModule : IProvider {
    /** The channel's custom event 1: the featured game was played. */
    fun onCustEvent1()

    override fun init(context: Context?) {}
}
