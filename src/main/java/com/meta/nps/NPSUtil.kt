/*
 * Decides when to show a satisfaction survey dialog, using one object that is also a coroutine
 * scope on the IO dispatcher. At startup, init counts the day of use and watches activity resumes.
 * updateLastGame records a game status with a timestamp. Each later resume checks the feature
 * version, the enable switch, the use days and the time since that record, then shows NPSDialog on
 * the main thread. Survey settings come from a comma-separated config string, read from
 * LockController params or from ConfigDefaults depending on TeaParamsHelper.teaAbEnabled; showing
 * the dialog clears canShowDialog and the last-game record, and only enableDialog sets the flag
 * again.
 */
package com.meta.nps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.meta.common.base.LibApp
import com.meta.common.ext.dp
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.DateUtils
import com.meta.ipc.IPC
import com.meta.lock.controller.LockController
import com.meta.nps.ipc.IHostNPS
import com.meta.nps.ui.dialog.NPSDialog
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.rating.IRatingModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.teaparams.TeaParamsHelper
import shared.config.defaults.nps.ConfigDefaults
import com.meta.location.helper.RecommendParser
import kotlin.coroutines.CoroutineContext

@Keep
object NPSUtil : CoroutineScope {

    private const val KEY_LOCK_NPS_URL = "key_lock_nps_url" // NPS 锁配置key

    private const val KEY_LOCK_NPS_URL_PARAM_URL = "url" // 满意度问卷地址参数key

    // 多项配置参数key, 格式: 使用天数,游玩次数,游玩时长(分钟),是否跳转,功能版本
    private const val KEY_LOCK_NPS_URL_MULTIPLE_CONFIG = "multiple_config"

    private const val KEY_LOCK_NPS_URL_USE_DAYS = "key_nps_use_days" //使用天数

    /**
     * Holds the day string of the last counted start, so init increments use days at most once per
     * day.
     */
    private const val KEY_NPS_LAST_USE_DAY = "key_nps_last_use_day"

    /**
     * Status and time of the latest updateLastGame call; a blank status and zero time mean no game
     * has been recorded since the dialog last showed, which stops the resume check.
     */
    private var lastGameStatus: String = ""

    private var lastGameTimestamp: Long = 0

    /**
     * Read on IO and main threads; showDialog and disableDialog clear it, and only enableDialog
     * sets it back.
     */
    @Volatile
    private var canShowDialog = true

    /**
     * Null until isEnableNPS first runs; when the AB switch is off, the default is cached here
     * once.
     */
    private var enableNPS: Boolean? = null

    /**
     * Every launch in this object runs on the IO dispatcher, so callbacks and IPC calls happen off
     * the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Called only from showDialog, just before the survey dialog is shown.
     */
    private fun disableOtherDialog() {
        ModulesMgr.get(IRatingModule::class.java).banRatingThisTime()
    }

    fun enableOtherDialog() {
        ModulesMgr.get(IRatingModule::class.java)
    }

    /**
     * Returns 0 until the first increment has been written.
     */
    fun getUseDays(): Int {
        return MMKVManager.getNPSMMKV().getInt(KEY_LOCK_NPS_URL_USE_DAYS, 0)
    }

    @JvmStatic
    @Initialize(
        process = ProcessType.H,
        priority = 10010,
        async = true
    )
    fun init() {
        // A day of use counts once, at the day's first start.
        val today = DateUtils.getDay(System.currentTimeMillis())
        // The stored day is null on first run, so the first start always counts; a second start on
        // the same day leaves the count unchanged.
        if (MMKVManager.getNPSMMKV().getString(KEY_NPS_LAST_USE_DAY, null) != today) {
            MMKVManager.getNPSMMKV().putString(KEY_NPS_LAST_USE_DAY, today)
            // updateUseDays writes asynchronously, so a resume check right after start may still
            // read the old count.
            updateUseDays()
        }
        // Only resume is handled: each resume launches onActivityResumedCheck with that activity.
        LibApp.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity?) {
                launch {
                    onActivityResumedCheck(activity)
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStopped(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

        })
    }

