/*
 * Holds the youth-limit state: whether the feature is available, the allowed use time, the nightly
 * restricted window and the pages that are never limited. At startup initHost or initPlugin calls
 * initConfig, which starts UseTimeHelper and then reads the lock entry "key_lock_youths_limit"
 * once, filling these fields from it or from the defaults and setting isGetData at the end. Until
 * then getRootViewDelegate uses the default page list; afterwards it checks isFuncOpened and
 * limitPage. openLimit and closeLimit change the stored switch, publish it on
 * isLimitOpenedLiveData, restart or end time recording and post a CommentListener event.
 */
package com.meta.youthslimit

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.meta.common.dialog.BindingActivity
import com.meta.common.dialog.DialogChance
import com.meta.common.dialog.DialogPriority
import com.meta.common.room.bean.LockInfoEntity
import com.meta.common.utils.DateUtils
import com.meta.lock.controller.LockController
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.router.interfaces.base.delegate.IRootViewDelegate
import app.welvelor.WelveLorStorage
import com.meta.youthslimit.bean.Config
import com.meta.youthslimit.dialog.WelveLorDialogUtils
import com.meta.base.event.CommentListener
import com.meta.base.dialog.GameAnalyticsEvents
import com.meta.common.mmkv.MetaKV
import events.bus.core.AppEventBus

@Keep
object WelveLorHelper {

    /**
     * 默认使用时长(分钟)
     */
    const val DEFAULT_USE_TIME = 40

    /**
     * 默认开始限制时间，默认22点后
     */
    const val DEFAULT_LIMIT_START_TIME = 22

    /**
     * 默认限制时间长度,默认限制10小时
     */
    const val DEFAULT_LIMIT_DURATION = 10

    /**
     * 默认不受限制的页面
     */
    const val DEFAULT_POSSIBLE_LIMIT_PAGES = "GameLibraryFragment,UserTabOfToolsFragment"

    /**
     * 青少年模式功能是否可用
     */
    var isFuncOpened = false
        private set

    /**
     * 是否获取到初始化的数据
     */
    private var isGetData = false

    /**
     * 可使用时长
     */
    var limitUseTime = DEFAULT_USE_TIME * 60 * 1000L
        /**
         * Kept in milliseconds: the default 40 minutes gives 40 * 60 * 1000 = 2,400,000.
         */
        private set

    /**
     * 不受限制的页面
     */
    var limitPage: HashSet<String> = hashSetOf()
        /**
         * Assigned only while empty, so the first page list read in initConfig stays in place
         * afterwards.
         */
        private set

    /**
     * 已创建的限制delegate，按页面名分组
     */
    val map = hashMapOf<String, HashSet<WelveLorRootViewDelegate>>()

    /**
     * Groups delegates by fragmentName; a missing or empty set for that name is replaced by a new
     * set holding just this delegate.
     */
    private fun addDelegate(delegate: WelveLorRootViewDelegate) {
        val key = delegate.fragmentName
        val containDelegates = map[key]
        if (containDelegates.isNullOrEmpty()) {
            map[key] = hashSetOf(delegate)
        } else {
            containDelegates.add(delegate)
        }
    }

    /**
     * The key is kept, so an emptied set stays in map until addDelegate replaces it.
     */
    fun removeDelegate(delegate: WelveLorRootViewDelegate) {
        val key = delegate.fragmentName
        val containDelegates = map[key]
        if (!containDelegates.isNullOrEmpty()) {
            containDelegates.remove(delegate)
        }
    }

    /**
     * 青少年模式是否打开了
     */
    val isLimitOpenedLiveData = MutableLiveData<Boolean>()

    /**
     * 开启青少年模式
     */
    fun openLimit() {
        // The stored flag is written at once, while postValue reaches observers later on the main
        // thread, so isLimitOpened sees the change before LiveData observers do.
        WelveLorStorage.INSTANCE.isLimitOpened = true
        isLimitOpenedLiveData.postValue(true)
        //重启青少年使用时间检测
        UseTimeHelper.restartRecordTime()
        UseTimeHelper.setHadUnlockSectionLimit(false)

        //发送状态变化事件
        AppEventBus.getDefault().post(CommentListener())
    }

