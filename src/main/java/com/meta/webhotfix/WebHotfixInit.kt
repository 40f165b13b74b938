package com.meta.webhotfix

import android.os.Looper
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType

/**
 * Starts the web hotfix with the app: the start report, which loads the URL map and checks for an
 * update; an update that may wait is fetched once the main thread is idle (startQuiesce).
 */
object WebHotfixInit {
    @JvmStatic
    @Initialize(process = ProcessType.H, priority = 1000)
    fun init() {
        WebHotfixCore.reportStartup()
        Looper.myQueue().addIdleHandler { !WebHotfixCore.startQuiesce() }
    }
}
