package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.widget.PopupWindowCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.getDp
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.OneClickUtil
import com.meta.common.utils.ToastUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.helper.ShareHelper
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.gamedetail.widget.GameDetailTitleBarLayout
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.share.bean.ShareAnalyticsBean
import com.meta.share.utils.ShareParamsRequest
import core.client.MetaCore
import java.io.File
import java.util.Random
import kotlin.jvm.JvmField
import app.analytics.ShareEvents
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import app.share.ShareAnalytics
import app.common.view.show
import app.common.analytics.events.DetailAnalytics
import app.common.stats.detail.AnalyticsEvent
import app.common.record.params.TrackingParams

/**
 * 游戏详情页-混合页面
 */
@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean? = null

    private lateinit var viewModel: GameDetailCompatViewModel

    private lateinit var tabPagerAdapter: GameDetailTabPagerAdapter

    private var popupWindow: PopupWindow? = null

    private var installUpdate = false
    private var progress = 0.0f
    private var adjustedProgress = 0.0f
    private var downloadState = 0
    private var isLaunchingApp = false
    private var isHeaderMode = false
    private var isFirstLoad = false  // 是否已上报详情页状态
    private var progressAnimator:ValueAnimator? = null
    /**
     * Message 1 dismisses the share popup. All messages are consumed.
     */
    private val dismissHandler = Handler(Looper.getMainLooper(), object:Handler.Callback{
        public override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1 -> popupWindow?.dismiss()
            }
            return true
        }

    })

    private var headerHeight = DisplayUtil.dip2px(113.0f)

    private var defaultTitle = GameDetailCompatViewModel.getDefaultTitle()

    /**
     * Falls in the range [2, 5). It is fixed for the life of this activity and is the end value of
     * the fake progress animation.
     */
    private val randomDelay = 2 + Random().nextFloat() * 3

    /**
     * Takes a fraction and stores a percentage: 0.5 becomes 50, and anything above 1.0 is clamped
     * to 100 before adjustProgress runs.
     */
    private fun onProgressChanged(realProgress: Float) {
        var fl = realProgress
        fl = Math.min(1.0f, fl)
        val newProgress = fl * 100.0f
        progressAnimator?.let {
            if(it.isRunning) {
                // While the fake startup animation is running, only a positive real value replaces
                // it. A zero or negative value returns here, so the animation keeps control of the
                // bar.
                if(realProgress > 0) it.cancel() else return
            }
        }
        progressAnimator =null
        progress = adjustProgress(newProgress)
        L.d(TAG, "real=$newProgress","adjust=${progress}" )

        updateProgressView(false)

        // Above 99% the game counts as started. Below that, header mode leaves the launching state
        // and shows the progress group again.
        if (progress > 99) {
            showStarting()
        } else if (isHeaderMode && isLaunchingApp) {
            isLaunchingApp = false
            findViewById<TextView>(R.id.btnHeaderStartNew).gone()
            findViewById<TextView>(R.id.btnHeaderStartNew).setText(getString(R.string.start))
            findViewById<TextView>(R.id.tvStartHint).setText(defaultTitle)
            findViewById<Group>(R.id.progressGroup).show()
            findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
            findViewById<Group>(R.id.headerProgressGroup).show()
        }
    }

    /**
     * Maps progress onto the game_load_hint array. With 4 hints the step is 25, so 60% gives
     * ceil(2.4) = 3 and shows hints[3]. 100% gives 4, which equals the length and falls back to
     * the last hint. With one hint or none, no text is set.
     */
    private fun setLoadingProgress(n: Float) {
        findViewById<DownloadProgressButton>(R.id.btn_start).setState(1)
        progress = Math.min(1.0f, n) * 100.0f
        val hints: Array<out String> = resources.getStringArray(R.array.game_load_hint)
        val length = hints.size
        if (length > 1) {
            val step = 100 / length
            var hintIndex = Math.abs(Math.ceil((progress / step).toDouble()).toInt())
            if (hintIndex > length) {
                hintIndex = length
            }
            if (hintIndex == length) {
                findViewById<DownloadProgressButton>(R.id.btn_start).setProgressText(hints[hintIndex - 1], progress)
            } else {
                findViewById<DownloadProgressButton>(R.id.btn_start).setProgressText(hints[hintIndex], progress)
            }
        }
    }

    private fun installVirtualApp(info: MetaAppInfo, file: File?) {
        L.d(TAG, "installVirtualApp", info.updateImplementation)
        val downloadModule = ModulesMgr.get(IDownloadModule::class.java)
        runCatching {
            // Uninstalls or deletes the old package before installing from the file. A throw from
            // either call reports the update as failed.
            MetaCore.get().uninstallOrDelete(info.packageName, info.isDeleteReInstallUpdate)
            downloadModule.installVirtualFromFile(info, file, InstallVirtualCallback(this,info, downloadModule, file))
        }.onFailure{e->
            e.printStackTrace()
            onUpdateInstallFailed()
        }
    }

    private fun reportStatus(info: MetaAppInfo, status: Int) {
        // Only the first call sends the status event. isFirstLoad stays true afterwards, so later
        // states are not reported.
        if (!isFirstLoad) {
            isFirstLoad = true
            Analytics.kind(AnalyticsEvent.gameDetailStatus())
                    .put("gameId", info.gid)
                    .put("pkgName", info.packageName)
                    .put("status", status).send()
        }
    }

    private fun checkInstallState(info: MetaAppInfo) {
        // While an update is installing, a start click only shows a toast and sends no click
        // event.
        if (installUpdate) {
            showToast(getString(R.string.install_updating))
            return
        }
        Analytics.kind(DetailAnalytics.clickStart())
                .put("packageName", info.packageName)
                .put("clickType", 0)
                .put(TrackingParams.build(residBean))
                .send()

        // If the install check throws, the game is treated as not installed.
        val installed = runCatching {
            val iPlayModule = ModulesMgr.get(IPlayModule::class.java)
            iPlayModule.isInstall(info.packageName, info.isVirtual)
        }.getOrNull()?:false

        if (TextUtils.isEmpty(info.packageName) || !installed) {
            showToast(getString(R.string.game_load_fail_retry))
        } else {
            Analytics.kind(DetailAnalytics.installedSuccess()).put("gPkgName", info.packageName).send()
            if (isHeaderMode) findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            launchGame()
        }
    }

    private fun hideKeyboard() {
        // Exceptions while hiding the keyboard are swallowed. With no focused view, nothing is
        // hidden.
        runCatching {
            val currentFocus = window.currentFocus
            (currentFocus?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    private fun updateButtons(updatePrivateOnly: Boolean) {
        // Every path through this method sets downloadState to 3.
        downloadState = 3
        val info = viewModel.appInfo()

        if (updatePrivateOnly) {
            // 安装更新
            if (!isHeaderMode && info.isSelectUpdate) {
                findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visible()
            }
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(0)
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(getString(R.string.install_updates))
            tryInstallUpdate(info)
        } else {
            // 启动游戏
            val iPlayModule = ModulesMgr.get(IPlayModule::class.java)
            if (iPlayModule.isInstall(info.packageName, info.isVirtual)) {
                if (!isHeaderMode) {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
                    applyStartState(findViewById<DownloadProgressButton>(R.id.btn_start))
                }
                launchGame()
            } else {
                val packageName = info.packageName
                val installFile = iPlayModule.getSystemInstallAppFile(packageName)
                // In header mode, an existing system install file counts as starting. The start
                // button is not reset.
                if (installFile.exists() && isHeaderMode) {
                    showStarting()
                } else {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
                    applyStartState(findViewById<DownloadProgressButton>(R.id.btn_start))
                }
            }
        }

        Analytics.kind(DetailAnalytics.stateChange())
                .put("gPkgName", info.packageName)
                .send()
    }

    private fun showToast(text: String) {
        ToastUtil.showShort(text)
    }

    private fun showToastResId(@StringRes resId: Int) {
        ToastUtil.showShort(resId)
    }

    private fun showShareMenu(fromTitleBar: Boolean) {
        // Title bar clicks always show the menu. Other callers need ShareHelper to report the
        // package as shareable.
        if (!fromTitleBar) {
            if (!ShareHelper.isShareable(viewModel.appInfo().packageName)) {
                return
            }
        }
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).shareView?.let {
            // popupWindow must already be created. If the title bar has no shareView, nothing is
            // shown or recorded.
            PopupWindowCompat.showAsDropDown(popupWindow!!, it, 0, getDp(-10), Gravity.END)
            val shareRelation = ShareParamsRequest.getShareRelation(301)
            ShareHelper.recordShow(viewModel.appInfo().packageName)
            val bean = ShareAnalyticsBean(
                    ShareEvents.getGameSharePopupShow(),
                    301,
                    shareRelation,
                    null,
                    viewModel.appInfo().gid.toString(),
                    1003,
                    null,
                    viewModel.appInfo().gid.toString(),
                    null,
                    fromTitleBar
            )
            ShareAnalytics.sendShareEvent(bean)
            // Message 1 dismisses the popup, so the menu closes by itself after 5 seconds.
            dismissHandler.sendEmptyMessageDelayed(1, 5000L)
        }

    }

    private fun onShareClick(showPos: String) {
        // Rapid repeated taps are ignored.
        if (OneClickUtil.isViolenceClick()) {
            return
        }
        val appInfo = viewModel.appInfo()
        ShareParamsRequest.preShare(this, 301,appInfo,1001)
        val shareRelation = ShareParamsRequest.getShareRelation(301)

        Analytics.kind(ShareEvents.getShareOpen())
                .put("locationId", 301)
                .put("relationship", shareRelation)
                .put("relationshipExtra", appInfo.gid)
                .put("pos", 1001)
                .put("posExtra", appInfo.gid)
                .put("showPos", showPos)
                .send()
    }

    /**
     * Fakes startup progress only when the value rounds to 0 and no animator exists. It then
     * animates from 0 to randomDelay over 2 s with acceleration. Otherwise it only resumes a
     * paused animator.
     */
    private fun animateProgress(fromAdjusted: Boolean = false) {
        var current = if (fromAdjusted) adjustedProgress else progress
        if (Math.rint((current * 100).toDouble()).toInt() <= 0 && progressAnimator == null) {
            val animator = ValueAnimator.ofFloat(0f, randomDelay)
            animator.setDuration(2000)
            animator.setInterpolator(AccelerateInterpolator())
            animator.addUpdateListener { animation ->
                current = if (fromAdjusted) {
                    adjustedProgress = animation.animatedValue as Float
                    adjustedProgress
                } else {
                    progress = animation.animatedValue as Float
                    progress
                }
                updateProgressView(fromAdjusted)
            }
            progressAnimator = animator
            progressAnimator?.start()
        } else {
            progressAnimator?.let {
                if(it.isPaused) {
                    progressAnimator?.resume()
                }
            }

        }
    }

    private fun updateProgress2(realProgress: Float) {
        if (isHeaderMode) {
            // A visible btnStartNew means header mode has not yet switched to the progress layout.
            // This swap happens once, before the first progress update.
            if (findViewById<DownloadProgressButton>(R.id.btnStartNew).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.btnHeaderStartNew).gone()
                findViewById<Group>(R.id.headerProgressGroup).show()
                findViewById<View>(R.id.progressHeaderStartIcon).setBackgroundResource(R.drawable.game_detail_header_pause_icon)     // 暂停图标
                findViewById<Group>(R.id.progressGroup).show()
                updateProgressView(false)
                findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
            }
            onProgressChanged(realProgress)
        } else {
            setLoadingProgress(realProgress)
        }
    }

    companion object {
        private const val TAG = "jdoe_gamedetail"
    }
}
