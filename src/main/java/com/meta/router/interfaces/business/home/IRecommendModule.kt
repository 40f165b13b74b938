package com.meta.router.interfaces.business.home

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The recommendation side of the home tab: the message count and its switches.
 */
interface IRecommendModule : IProvider {
    fun getMessageNum(): Int
    fun needShowNoticePoint(): Boolean
    fun isToggleNoInteresting(): Boolean
    override fun init(context: Context?) {}
}
