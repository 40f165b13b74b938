/*
 * Sends the crash event once per call, with isActiveCrash as its parameter.
 */
package app.module.home.crash

import com.meta.analytics.Analytics
import com.meta.analytics.Event

/**
 * Reports the app's crashes.
 */
object CrashHandler {
    private val crashEvent = Event("event_app_crash", "应用崩溃")

    fun onHappenCrash(isActiveCrash: Boolean) {
        Analytics.kind(crashEvent).put("isActiveCrash", isActiveCrash).send()
    }
}