    /**
     * Reports the pause of a delegated activity to the host through an IPC proxy; onActivityResume
     * does the same with "onResume".
     */
    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    fun onActivityPause(activity: Activity) {
        launch {
            IPC.getProxy(LibApp.context, IHostNPS::class.java).onGameActivityLifeChange("onPause")
        }
    }

    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.RESUME)
    fun onActivityResume(activity: Activity) {
        launch {
            IPC.getProxy(LibApp.context, IHostNPS::class.java).onGameActivityLifeChange("onResume")
        }
    }

    /**
     * Clears the last-game record asynchronously, so a new updateLastGame call is needed before
     * the dialog can be considered again.
     */
    private fun onDialogShow() {
        launch {
            onDialogShowTask()
        }
    }

    suspend fun canJump(): Boolean {
        val url = getSatisfactionSurveyUrl()
        if (url.isNullOrBlank()) {
            return false
        }
        // Index 3 is the jump flag; with "2,3,30,0,1" it is 0, so canJump returns false, and a
        // list shorter than four entries also falls back to 0.
        val jump = getSatisfactionSurveyConfig().split(',').map { RecommendParser.parseConfigValue(it) }.getOrElse(3) { 0 }
        L.d("NPSUtil.canJump=$jump")
        return jump == 1
    }

    fun canShowDialog(callback: (Boolean) -> Unit) {
        launch {
            canShowDialogTask(callback)
        }
    }

    /**
     * Blocks the survey dialog and bans the rating dialog until enableDialog is called.
     */
    fun disableDialog() {
        canShowDialog = false
        ModulesMgr.get(IRatingModule::class.java).banRatingThisTime()
        L.d("NPSUtil.disableDialog")
    }

    fun enableDialog() {
        canShowDialog = true
        L.d("NPSUtil.enableDialog")
    }

    /**
     * The empty url in these defaults makes canJump and canShowDialog report false.
     */
    fun getDefaultConfigParams(): String {
        val map = mutableMapOf<String, String>()

        map[KEY_LOCK_NPS_URL_MULTIPLE_CONFIG] = "2,3,30,0,1"
        map[KEY_LOCK_NPS_URL_PARAM_URL] = ""

        val defaultParamsJson = Gson().toJson(map)
        L.d("NPSUtil", "getDefaultConfigParams=$defaultParamsJson");
        return defaultParamsJson
    }

    suspend fun getFunVersion(): Int {
        // Index 4 is the feature version, defaulting to 1; only version 0 lets the dialog show.
        return getSatisfactionSurveyConfig().split(',').map { RecommendParser.parseConfigValue(it) }.getOrElse(4) { 1 }
    }

    suspend fun getParams(): Map<String, String> {
        return LockController.getParams(KEY_LOCK_NPS_URL)
    }

    suspend fun getPlayCountConfig(): Int {
        return getSatisfactionSurveyConfig().split(',').map { RecommendParser.parseConfigValue(it) }.getOrElse(1) { 3 }
    }

    suspend fun getPlayTimeConfig(): Long {
        // Index 2 is minutes; the default 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
        return getSatisfactionSurveyConfig().split(',').map { RecommendParser.parseConfigValue(it) }
            .getOrElse(2) { 30 } * 60 * 1000L
    }

    /**
     * Fields in order: use days, play count, play time in minutes, jump flag, feature version.
     * With teaAbEnabled not 1 the string comes from ConfigDefaults; otherwise from the lock
     * params, falling back to "2,3,30,0,1" when the key is missing.
     */
    suspend fun getSatisfactionSurveyConfig(): String {
        if (TeaParamsHelper.teaAbEnabled != 1) {
            return ConfigDefaults.defaults.getDefaultMultipleConfig()
        }
        return getParams()[KEY_LOCK_NPS_URL_MULTIPLE_CONFIG] ?: "2,3,30,0,1"
    }

    suspend fun getSatisfactionSurveyUrl(): String? {
        return getParams()[KEY_LOCK_NPS_URL_PARAM_URL]
    }

    suspend fun getUseDaysConfig(): Int {
        // Index 0, the use-day threshold, defaults to 2; the resume check needs strictly more
        // days, so with 2 the dialog waits for day 3.
        return getSatisfactionSurveyConfig().split(',').map { RecommendParser.parseConfigValue(it) }.getOrElse(0) { 2 }
    }

    /**
     * With the AB switch off, the default is read once and cached; with it on,
     * LockController.isHit runs on every call and replaces the cache.
     */
    suspend fun isEnableNPS(): Boolean {
        if (TeaParamsHelper.teaAbEnabled != 1) {
            if (enableNPS == null) {
                enableNPS = ConfigDefaults.defaults.getDefaultEnableNps()
            }
        } else {
            enableNPS = LockController.isHit(KEY_LOCK_NPS_URL)
        }
        return enableNPS ?: false
    }

    /**
     * Does nothing for null or non-FragmentActivity; otherwise shows a non-cancelable dialog, then
     * clears the flag and the last-game record.
     */
    fun showDialog(activity: Activity?) {
        if (activity != null) {
            if (activity !is FragmentActivity) {
                return
            }
            disableOtherDialog()
            NPSDialog.newInstance()
                .setMarginTop(40.dp)
                .resetMargin()
                .setCloseable(false)
                .setDim(false)
                .show(activity)
                .apply {
                    this.isCancelable = false
                }
            canShowDialog = false
            onDialogShow()
        }
    }

    fun updateLastGame(status: String) {
        L.d("NPSUtil.updateLastGame=$status")
        launch {
            updateLastGameTask(status)
        }
    }

    fun updateUseDays() {
        launch {
            updateUseDaysTask()
        }
    }

    private suspend fun canShowDialogTask(callback: (Boolean) -> Unit) {
        // The callback runs on the IO dispatcher and gets true only when the flag is set, a survey
        // url is present and the feature version is 0.
        callback(canShowDialog && !NPSUtil.getSatisfactionSurveyUrl().isNullOrBlank() && getFunVersion() == 0)
    }

    private suspend fun onActivityResumedCheck(activity: Activity?) {
        if (!canShowDialog) {
            return
        }
        // This local shadows the field and only holds whether the feature version is 0.
        val canShowDialog = getFunVersion() == 0
        if (!canShowDialog) {
            return
        }
        if (!isEnableNPS() || lastGameStatus.isBlank() || lastGameTimestamp <= 0) {
            return
        }
        // 使用天数与本次游玩时长均达到配置后才弹出
        if ((getUseDays() > getUseDaysConfig())
            && (System.currentTimeMillis() - lastGameTimestamp > getPlayTimeConfig())
        ) {
            // Example: config "2,3,30,0,0", 3 use days and a game recorded 31 minutes ago pass
            // both tests. The flag is checked again on the main thread because disableDialog or
            // another resume may have cleared it during the suspend calls above.
            withContext(Dispatchers.Main) {
                if (NPSUtil.canShowDialog) {
                    showDialog(activity)
                }
            }
        }
    }

    private suspend fun onDialogShowTask() {
        lastGameStatus = ""
        lastGameTimestamp = 0
    }

    /**
     * Overwrites any earlier record, so the play-time test measures from the latest status update.
     */
    private suspend fun updateLastGameTask(status: String) {
        lastGameStatus = status
        lastGameTimestamp = System.currentTimeMillis()
    }

    private suspend fun updateUseDaysTask() {
        // Reads the current count and stores it plus one.
        MMKVManager.getNPSMMKV().putInt(KEY_LOCK_NPS_URL_USE_DAYS, getUseDays() + 1)
    }
}
