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
    override fun init(context: Context?) {}
}
