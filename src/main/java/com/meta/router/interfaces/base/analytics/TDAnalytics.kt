package com.meta.router.interfaces.base.analytics

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Counted events: an event id with its label.
 */
interface TDAnalytics : IProvider {
    fun onEvent(context: Context, eventId: String, label: String?)

    override fun init(context: Context?) {}
}
