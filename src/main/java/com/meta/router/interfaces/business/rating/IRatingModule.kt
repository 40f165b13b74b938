package com.meta.router.interfaces.business.rating

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The rating prompt after a game.
 */
interface IRatingModule : IProvider {
    /** A game starts: the prompt may follow when the user comes back. */
    fun startRating(pkgName: String)

    /** No prompt after this game. */
    fun banRatingThisTime()

    /** No prompt over this screen (the activity's class name). */
    fun banRatingThisActivity(activityName: String)

    override fun init(context: Context?) {}
}
