package com.meta.box

import android.app.Application
import android.content.Context
import app.module.home.jerry.JerryAdManager
import com.meta.analytics.libra.ToggleControl
import com.meta.common.base.LibApp
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.youthslimit.WelveLorHelper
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
        runInitializers()
    }

    /** Runs the @Initialize methods of this (host) process, higher priority first; async ones on a thread. */
    private fun runInitializers() {
        INITIALIZERS.flatMap { it.declaredMethods.toList() }
            .mapNotNull { method -> method.getAnnotation(Initialize::class.java)?.let { method to it } }
            .filter { it.second.process == ProcessType.H }
            .sortedByDescending { it.second.priority }
            .forEach { (method, tag) -> if (tag.async) Thread { method.invoke(null) }.start() else method.invoke(null) }
    }

    companion object {
        /** The classes whose @Initialize methods run at start. */
        private val INITIALIZERS = listOf<Class<*>>(WelveLorHelper::class.java)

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
