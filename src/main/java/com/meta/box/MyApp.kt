package com.meta.box

import android.app.Application
import android.content.Context

/**
 * The app's Application: records when the process started, for the boot-time report.
 */
class MyApp : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
        appStartTime = System.currentTimeMillis()
    }

    companion object {
        private lateinit var instance: MyApp
        private var appStartTime = 0L

        @JvmStatic
        fun getInstance(): MyApp = instance

        @JvmStatic
        fun getAppStartTime(): Long = appStartTime

        @JvmStatic
        fun setAppStartTime(time: Long) {
            appStartTime = time
        }
    }
}
