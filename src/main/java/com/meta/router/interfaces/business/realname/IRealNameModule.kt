package com.meta.router.interfaces.business.realname

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Real-name verification, which play depends on.
 */
interface IRealNameModule : IProvider {
    fun isRealLogin(): Boolean
    fun isRealName(): Boolean
    fun gotoNoticeActivity(context: Context?)

    /** Whether games may be played, and if not why: 1 sign-in needed, 2 verification needed. */
    class PlayGameBean(val canPlayGame: Boolean, val canNotPlayReason: Int)

    override fun init(context: Context?) {}
}
