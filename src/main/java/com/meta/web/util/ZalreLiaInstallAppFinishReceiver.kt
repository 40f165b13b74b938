package com.meta.web.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears an app installed or replaced on the system: the offerwall's package file that installed it goes.
 */
class ZalreLiaInstallAppFinishReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pkgName = intent.data?.schemeSpecificPart ?: return
        ZalreLiaUtil.deleteInstalledApk(pkgName)
    }
}