    fun closeLimit() {
        // Like openLimit but in reverse: clears the stored flag, publishes false and ends time
        // recording instead of restarting it.
        WelveLorStorage.INSTANCE.isLimitOpened = false
        isLimitOpenedLiveData.postValue(false)
        UseTimeHelper.endRecordTime()
        //发送状态变化事件
        AppEventBus.getDefault().post(CommentListener())
    }

    /**
     * 默认配置的json
     */
    fun getConfig(): String {
        val config = Config(
                DEFAULT_POSSIBLE_LIMIT_PAGES, DEFAULT_USE_TIME, DEFAULT_LIMIT_START_TIME,
                DEFAULT_LIMIT_DURATION
        )
        return Gson().toJson(config)
    }

    /**
     * The first read always recomputes, because the initial 0..0 range has last 0; later reads
     * reuse the range until its end has passed.
     */
    var limitTimeSection: LongRange = LongRange(0L, 0L)
        get() {
            val time = System.currentTimeMillis()
            //如果没有到达最后一个限制的时间点，还是之前的限制时间
            if (time < field.last) {
                return field
            }
            // Example with start 22 and duration 10: 22 + 10 = 32 > 24, so at hour 3 (below 32 -
            // 24 = 8) first is getHourOfTodayMills(22) minus 86,400,000 ms, one day earlier, and
            // the range ends 36,000,000 ms (10 h) later; at hour 9 first is
            // getHourOfTodayMills(22) itself.
            val hours = DateUtils.getCurrentHours().toInt()
            L.d(
                    "WelveLorHelper", "getLimitTimeSection", hours,
                    limitStartTimeHour, limitDurationHour
            )
            //跨天且还在限制时间内，限制时间段从前一天开始
            var first = if (limitStartTimeHour + limitDurationHour > 24 && hours < limitStartTimeHour +
                    limitDurationHour - 24) {
                DateUtils.getHourOfTodayMills(limitStartTimeHour) - 24 * 3600 * 1000
            } else {
                DateUtils.getHourOfTodayMills(limitStartTimeHour)
            }
            field = first..(first + limitDurationHour * 3600 * 1000)
            return field
        }
        private set

    //----------------------------限制时间段-------------------------------//
    /**
     * 开始限制青少年模式时间(小时)
     */
    var limitStartTimeHour = DEFAULT_LIMIT_START_TIME
        /**
         * These hours change only when the lock entry has content; the default path in initConfig
         * leaves them as they are.
         */
        private set
    /**
     * 限制持续时长(小时)
     */
    var limitDurationHour = DEFAULT_LIMIT_DURATION
        private set
    //----------------------------限制时间段-------------------------------//

    /**
     * 是否真的开启了青少年模式：功能可用且已打开
     */
    val isLimitOpened: Boolean
        get() = isFuncOpened && WelveLorStorage.INSTANCE.isLimitOpened

    /**
     * 获取密码
     */
    fun getPassword(): String? {
        return WelveLorStorage.INSTANCE.password
    }

    /**
     * 保存密码
     */
    fun savePassword(pw: String) {
        WelveLorStorage.INSTANCE.password = pw
    }

    /**
     * 记录达到使用时长限制的时间
     */
    fun saveTimeLimitTs() {
        MetaKV.DEFAULT.putLong("key_youths_limit_time_limit_ts", System.currentTimeMillis())
    }

