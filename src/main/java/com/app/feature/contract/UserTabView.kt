package com.app.feature.contract

import app.game.detail.user.IUserTab

/**
 * The My tab's screen: it sets up its pager of pages, which report to it.
 */
interface UserTabView : IUserTab {
    fun setupViewPager()
}
