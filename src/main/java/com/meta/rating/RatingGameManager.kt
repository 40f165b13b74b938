/*
 * Decides whether to show a rating dialog when the user comes back from a game, and keeps per-game
 * rating counters as one JSON blob in GameRatingStorage. Game activities report pause and resume
 * through the delegate hooks. These store the paused package name and keep stamping its quit time,
 * every 5 seconds while it is resumed and again on pause. When any activity resumes, the lifecycle
 * callback registered at init runs handleRating. That checks canPopUpRating against the stored
 * data, then looks up the game and chooses the satisfaction or score dialog by play time.
 */
package com.meta.rating

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import com.google.gson.Gson
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.ipc.IPC
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.rating.bean.GameData
import com.meta.rating.bean.RatingDataBean
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.home.IStudyModule

import app.game.GameMorePopListener
import app.game.ipc.GameLifecycleService
import app.game.core.popup.PopupConfig
import app.game.rating.FeatureSwitches
import app.game.rating.GameRatingStorage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
object RatingGameManager : GameMorePopListener {
    /**
     * Bound on first access to the looper of the calling thread, and myLooper()!! throws if that
     * thread has none; the timer is posted and removed on that looper.
     */
    private val handler by lazy { Handler(Looper.myLooper()!!) }
    private val gson by lazy { Gson() }


    /**
     * Gates the resume callback together with shouldRating; cleared after a dialog is shown, and
     * when the per-game popup interval has not yet passed.
     */
    var isHandleRating: Boolean = false

    /** 是否需要弹窗 */
    var shouldRating = true

    /**进入游戏时间*/
    var enterGameTimeMills = 0L

    /** 游戏时长 */
    var playGameTimeMills = 0L

    /** 评价获取控制 */
    var scoreRating = false

    /** 满意度评价 */
    var satisfactionRating = false

    /** 支持新版本满意度上传接口 */
    var isNewRatingSendSatisfactionEnabled = false

    /** 禁止弹窗的页面 */
    private val blackList by lazy {
        hashSetOf<String>()
    }

