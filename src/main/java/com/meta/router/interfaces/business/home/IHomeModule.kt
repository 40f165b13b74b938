package com.meta.router.interfaces.business.home

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The main screen's tabs.
 */
interface IHomeModule : IProvider {
    /** Opens the main screen on the user's tab. */
    fun goUser(context: Context)

    /** Opens the main screen on the home tab. */
    fun goHome(context: Context)

    /** The main screen's tabs that the web pages open: the rank and recommend lists are the home tab, the game library the category tab. */
    fun goRank(context: Context)
    fun goHomeRank(context: Context)
    fun goHomeRecommend(context: Context)
    fun goHomeCategory(context: Context)
    fun goGameLib(context: Context)

    /** The app's common parameters, as its requests send them. */
    fun getCommonMap(): Map<String, Any?>
    override fun init(context: Context?) {}
}
