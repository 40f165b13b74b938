/*
 * Each navigation method restarts MainActivity with the tab to open as an extra. Several methods
 * share a tab: rank, home rank and recommend all open the home tab. getCommonMap returns the
 * network layer's shared request parameters.
 */
package com.meta.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.MainActivity
import com.meta.router.interfaces.business.home.IHomeModule
import network.request.HttpRequest2

/**
 * The main screen's tabs.
 */
@Route(path = "/home/module", name = "首页模块")
class HomeModuleImpl : IHomeModule {
    override fun goUser(context: Context) = goTab(context, MainActivity.TAB_USER)

    override fun goHome(context: Context) = goTab(context, MainActivity.TAB_HOME)

    override fun goRank(context: Context) = goTab(context, MainActivity.TAB_HOME)

    override fun goHomeRank(context: Context) = goTab(context, MainActivity.TAB_HOME)

    override fun goHomeRecommend(context: Context) = goTab(context, MainActivity.TAB_HOME)

    override fun goHomeCategory(context: Context) = goTab(context, MainActivity.TAB_CATEGORY)

    override fun goGameLib(context: Context) = goTab(context, MainActivity.TAB_CATEGORY)

    override fun getCommonMap(): Map<String, Any?> = HttpRequest2.buildCommonParams<Any?>()

    private fun goTab(context: Context, tab: Int) {
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the stack and closes
        // the screens above it, instead of stacking a new one.
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TAB, tab)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A context that is not an Activity has no task to start into, so Android requires
        // NEW_TASK here.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
