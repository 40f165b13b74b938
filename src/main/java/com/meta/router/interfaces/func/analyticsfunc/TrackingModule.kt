/*
 * A router-provided service that records a named milestone as an event string; init defaults to
 * nothing.
 */
package com.meta.router.interfaces.func.analyticsfunc

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The user's tracked milestones.
 */
interface TrackingModule : IProvider {
    fun setEvent(event: String)

    override fun init(context: Context?) {}
}