    /**
     * Returns null for pages that need no limiting; otherwise returns a new delegate that is also
     * registered in map. Before data arrives, the simple class name is matched by substring
     * against the comma-joined default string, and the delegate gets false. Afterwards a delegate
     * is made only when isFuncOpened is set and limitPage lacks the exact name, and it gets true.
     */
    fun getRootViewDelegate(fragment: Fragment): IRootViewDelegate? {
        val fragmentName = fragment.javaClass.simpleName
        //没有获取到数据，根据默认配置创建delegate
        if (!isGetData) {
            L.d(TAG, "getRootViewDelegate", "没有初始化完数据，默认给配置", fragmentName)
            return if (!DEFAULT_POSSIBLE_LIMIT_PAGES.contains(fragmentName)) {
                val delegate = WelveLorRootViewDelegate(fragmentName, false)
                addDelegate(delegate)
                delegate
            } else {
                null
            }
        }
        //功能都没有打开
        if (!isFuncOpened) {
            return null
        }
        //不受限制的页面
        if (limitPage.contains(fragmentName)) {
            return null
        }
        val delegate = WelveLorRootViewDelegate(fragmentName, true)
        addDelegate(delegate)
        return delegate
    }

    /**
     * 初始设置配置数据
     */
    @Initialize(priority = 1000, process = ProcessType.H, async = false)
    @JvmStatic
    fun initHost() {
        initConfig(true)
    }

    /**
     * 初始设置配置数据
     */
    @Initialize(priority = 1000, process = ProcessType.P, async = false)
    @JvmStatic
    fun initPlugin() {
        initConfig(false)
    }

    /**
     * setDialog is true only from initHost, where the reminder popup is registered for the
     * main-activity resume and YOUTHS_LIMIT_ALREADY chances.
     */
    private fun initConfig(setDialog: Boolean) {
        if (setDialog) {
            //青少年模式强提醒
            GameAnalyticsEvents.addDialog(
                    WelveLorDialogUtils.dialog,
                    listOf(DialogChance.MAIN_ACTIVITY_RESUME, DialogChance.YOUTHS_LIMIT_ALREADY),
                    listOf(BindingActivity.MAIN_ACTIVITY), DialogPriority.YOUTHS_LIMIT_PRIORITY.priority
            )

        }
        //首先启动计时服务，无论当前是有没有开启
        UseTimeHelper.init(setDialog)
        val lockInfo = LockController.getLiveDataByKey("key_lock_youths_limit")
        lockInfo.observeForever(object : Observer<LockInfoEntity?> {
            //只获取一次配置
            override fun onChanged(entity: LockInfoEntity?) {
                // The observer removes itself on the first callback, so only the first value
                // delivered, possibly null, configures the helper.
                lockInfo.removeObserver(this)
                //获取到配置的数据
                if (entity != null && entity.content.isNotEmpty()) {
                    val config = entity.parseConfig(Config::class.java)
                    L.d(TAG, "initConfig", entity, config)
                    // The config's time settings are applied whether or not the limit is
                    // switched on yet.
                    config?.run {
                        // useTimeLimit is in minutes; for example 30 becomes 1,800,000 ms.
                        WelveLorHelper.limitUseTime = useTimeLimit.toLong() * 60 * 1000
                        WelveLorHelper.limitStartTimeHour = limitStartTimeHour
                        WelveLorHelper.limitDurationHour = limitDurationHour
                    }
                    if (limitPage.isEmpty()) {
                        //第一次获取到limitPage配置
                        limitPage = HashSet(config?.pages?.split(",").orEmpty())
                    }
                    // A null config counts as funcOpen 1, so the feature is treated as available.
                    isFuncOpened = safeInvoke(true) { (config?.funcOpen ?: 1) == 1 }
                    // isGetData is set only after the fields above, so getRootViewDelegate moves
                    // to the configured path once they are filled.
                    isGetData = true
                } else {
                    val config = Config(
                            DEFAULT_POSSIBLE_LIMIT_PAGES, DEFAULT_USE_TIME, DEFAULT_LIMIT_START_TIME,
                            DEFAULT_LIMIT_DURATION
                    )
                    // With no content only the use time, page list and funcOpen come from the
                    // defaults; limitStartTimeHour and limitDurationHour keep their current
                    // values.
                    limitUseTime = config.useTimeLimit.toLong() * 60 * 1000
                    if (limitPage.isEmpty()) {
                        limitPage = HashSet(config.pages.split(","))
                    }
                    isFuncOpened = safeInvoke(true) { config.funcOpen == 1 }
                    isGetData = true
                }
            }
        })
    }

    const val TAG = "WelveLorHelper"
}
