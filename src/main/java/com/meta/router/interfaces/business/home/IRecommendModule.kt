package com.meta.router.interfaces.business.home

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.pojos.MetaAppInfo

/**
 * The recommendation side of the home tab: the message count, its switches and the user's games.
 */
interface IRecommendModule : IProvider {
    fun getMessageNum(): Int
    fun needShowNoticePoint(): Boolean
    fun isToggleNoInteresting(): Boolean

    /** The user's games, the most recently changed first, handed to the callback on the main thread. */
    fun fetchMyGames(context: Context, callback: (List<MetaAppInfo>?) -> Unit)
    override fun init(context: Context?) {}
}
