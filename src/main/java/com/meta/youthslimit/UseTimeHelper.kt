/*
 * Counts foreground use in one-second ticks while WelveLorHelper.isLimitOpened is true, and opens
 * the "/youths/lock" route once the stored total reaches WelveLorHelper.limitUseTime. Resume
 * callbacks start a looping message on a background HandlerThread that is created on first need,
 * and pause callbacks remove it. These come from app activities registered through
 * ActivityCallbacks in init and from plugin activities through the ActivityDelegate hooks. Each
 * tick adds DURATION to the total kept in WelveLorStorage and reschedules itself. isResumed and
 * curResumeActivity are shared between the callbacks so resumeRecordTime can restart the loop and
 * startLockPage can avoid reopening a lock page that is already showing.
 */
package com.meta.youthslimit

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.welvelor.WelveLorStorage
import core.common.platform.lifecycle.activity.ActivityCallbacks
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.trace.L
import com.meta.youthslimit.page.YouthsLimitLockActivity
import core.router.api.launcher.ArouterHelper

/**
 * 使用时间统计
 */
@Keep
object UseTimeHelper {

    private const val TAG = "UseTimeHelper"
    /**
     * Tick interval in milliseconds, which is also the amount added to the total on each tick.
     */
    private const val DURATION = 1000L
    private const val WHAT_LOOP = 1

    private lateinit var handler: Handler

