/*
 * Static helpers used by the main activity for push state, boot-time reporting, home navigation
 * and storage checks. The companion holds the shared state: a login module resolved once, a
 * LiveData handed out by getLiveData, and the application for which the storage resume listener
 * was registered. onMainCreate dispatches the launch intent to push handling, runs the storage
 * check and registers with VestGameHelper. handleIntent later dispatches new intents the same way.
 * showAppBootTime reads start and end times recorded by MyApp and SplashActivity and clears them
 * after each call.
 */
package com.meta.box

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.meta.analytics.Analytics
import com.meta.box.constant.AppToggleControl
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.tryCatch
import com.meta.getuipush.MetaGeTuiHelper
import com.meta.lock.constant.LockKV
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.tools.growth.wydhd.nearme.gamecenter.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.system.exitProcess
import base.kit.report.BootTimeReporter
import app.core.analytics.event.AnalyticsEvent
import base.kit.util.lifecycle.monitor.ActivityMonitor
import base.kit.util.device.ReferrerWhitelist
import com.meta.location.helper.StoragePaths
import com.meta.vest.VestGameHelper

class MainHelper {

    companion object {
        /**
         * Resolved once, when the companion is first loaded, and reused by every guest login.
         */
        private val loginModule = ModulesMgr.get(ILoginModule::class.java)
        private val integerLiveData = MutableLiveData<Int>()
        private var storageListenerApp: Application? = null

        fun loginAsGuest() {
            loginModule.guestLogin()
        }

        fun updatePushState() {
            // Push runs only when the push toggle is on and LockKV is not locked, and it is
            // stopped otherwise. Call this again after either of them changes.
            if (AppToggleControl.isPushEnabled() && !LockKV.isLock) {
                MetaGeTuiHelper.run {
                    this.setNotificationIcon(R.mipmap.ic_launcher)
                    this.startPush()
                }
            } else {
                MetaGeTuiHelper.stopPush()
            }
        }

        fun getLiveData(): MutableLiveData<Int> {
            return integerLiveData
        }

        fun exitApp() {
            tryCatch { }
            exitProcess(0)
        }

        //应用启动耗时埋点
        fun showAppBootTime(needCheckLaunch: Boolean, oldActivity: Boolean, referrer: String, className: String) {
            L.d("launcher_pkg_name: showAppBootTime,$referrer")
            // Reported only for a new activity, when a launch check is asked for, a start time has
            // been recorded and the referrer is whitelisted.
            if (!oldActivity && needCheckLaunch && MyApp.getAppStartTime() > 0 && isWhitelistedReferrer(referrer)) {
                // Example: app start 1000, splash end 1800, main start 2000, now 2500 gives splash
                // 800, main 500, total 1300. The gap between splash end and main start is not
                // counted.
                val splashBootCostTime = SplashActivity.getSplashEndTime() - MyApp.getAppStartTime()
                val mainCostTime = System.currentTimeMillis() - SplashActivity.getMainStartTime()
                val bootCostTime = splashBootCostTime + mainCostTime
                L.d("launcher_pkg_name: 发送埋点", bootCostTime)
                Analytics.kind(AnalyticsEvent.bootTimeEvent)
                    .put("activity", className)
                    .put("bootCostTime", bootCostTime)
                    .put("splashBootCostTime", splashBootCostTime)
                    .put("mainBootCostTime", mainCostTime)
                    .send()
                //rangers 耗时埋点
                BootTimeReporter.reportActivity(className)
            }

            // The times are cleared whether or not a report was sent, so later calls report
            // nothing until MyApp records a new start time above zero.
            MyApp.setAppStartTime(0)
            SplashActivity.setSplashEndTime(0)
            SplashActivity.setMainStartTime(0)
        }

        //检查启动来源是否是白名单内的
        fun isWhitelistedReferrer(launcherPkgName: String): Boolean {
            val pkgNameList = ReferrerWhitelist.whitelist

            var referrerIndex = -1
            for (i in pkgNameList.indices) {
                // This is a substring test: a referrer "com.x.launcher3" matches a whitelist entry
                // "launcher". An empty whitelist gives false.
                if (launcherPkgName.contains(pkgNameList[i])) {
                    referrerIndex = i
                    break
                }
            }

            return referrerIndex >= 0
        }


        fun goHome(context: Context?) {
            if (context == null) {
                return
            }
            val mHomeIntent = Intent(Intent.ACTION_MAIN)
            mHomeIntent.addCategory(Intent.CATEGORY_HOME)
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (context !is Activity) {
                mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(mHomeIntent)
            } catch (e: SecurityException) {
                e.printStackTrace()
                // If the home screen cannot be started for security reasons, the process ends
                // instead.
                exitProcess(0)
            }
        }

        fun checkStorageState() {
            val freeSize = StoragePaths.freeSize()
            val totalSize = StoragePaths.totalSize()
            Analytics.kind(AnalyticsEvent.storageEvent)
                    .put("totalSize", totalSize)
                    .put("freeSize", freeSize)
                    .send()
            // Zero free space is only logged, on the IO dispatcher, and no dialog is shown here.
            if (freeSize == 0L) {
                GlobalScope.launch(Dispatchers.IO) {
                    L.d("MainHelper", "no free storage", totalSize)
                }
            }
            // Only the first call under an application registers the resume listener (ActivityMonitor
            // keeps listeners per application). The free-space check is made on each resume of a
            // BaseKtActivity.
            if (storageListenerApp === LibApp.application) return
            // The field is compared by identity, so a different application object registers a new
            // listener.
            storageListenerApp = LibApp.application
            ActivityMonitor
                    .addActivityResumedListener { activity, actName ->
                        if (!AppToggleControl.isDiskFullNoticeEnabled()) {
                            return@addActivityResumedListener
                        }

                        if (activity !is BaseKtActivity) {
                            return@addActivityResumedListener
                        }
                        val freeStorageSize = StoragePaths.freeSize()
                        L.d("MainHelper", "onActivityResumed", actName, freeStorageSize)

                        // Converts megabytes to bytes: a threshold of 500 gives 524,288,000.
                        val threshold = AppToggleControl.getDiskFullThresholdMb() * 1024 * 1024
                        if (freeStorageSize <= threshold) {
                            Analytics.kind(AnalyticsEvent.diskFullEvent)
                                    .put("actName", activity.getActName())
                                    .send()
                            // The dialog cannot be cancelled or dismissed by touching outside it;
                            // only the tv_sure button closes it. The fragment tag is built from
                            // the activity name.
                            SimpleDialogFragment.builder()
                                    .setLayoutRes(R.layout.dialog_disk_full_notice_show)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setFloating(false)
                                    .setClickListener(R.id.tv_sure) { it.dismissAllowingStateLoss() }
                                    .show(activity.getSupportFragmentManager(), actName + "_full_disk_dialog")
                        }
                    }
        }

        /**
         * The push intent is handled before the storage check and the VestGameHelper registration.
         */
        fun onMainCreate(mainActivity: MainActivity) {
            //处理推送
            MetaGeTuiHelper.dispatchIntent(mainActivity, mainActivity.intent)

            checkStorageState()
            VestGameHelper.register(mainActivity)
        }

        fun handleIntent(mainActivity: MainActivity, intent: Intent?) {
            // A null intent is ignored, with no push dispatch.
            if (intent == null) {
                return
            }
            MetaGeTuiHelper.dispatchIntent(mainActivity, intent)

        }
    }
}
