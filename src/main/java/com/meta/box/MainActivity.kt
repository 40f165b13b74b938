package com.meta.box

import android.content.Intent
import android.os.Bundle
import com.meta.common.base.BaseKtActivity
import com.tools.growth.wydhd.nearme.gamecenter.R

/**
 * The main screen: a container for the tab fragments above the bottom tab bar.
 */
class MainActivity : BaseKtActivity() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainHelper.onMainCreate(this)
        MainHelper.updatePushState()
        MainHelper.loginAsGuest()
        MainHelper.showAppBootTime(true, savedInstanceState != null, referrer?.host ?: "", javaClass.name)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MainHelper.handleIntent(this, intent)
    }

    override fun onBackPressed() {
        MainHelper.goHome(this)
    }
}