    /**
     * 当前界面的状态
     */
    private var isResumed = false
    private var curResumeActivity : Activity?= null
    /**
     * Adapter that drops the fourth, map argument and forwards the activity, tag and duration to
     * the internal pause handler. Being lazy, the same instance is returned every time it is
     * registered.
     */
    private val onMyAppActivityPaused by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : Function4<AppCompatActivity, String, Long, Map<String, String>, Unit> {
            override fun invoke(
                p1: AppCompatActivity,
                p2: String,
                p3: Long,
                p4: Map<String, String>
            ) {
                onMyAppActivityPaused(p1, p2, p3)
            }
        }
    }
    private val onMyAppActivityResumed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : Function2<AppCompatActivity, String, Unit> {
            override fun invoke(
                p1: AppCompatActivity,
                p2: String
            ) {
                onMyAppActivityResumed(p1, p2)
            }
        }
    }

    /**
     * Registers only when enabled. With false, no app-activity callbacks are set, and only the
     * plugin delegate hooks can drive the timer.
     */
    fun init(enableWelveLor: Boolean) {
        if (enableWelveLor) {
            ActivityCallbacks.register(onMyAppActivityResumed)
            ActivityCallbacks.register(onMyAppActivityPaused)
        }
    }

    /**
     * Creates the thread and handler only on first need. The thread is not quit anywhere here.
     */
    private fun ensureHandler() {
        //延迟初始化handler
        if (!::handler.isInitialized) {
            val handlerThread = HandlerThread("youths_limit_thread")
            handlerThread.start()
            handler = Handler(handlerThread.looper) {
                if (it.what == UseTimeHelper.WHAT_LOOP) {
                    // When the limit is off, the tick does nothing and does not reschedule, so the
                    // loop stays stopped until start is called again.
                    if (WelveLorHelper.isLimitOpened) {
                        //如果打开了防沉迷，正常累计时间
                        val usedTime = UseTimeHelper.getUsedTime()
                        // Example: a stored 59000 ms becomes 60000 ms. With limitUseTime at 60000,
                        // isUsedTimeLimit is then true and the lock page opens on this tick. The
                        // next tick is queued before the check, so counting goes on after the lock
                        // page appears.
                        UseTimeHelper.saveUsedTime(usedTime + DURATION)
                        UseTimeHelper.handler.sendEmptyMessageDelayed(WHAT_LOOP, DURATION)
                        if (UseTimeHelper.isUsedTimeLimit()) {
                            WelveLorHelper.saveTimeLimitTs()
                            UseTimeHelper.startLockPage()
                        }
                    }

                }
                true
            }
        }
    }

    private fun start(enable: Boolean) {
        if (!enable) {
            return
        }
        ensureHandler()
        // Removing queued ticks first keeps at most one loop message pending, so repeated resumes
        // never add time faster than once per DURATION.
        handler.removeMessages(WHAT_LOOP)
        handler.sendEmptyMessageDelayed(WHAT_LOOP, DURATION)
    }

    private fun stop(enable: Boolean) {
        if (!enable) {
            return
        }
        ensureHandler()
        handler.removeMessages(WHAT_LOOP)
    }

    /**
     * Stops the loop before zeroing, so no pending tick adds to the reset total.
     */
    fun endRecordTime() {
        stop(WelveLorHelper.isLimitOpened)
        saveUsedTime(0)
    }

    /**
     * Zeroes the total first, then starts a fresh loop that fires after one DURATION.
     */
    fun restartRecordTime() {
        saveUsedTime(0)
        start(WelveLorHelper.isLimitOpened)
    }

    /**
     * Restarts only if a resume was seen with no pause after it. This covers, for example, the
     * limit being switched on while a page is showing.
     */
    fun resumeRecordTime() {
        if (isResumed) {
            start(WelveLorHelper.isLimitOpened)
        }
    }

    internal fun getUsedTime(): Long {
        return WelveLorStorage.INSTANCE.getUseTime()
    }

    internal fun saveUsedTime(time: Long) {
        WelveLorStorage.INSTANCE.setUseTime(time)
    }

    fun hadUnlockSectionLimit(): Boolean {
        return WelveLorStorage.INSTANCE.hadUnlockTimeSection()
    }

    fun setHadUnlockSectionLimit(isUnlock: Boolean) {
        WelveLorStorage.INSTANCE.setHadUnlockTimeSection(isUnlock)
    }

    /**
     * Limited when either the used-time budget is spent or the current time falls inside the
     * limited section.
     */
    fun isTimeLimit(): Boolean {
        return isUsedTimeLimit() || isTimeSectionLimit()
    }

    fun isUsedTimeLimit(): Boolean {
        val usedTime = getUsedTime()
        return usedTime >= WelveLorHelper.limitUseTime
    }

    /**
     * Once the section has been unlocked, the stored flag returns false whatever the clock says.
     * Otherwise System.currentTimeMillis is tested with limitTimeSection.contains.
     */
    fun isTimeSectionLimit(): Boolean {
        if (hadUnlockSectionLimit()) {
            return false
        }
        val now = System.currentTimeMillis()
        return WelveLorHelper.limitTimeSection.contains(now)
    }

    internal fun onMyAppActivityResumed(activity: AppCompatActivity, tag: String) {
        isResumed = true
        val isWelveLorOpen = WelveLorHelper.isLimitOpened
        L.d(TAG, "onMyAppActivityResumed", tag, isWelveLorOpen)
        //开始计时
        start(isWelveLorOpen)
        // Remembered for startLockPage. It is cleared on pause only when that same activity
        // pauses, so a pause arriving late from an earlier activity does not erase a newer one.
        curResumeActivity = activity
    }

    internal fun onMyAppActivityPaused(activity: AppCompatActivity, tag: String, duration: Long) {
        isResumed = false
        val isWelveLorOpen = WelveLorHelper.isLimitOpened
        L.d(TAG, "onMyAppActivityPaused", tag, duration, isWelveLorOpen)
        stop(isWelveLorOpen)
        if (curResumeActivity == activity) {
            curResumeActivity = null
        }
    }


    /**
     * Counterpart of onMyAppActivityResumed for plugin activities. It sets isResumed and starts
     * the loop but does not touch curResumeActivity.
     */
    @ActivityDelegate(timing = ActivityTiming.RESUME)
    @JvmStatic
    fun onPluginActivityResumed(activity: Activity?) {
        isResumed = true
        val isWelveLorOpen = WelveLorHelper.isLimitOpened
        L.d(TAG, "onPluginActivityResumed", activity?.javaClass?.simpleName, isWelveLorOpen)
        start(isWelveLorOpen)
    }

    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    @JvmStatic
    fun onPluginActivityPaused(activity: Activity?) {
        isResumed = false
        val isWelveLorOpen = WelveLorHelper.isLimitOpened
        L.d(TAG, "onPluginActivityPaused", activity?.javaClass?.simpleName, isWelveLorOpen)
        stop(isWelveLorOpen)
    }

    /**
     * Called from the handler thread. It skips navigation when the tracked app activity is already
     * YouthsLimitLockActivity, so ticks past the limit do not stack lock pages.
     */
    internal fun startLockPage() {
        if (curResumeActivity is YouthsLimitLockActivity) {
            return
        }
        ArouterHelper.getInstance().build("/youths/lock").navigation()
    }

    /**
     * No method in this object posts to this LiveData.
     */
    val timeCountLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MutableLiveData<Long>() }

}
