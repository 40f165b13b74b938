package com.meta.location.helper

import android.app.Activity
import core.router.api.launcher.ArouterHelper

/**
 * A routed screen's set-up: its @Autowired fields, and its status bar.
 */
object RouterInjector {
    @JvmField
    val instance = RouterInjector

    /** With a color, an activity's status bar takes it too. */
    @JvmOverloads
    fun inject(target: Any, color: Int? = null) {
        ArouterHelper.instance().inject(target)
        if (color != null && target is Activity) initStatusBar(target, color)
    }

    /** A screen that the game opens without a route takes its extras the same way. */
    fun register(target: Any) = inject(target)

    fun initStatusBar(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