    /**
     * The three switches are read before the early return, so they are set even when neither
     * dialog is enabled; with both off no callback is registered and this path never shows a
     * dialog.
     */
    @Initialize(process = ProcessType.H, async = true, priority = 10001)
    @JvmStatic
    fun initAppLifeCallback() {
        scoreRating = FeatureSwitches.Rating.isScoreRatingEnabled()
        satisfactionRating = FeatureSwitches.Rating.isSatisfactionRatingEnabled()
        isNewRatingSendSatisfactionEnabled = FeatureSwitches.Rating.isNewRatingSendSatisfactionEnabled()
        if (!scoreRating && !satisfactionRating) {
            return
        }
        LibApp.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // The blacklist is compared with the fully qualified class name, so entries must
                // be given in that form.
                if (isHandleRating && shouldRating && activity.javaClass.name !in blackList) {
                    handleRating(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun handleRating(activity: Activity?) {
        // In study mode the stored paused package is cleared as well, so that game cannot trigger
        // a dialog on a later resume.
        if (ModulesMgr.get(IStudyModule::class.java).isStudyModel()) {
            GameRatingStorage.INSTANCE.removeGamePausePackageName()
            return
        }
        val packageName: String? = GameRatingStorage.INSTANCE.getGamePausePackageName()
        if (activity != null && packageName != null) {
            // canPopUpRating also writes playGameTimeMills, which oldDialogRegulation reads later,
            // and may clear isHandleRating.
            if (!canPopUpRating(packageName)) return

            // The popup runs 200 ms after the resume, inside a coroutine, and handlePopUp launches
            // a further one.
            GlobalScope.launch {
                delay(200)
                handlePopUp(packageName, activity)
            }
        }
    }

    private fun handlePopUp(packageName: String, activity: Activity) {
        GlobalScope.launch {
            // Only a BaseKtActivity can host the dialog; any other resumed activity, or an unknown
            // package, ends the attempt silently.
            val baseActivity = activity as? BaseKtActivity ?: return@launch
            val gameInfo = GameUtils.getAppInfoByPackName(packageName) ?: return@launch // 根据 packageName 获取游戏信息
            oldDialogRegulation(
                gameInfo.id, gameInfo.name, gameInfo.packageName,
                gameInfo.icon, gameInfo.downloadNum,
                baseActivity, gameInfo.ratingDesc,
                gameInfo.averageRating, gameInfo.openingNumber
            )
        }
    }

    /**
     * Checks run in order and the first failure returns false. Example: gameTimes 3 fails, 4
     * passes. A package with no stored entry uses the defaults, and its quit time 0 makes the
     * 15-second check fail.
     */
    private fun canPopUpRating(packageName: String): Boolean {
        var dataOfGame = GameData(ratingPopTimes = 0, isPop = true, quitGameTimeMills = 0L, lastPopupTimeMills = 0L)

        var ratingDataBean = getRatingData()

        L.d("rating_pop", "从实体类中获取游戏数据：", ratingDataBean)

        if (ratingDataBean.gameDatasMap.containsKey(packageName)) {
            dataOfGame = ratingDataBean.gameDatasMap[packageName]!!
            L.d("rating_pop", "从实体类中获取游戏数据：", dataOfGame, packageName)
        }

        // 游戏次数没够
        if (ratingDataBean.gameTimes <= 3) {
            L.d("rating_pop", "游戏次数没够")
            return false
        }
        // 本身不该弹窗了
        if (!dataOfGame.isPop) {
            L.d("rating_pop", "本身不该弹窗了")
            return false
        }

        // 该游戏一段时间之内已经弹窗了
        val ts = System.currentTimeMillis() - dataOfGame.lastPopupTimeMills
        // Only this rejection also clears isHandleRating, so later resumes make no attempt until
        // the flag is set again.
        if (ts < PopupConfig.Interval.popIntervalMillis()) {
            L.d("rating_pop", "该游戏一段时间之内已经弹窗了，时长：" + ts)
            isHandleRating = false
            return false
        }
        // 当前游戏不是刚退出的游戏
        val duration = System.currentTimeMillis() - dataOfGame.quitGameTimeMills
        // Example: a quit stamped at t passes if the host resumes at t+10 s and fails at t+16 s;
        // the 5-second timer keeps the stamp close to when the game left.
        if (duration > 15 * 1000L) {
            L.d("rating_pop", "不是刚退出的游戏：" + duration)
            return false
        }
        L.d("rating_pop", "当前时间：", System.currentTimeMillis(), "游戏开始时间：", enterGameTimeMills)
        // If enterGameTimeMills was never set, it is still 0 and this gives the current epoch
        // time, so the check below passes.
        playGameTimeMills = System.currentTimeMillis() - enterGameTimeMills
        L.d("rating_pop", "游戏时长：" + playGameTimeMills)
        if (playGameTimeMills <= 0) {
            L.d("rating_pop", "游戏时长小于等于0")
            return false
        }
        return true
    }

    /**
     * Re-posts itself every 5 s, so it keeps stamping the paused package's quit time until
     * onActivityPause removes it. If the game stops without a pause, the last stamp is at most
     * about 5 s old.
     */
    private val timer = object : Runnable {
        override fun run() {
            val packageName = GameRatingStorage.INSTANCE.getGamePausePackageName()
            if (packageName != null) {
                //记录退出时间
                saveGameData(
                    packageName,
                    false,
                    false,
                    null,
                    System.currentTimeMillis(),
                    null
                )
            }
            handler.postDelayed(this, 5000L)
        }
    }

    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    @JvmStatic
    fun onActivityPause(activity: Activity) {
        // 记录进入游戏的包名
        GameRatingStorage.INSTANCE.setGamePausePackageName(activity.packageName)
        //更新游戏数据
        saveGameData(activity.packageName, false, false, null, System.currentTimeMillis(), null)
        // Stops the stamping so the quit time just saved by the pause stays as the game's quit
        // time.
        handler.removeCallbacks(timer)
    }

    @ActivityDelegate(timing = ActivityTiming.RESUME)
    @JvmStatic
    fun onActivityResume(activity: Activity) {
        GameRatingStorage.INSTANCE.setGamePausePackageName(activity.packageName)
        handler.post(timer)
        // The IPC notification runs in a coroutine instead of on the calling thread.
        GlobalScope.launch {
            IPC.getProxy(LibApp.context, GameLifecycleService::class.java)
                .onGameActivityLifeChange(activity.packageName)
        }
    }

    /**
     * 旧流程
     */
    private fun oldDialogRegulation(
        gid: String,
        gameName: String,
        packageName: String,
        iconUrl: String,
        downCount: Long,
        activity: BaseKtActivity,
        description: String,
        averageRating: Double,
        mark: Long,
    ) {
        // Example: satisfaction on and 45 s of play gives the satisfaction dialog; 90 s with
        // scoreRating on gives the score dialog. Exactly 60000 ms matches neither branch and shows
        // nothing. With satisfaction off, the score dialog is shown whatever the play time.
        if (satisfactionRating) {
            if (playGameTimeMills < 1 * 60 * 1000L) {
                L.d("rating_pop", "弹评价弹窗", "游戏时长：" + playGameTimeMills)
                showSatisfactionRatingDialog(gid, gameName, packageName, iconUrl, downCount, activity)
            } else if (scoreRating && playGameTimeMills > 1 * 60 * 1000L) {
                L.d("rating_pop", "弹评分弹窗", "游戏时长：" + playGameTimeMills)
                showScoreRatingDialog(
                    gid,
                    gameName,
                    packageName,
                    iconUrl,
                    downCount,
                    activity,
                    description,
                    averageRating,
                    mark
                )
            }
        } else {
            L.d("rating_pop", "弹评分弹窗", "游戏时长：" + playGameTimeMills)
            showScoreRatingDialog(
                gid,
                gameName,
                packageName,
                iconUrl,
                downCount,
                activity,
                description,
                averageRating,
                mark
            )
        }
    }

    private fun showScoreRatingDialog(
        gid: String,
        gameName: String,
        packageName: String,
        iconUrl: String,
        downCount: Long,
        activity: BaseKtActivity,
        description: String,
        averageRating: Double,
        mark: Long,
    ) {
        // gid.toLong() throws NumberFormatException for a non-numeric id; passing this as listener
        // lets the dialog call noMorePop.
        RatingDialogFragment.newInstance()
            .bind(
                gameName = gameName,
                iconUrl = iconUrl,
                packageName = packageName,
                gid = gid.toLong(),
                description = description,
                averageRating = averageRating,
                downCount = downCount,
                listener = this,
            )
            .setCanceledOnTouchOutside(false)
            .build()
            .show(activity)

        // Cleared right after showing, so further resumes show no second dialog for the same
        // return.
        isHandleRating = false
    }

    private fun showSatisfactionRatingDialog(
        gid: String,
        gameName: String,
        packageName: String,
        iconUrl: String,
        downCount: Long,
        activity: BaseKtActivity,
    ) {
        SatisfactionRatingDialogFragment.newInstance()
            .setGameInfo(
                gameName = gameName,
                iconUrl = iconUrl,
                packageName = packageName,
                appId = gid.toLong(),
                listener = this,
            )
            .setCanceledOnTouchOutside(false)
            .build()
            .show(activity)

        // Cleared just as for the score dialog.
        isHandleRating = false
    }

    /**
     * shouldRating is checked on every resume, so this takes effect from the next resumed
     * activity.
     */
    fun allowRating() {
        shouldRating = true
    }

    fun banRating() {
        shouldRating = false
    }

    /**
     * The name must match activity.javaClass.name, the fully qualified class name; the set only
     * grows, since nothing here removes entries.
     */
    fun banRatingOnActivity(className: String) {
        blackList.add(className)
    }

    /** 不再弹出弹窗 */
    override fun noMorePop(packageName: String) {
        // Only isPop changes to false, which makes canPopUpRating reject this package from then
        // on; counters and timestamps are kept.
        saveGameData(packageName, false, false, false, null, null)
    }

    /**
     * A missing blob gives an empty bean. JSON that fails to parse is wiped from storage, so every
     * game's counters start over.
     */
    private fun getRatingData(): RatingDataBean {
        val ratingDataBean = try {
            val ratingDataJson = GameRatingStorage.INSTANCE.getGameRatingData()
            if (ratingDataJson != null) {
                gson.fromJson(ratingDataJson, RatingDataBean::class.java)
            } else {
                RatingDataBean()
            }
        } catch (e: Exception) {
            GameRatingStorage.INSTANCE.setGameRatingData(null)
            RatingDataBean()
        }
        return ratingDataBean
    }

    /**
     * Reads the whole blob, changes one package's entry and writes the whole blob back. A null or
     * false argument leaves its field untouched, so callers pass only what changed.
     */
    fun saveGameData(
        pkgName: String,
        incrementGameTimes: Boolean,
        incrementPopTimes: Boolean,
        pop: Boolean?,
        quitTimeMills: Long?,
        popupTimeMills: Long?,
    ) {
        var dataOfGame = GameData(ratingPopTimes = 0, isPop = true, quitGameTimeMills = 0L, lastPopupTimeMills = 0L)
        var ratingDataBean = getRatingData()

        // A package not yet stored starts from the defaults and is added to the map on the write
        // below.
        if (ratingDataBean.gameDatasMap.containsKey(pkgName) && ratingDataBean.gameDatasMap[pkgName] != null) {
            dataOfGame = ratingDataBean.gameDatasMap[pkgName]!!
            L.d("rating_pop", "从实体类中获取游戏数据：", dataOfGame)
        }

        if (incrementGameTimes) {
            ratingDataBean.gameTimes++
            L.d("rating_pop", pkgName, "游戏次数加1：", ratingDataBean.gameTimes)
        }
        if (incrementPopTimes) {
            dataOfGame.ratingPopTimes++
            L.d("rating_pop", pkgName, "弹窗次数加1：", dataOfGame.ratingPopTimes)
            // Example: ratingPopTimes 2 becomes 3, so isPop turns false and this package gets no
            // further dialogs.
            if (dataOfGame.ratingPopTimes >= 3) {
                L.d("rating_pop", pkgName, "设置不会再弹")
                dataOfGame.isPop = false
            }
        }
        // Applied after the pop-count check, so an explicit pop value overrides it; true
        // re-enables a package even at 3 pops.
        if (pop != null) {
            L.d("rating_pop", pkgName, "设置是否弹窗：" + pop)
            dataOfGame.isPop = pop
        }

        if (quitTimeMills != null) {
            L.d("rating_pop", pkgName, "定时戳记录游戏结束时间：" + quitTimeMills)
            dataOfGame.quitGameTimeMills = quitTimeMills
        }
        // A counted game (a launch) starts the play time that canPopUpRating measures; the quit
        // stamps saved while it runs leave it.
        if (incrementGameTimes) enterGameTimeMills = System.currentTimeMillis()
        L.d("rating_pop", "游戏开始时间：" + enterGameTimeMills)
        if (popupTimeMills != null) {
            L.d("rating_pop", pkgName, "设置上次游戏弹窗时间：" + popupTimeMills)
            dataOfGame.lastPopupTimeMills = popupTimeMills
        }

        ratingDataBean.gameDatasMap[pkgName] = dataOfGame
        // Serializes the whole bean, including gameTimes and every other package's entry,
        // replacing the stored JSON in a single write.
        GameRatingStorage.INSTANCE.setGameRatingData(gson.toJson(ratingDataBean))
        L.d("rating_pop", "更新实体类中数据：" + dataOfGame)
    }
}
