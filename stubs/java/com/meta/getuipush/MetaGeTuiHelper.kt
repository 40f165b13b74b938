package com.meta.getuipush

import android.app.Activity
import android.content.Intent

/**
 * Stand-in for the GeTui push service behind the app's push helper: no push server is reached. It keeps
 * whether push runs and the notification icon; no push arrives, so an intent has nothing to dispatch.
 */
object MetaGeTuiHelper {
    var isPushing = false
        private set
    var notificationIcon = 0
        private set

    fun setNotificationIcon(icon: Int) {
        notificationIcon = icon
    }

    fun startPush() {
        isPushing = true
    }

    fun stopPush() {
        isPushing = false
    }

    fun dispatchIntent(activity: Activity, intent: Intent?) {
    }
}
