package com.meta.box

import android.app.Application
import android.content.Context
import app.module.home.jerry.JerryAdManager
import com.meta.analytics.libra.ToggleControl
import com.meta.common.base.LibApp
import core.router.api.launcher.ArouterHelper

/**
 * The app's Application: records when the process started, for the boot-time report, and sets up the
 * router, the remote switches and the ad SDK.
 */
class MyApp : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
        appStartTime = System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()
        LibApp.application = this
        ArouterHelper.init(this)
        Thread { ToggleControl.refresh() }.start()
        JerryAdManager.getInstance().init(this)
        JerryAdManager.getInstance().initPackage(packageName)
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
