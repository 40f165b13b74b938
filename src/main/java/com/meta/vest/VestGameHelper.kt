/*
 * Prepares a game bundled in the app's assets and, on the main activity, offers a dialog to launch
 * it. prepare runs on an IO coroutine: it finds the game asset, asks the loader to prepare it,
 * stores a per-package flag in MMKV and, on success, runs listeners queued before the game info
 * was ready. register checks the asset and config, shows the dialog only while the stored dialog
 * flag is unset, and observes the activity lifecycle. The game-id callback is cleared each time it
 * is invoked, and invoking it also sets the guide flag.
 */
package com.meta.vest

import android.app.Application
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.meta.analytics.AnalyticsUtil
import com.meta.common.base.LibApp
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.mmkv.MMKVManager
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ToastUtil
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.play.IPlayModule
import app.vest.AppInfoListener
import app.vest.VestAnalytics
import app.vest.VestGameLoader
import app.vest.log.VestLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * VestApp 的处理类
 *
 */
object VestGameHelper : LifecycleObserver {

    private val vestGameProcess: VestGameLoader by lazy {
        VestGameLoader()
    }
    /**
     * Guarded by the pendingCallbacks lock; becomes true only after every queued listener has been
     * called.
     */
    @Volatile
    private var ready = false
    /**
     * Listeners waiting for game info; addCallback appends here only while ready is false.
     */
    private val pendingCallbacks = arrayListOf<AppInfoListener>()
    /**
     * A single receiver of the game id, replaced by setGameIdCallback and nulled once invoked.
     */
    private var gameIdCallback: ((Long) -> Unit)? = null
    private var dialog: SimpleDialogFragment? = null


    /**
     * 记录来源并在游戏信息就绪后启动游戏
     */
    private val playCallback: (MetaAppInfo) -> Unit = { appInfo ->
        val gson = AnalyticsUtil.gson
        val resIdBean = ResIdBean.newInstance().setCategoryID(9999)
        MetaKV.putString(ResIdBean.keyPrefix().plus(appInfo.packageName), gson.toJson(resIdBean))
        VestAnalytics.trackDialogPlay(appInfo)
        addCallback(object : AppInfoListener {
            // Runs either at once inside addCallback when ready, or later from
            // flushPendingCallbacks on whatever thread the loader's prepare callback uses, in both
            // cases while holding the pendingCallbacks lock.
            override fun onAppInfoLoaded(info: MetaAppInfo) {
                ModulesMgr.get(IPlayModule::class.java).launchApp(
                    LibApp.context, info.packageName, ResIdBean.newInstance()
                        .setCategoryID(9999), true,
                    {}
                )
                ModulesMgr.get(IDownloadModule::class.java).launchCheckDBExist(info)
                ToastUtil.showShort(R.string.game_launch_tips_text)
            }
        })
    }

    /**
     * Closing records the close event, dismisses the dialog and releases the game-id callback,
     * which also sets the guide flag.
     */
    private val cancelCallback: () -> Unit = {
        VestAnalytics.trackDialogClose(vestGameProcess.getGameInfo())
        dialog?.dismiss()
        notifyGameIdCallback()
    }

    private fun setVestDialogShown() {
        MMKVManager.getDefaultMMKV().putBoolean(SHOW_VEST_DIALOG_FLAG, true)
    }

    fun prepare(context: Application) {
        GlobalScope.launch(Dispatchers.IO) {
            // With no matching asset, prepare ends without writing flags or flushing, so queued
            // listeners keep waiting.
            val assetName = findInnerGameFile(context) ?: return@launch
            VestConfigData.getConfig()?.packageName?.let { gamePkg ->
                vestGameProcess.prepare(assetName) { prepared ->
                    setVestFlag(gamePkg, prepared)
                    // On failure the package flag is stored as false and ready stays false, so
                    // later start taps keep queuing.
                    if (prepared) {
                        VestLog.debug("OverGameBase:", "prepare-notify", prepared)
                        flushPendingCallbacks()
                    }
                }
            }
        }
    }


    private fun isVestDialogShown(): Boolean {
        return MMKVManager.getDefaultMMKV().getBoolean(SHOW_VEST_DIALOG_FLAG, false)
    }

    /**
     * The lock makes the ready check and the append atomic against the flush, so a listener cannot
     * be added to the list after the flush loop has already run.
     */
    private fun addCallback(appInfoListener: AppInfoListener) {
        synchronized(pendingCallbacks) {
            if (ready) {
                appInfoListener.onAppInfoLoaded(vestGameProcess.getGameInfo())
            } else {
                pendingCallbacks.add(appInfoListener)
            }
        }
    }

