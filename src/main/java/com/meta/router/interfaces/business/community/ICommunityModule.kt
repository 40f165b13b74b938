package com.meta.router.interfaces.business.community

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The community: game circles and users' home pages.
 */
interface ICommunityModule : IProvider {
    /** Reads the switch of the entry to users' home pages. */
    fun initEnterHomePageToggle()

    /** Opens the game's circle. */
    fun gotoGameCircle(activity: Activity, gameId: Long, circleId: String?)

    override fun init(context: Context?) {}
}
