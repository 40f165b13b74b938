package com.meta.location.helper

import android.app.Activity
import core.router.api.launcher.ArouterHelper

/**
 * A routed screen's set-up: its @Autowired fields, and its status bar.
 */
object RouterInjector {
    @JvmField
    val instance = RouterInjector

    fun inject(target: Any) {
        ArouterHelper.instance().inject(target)
    }

    fun initStatusBar(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