    /**
     * 通知所有等待中的回调，并标记游戏信息已就绪
     */
    private fun flushPendingCallbacks() {
        synchronized(pendingCallbacks) {
            for (next in pendingCallbacks) {
                next.onAppInfoLoaded(vestGameProcess.getGameInfo())
            }
            // Set after the loop inside the same lock, so a concurrent addCallback either was
            // already in the list or waits and then runs directly.
            ready = true
        }
    }

    /**
     * Example: if the inner folder holds a.txt and b.inner, this returns "inner/b.inner"; only the
     * first match in list order is used, and null when no name ends with .inner.
     */
    private fun findInnerGameFile(context: Context): String? {
        return context.assets.list(INNER_PATH)?.find {
            return@find it.endsWith(INNER_EXT)
        }?.let {
            return@let INNER_PATH + File.separator + it
        }
    }

    fun register(mainActivity: AppCompatActivity) {
        VestLog.debug("OverGameBase:", "register")
        val assetName = findInnerGameFile(mainActivity)
        // Both early returns still call notifyGameIdCallback, so a registered callback receives
        // the loader's gid, and the observer is not added.
        if (assetName == null) {
            VestLog.warn("Assets中未配置游戏")
            notifyGameIdCallback()
            return
        }
        val vestConfigData = VestConfigData.getConfig()
        if (vestConfigData == null) {
            VestLog.warn("大包游戏信息未配置")
            notifyGameIdCallback()
            return
        }
        // The flag is written before the dialog shows, so the dialog is not offered again even if
        // the user leaves without choosing.
        if (!isVestDialogShown()) {
            setVestDialogShown()
            showDialog(mainActivity)
        }
        mainActivity.lifecycle.addObserver(this)
    }

    private fun setVestFlag(packageName: String, bool: Boolean) {
        MMKVManager.getDefaultMMKV().putBoolean(VEST_PREFIX.plus(packageName), bool)
    }

    private fun isVestFlagSet(packageName: String): Boolean {
        return MMKVManager.getDefaultMMKV().getBoolean(VEST_PREFIX.plus(packageName), false)
    }

    private fun setVestGuideFlag() {
        MMKVManager.getDefaultMMKV().putBoolean(SHOW_VEST_GUIDE_FLAG, true)
    }

    internal fun isVestGuideFlagSet(): Boolean {
        return MMKVManager.getDefaultMMKV().getBoolean(SHOW_VEST_GUIDE_FLAG, false)
    }

    private fun setVestGameGuideShown() {
        MMKVManager.getDefaultMMKV().putBoolean(SHOW_VEST_GAME_GUIDE, true)
    }

    private fun isVestGameGuideShown(): Boolean {
        return MMKVManager.getDefaultMMKV().getBoolean(SHOW_VEST_GAME_GUIDE, false)
    }



    /**
     * Fires the game-id callback on resume only after the start button was pressed and while the
     * guide flag is unset; notifyGameIdCallback then sets that flag, so later resumes skip it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (isVestGuideFlagSet().not() && isVestGameGuideShown()) {
            notifyGameIdCallback()
        }
    }
    private fun notifyGameIdCallback() {
        setVestGuideFlag()
        gameIdCallback?.invoke(vestGameProcess.getGameInfo().gid)
        gameIdCallback = null
    }

    fun setGameIdCallback(callback: ((Long) -> Unit)?) {
        gameIdCallback = callback
    }

    private fun showDialog(activity: FragmentActivity) {
        val gameInfo = vestGameProcess.getGameInfo()
        VestAnalytics.trackDialogShow(gameInfo)
        dialog = SimpleDialogFragment.builder()
            .layout(R.layout.dialog_vest_game_play)
            .cancelable(false)
            .text(R.id.tv_title, "点击按钮即刻畅玩")
            .text(R.id.tv_gameName, gameInfo.appName)
            .image(R.id.iv_app_icon, gameInfo.iconUrl)
            .visibility(R.id.pb_vest_game_loading, View.INVISIBLE)
            .cancelOnTouchOutside(false)
            .dimEnabled(false)
            .onClick(R.id.iv_close) { cancelCallback() }
            .onClick(R.id.tv_start_game) {
                // Marked before launching so the next onResume can release the game-id callback.
                setVestGameGuideShown()
                playCallback(gameInfo)
            }
            .show(activity)
    }
}

/**
 * Keys in the default MMKV store; VEST_PREFIX is joined with a package name, so a package "a.b"
 * gives the key "VEST_a.b".
 */
const val SHOW_VEST_DIALOG_FLAG = "show_vest_dialog_flag"
const val SHOW_VEST_GAME_GUIDE = "show_vest_game_guide"
const val SHOW_VEST_GUIDE_FLAG = "show_vest_guide_flag"
const val VEST_PREFIX = "VEST_"
const val INNER_PATH = "inner"
const val INNER_EXT = ".inner"
