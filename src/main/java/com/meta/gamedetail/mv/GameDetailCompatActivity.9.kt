package com.meta.gamedetail.mv

import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GameCollectionAndVideo
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.helper.GameDetailPlayerHelper
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.web.ad.DownloadAdController
import java.text.DecimalFormat
import kotlin.math.round
import kotlinx.android.synthetic.main.activity_game_detail_compat.*
import app.popup.PopupCallback
import app.download.tab.TabSwitcher
import app.core.view.ViewExtensions
import app.core.config.video.FeatureFlags
import app.core.stats.event.kind.AnalyticsEventIds
import app.core.track.params.TrackParamsHelper
import app.core.ui.tracker.ActivityTracker

/**
 * 游戏详情页-混合页面
 */
@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(),TabSwitcher, PopupCallback {

    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null

    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean? = null

    /**
     * Stays 0 when the route does not pass a game id.
     */
    @Autowired(name = "key_game_id", desc = "游戏id-可以只传这个参数")
    @JvmField
    var gameId: Long = 0

    var isClickStart = false

    var adjustedProgress = 0f

    var tabPagerAdapter: GameDetailTabPagerAdapter? = null

    var progress = 0f

    var cdnError = false

    var downloadState = 0

    lateinit var viewModel: GameDetailCompatViewModel

    var isFirstResume = false

    var extraParams: Map<String, Any>? = null

    var isHeaderMode = false

    var downloadAdController: DownloadAdController? = null

    val tabs = arrayListOf<TabInfo>()

    var pendingAction: Function0<Unit>? = null

    var headerHeight = DisplayUtil.dip2px(113f)

    val tabBarHeight = DisplayUtil.dip2px(66f)

    var collectionAndVideo = GameCollectionAndVideo()

    fun startPlayVideo() {
        val appInfo = info
        var hasVideo = false
        if (appInfo != null) {
            // A video plays only with a non-empty URL and the feature flag on; the screen stays on
            // only in that case.
            if (!TextUtils.isEmpty(appInfo.getVideoUrl()) && FeatureFlags.isVideoEnabled()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                hasVideo = true
                fl_detail_video.visible()
                GameDetailPlayerHelper.setOnVideoSizeChanged { width, height ->
                    headerHeight = tabBarHeight + height
                    iv_cover_image.layoutParams.also { lp ->
                        lp.width = width
                        lp.height = height
                    }
                    titleBar.setBackgroundResource(R.color.transparent)
                    titleBar.setTransparentMode(true)
                    updateScrollHeader()
                }
                GameDetailPlayerHelper.setOnFirstFrameListener {
                    iv_cover_image.gone()
                }
                GameDetailPlayerHelper.setGameId(gameId)
                GameDetailPlayerHelper.attach(this@GameDetailCompatActivity, fl_detail_video)
                GameDetailPlayerHelper.play(appInfo.getVideoUrl(), appInfo.getIsHorVideo())
            } else {
                fl_detail_video.gone()
                hasVideo = false
            }
            layoutVideoPlayer()
        }
        // With no info, hasVideo stays false and layoutVideoPlayer is not called.
        collectionAndVideo.hasVideo = hasVideo
        // The count goes up by one on every call, even when info is null, and the same object is
        // posted again.
        val count = collectionAndVideo.count
        collectionAndVideo.count = count + 1
        viewModel.collectionAndVideoData().value = collectionAndVideo
    }

    /**
     * 启动游戏
     */
    fun launchApp() {

        isClickStart = true

        // Blocks a second launch while one is in progress: the flag is set just before launching
        // and cleared only by the launch callback. isClickStart is still set when the call returns
        // early.
        if (isFirstResume) {
            return
        }

        extraParams?.let {
            if (it.isNotEmpty()) {
                TrackParamsHelper.appendCommonParams(it)
                Analytics.kind(AnalyticsEventIds.startGameEvent()).put(it).put("btnState", "play").send()
            }
        }

        val appInfo = viewModel.currentAppInfo()
        // Launching is skipped if the activity is finishing or destroyed, so isFirstResume stays
        // false and a later tap can try again.
        if (!isFinishing && !isDestroyed) {
            isFirstResume = true
            if (isHeaderMode) {
                showStarting()
            }

            ModulesMgr.get(IPlayModule::class.java)
                .launchApp(
                    this, appInfo.packageName, residBean,
                    appInfo.isVirtual()
                ) { isFirstResume = false }
            ModulesMgr.get(IDownloadModule::class.java).launchCheckDBExist(appInfo)
        }
    }

    fun layoutVideoPlayer() {
        val screenWidth = DisplayUtil.getScreenWidth(LibApp.context)
        // 16:9 视频比例
        val videoHeight = screenWidth * 9 / 16
        fl_detail_video.layoutParams.also {
            it.width = screenWidth
            it.height = videoHeight
        }
        iv_cover_image.setUrl(info?.getVideoImageUrl())
        if (fl_detail_video.visibility == View.VISIBLE) {
            // The header covers the video plus the tab bar, e.g. 607 plus tabBarHeight.
            headerHeight = videoHeight + tabBarHeight
            titleBar.setBackgroundResource(R.color.transparent)
            titleBar.setTransparentMode(true)
            updateScrollHeader()
        } else if (fl_detail_video.visibility == View.GONE) {
            // Without video the header falls back to the same 113 dp as the initial value.
            headerHeight = DisplayUtil.dip2px(113f)
            titleBar.setBackgroundResource(R.color.white)
        }
    }

    fun onScrolled(y: Int) {
        if (fl_detail_video.visibility == View.VISIBLE) {
            // Once scrolled past the whole header the title bar turns opaque and playback pauses.
            if (y >= headerHeight) {
                titleBar.setTitleAlpha(1.0f)
                ActivityTracker.onHeaderCollapsed(this)
                titleBar.setTransparentMode(false)
                titleBar.setBackgroundResource(R.color.white)
                GameDetailPlayerHelper.pause()
            } else if (y <= 0) {
                titleBar.setTransparentMode(true)
                titleBar.setBackgroundResource(R.color.transparent)
            } else {
                titleBar.setTitleAlpha(0f)
                ActivityTracker.onHeaderExpanded(this)
                titleBar.setBackgroundResource(R.color.transparent)
                titleBar.setTransparentMode(true)
            }

            // Runs after the first block, so for any y up to tabBarHeight (including y <= 0) these
            // settings win and the view is scrolled back to tabBarHeight.
            if (y <= tabBarHeight) {
                scrollView.scrollTo(0, tabBarHeight)
                titleBar.setTitleAlpha(0f)
                titleBar.setTransparentMode(true)
                ActivityTracker.onHeaderExpanded(this)
                titleBar.setBackgroundResource(R.color.transparent)
                titleBar.alpha = 1.0f
            }
        } else if (fl_detail_video.visibility == View.GONE) {
            val alpha = if (y >= headerHeight) {
                1.0f
            } else if (y > 0) {
                // The title fades in with scroll, e.g. headerHeight 339 px and y 170 give an alpha
                // of about 0.5.
                y.toFloat() / headerHeight.toFloat()
            } else {
                0f
            }
            titleBar.setTitleAlpha(alpha)
        }
    }

    /**
     * 更新进度
     */
    fun updateProgressView(isUpdate: Boolean) {
        val realProgress = if (isUpdate) adjustedProgress else progress
        // Scales the fraction to a whole percent, e.g. 0.456 gives 46.
        val progressInt = round(100 * realProgress).toInt()
        progressHeaderStart.setProgress(progressInt)
        progressStart.progress = progressInt
        tvProgress.text = "${decimalFormat.format(realProgress)}%"
        if (isUpdate) {
            btnUpdateGame.setProgress(realProgress)
            btnUpdateGame.setState(1)
        } else {
            btnStartNew.setProgress(realProgress)
            btnStartNew.setState(1)
        }
    }

    fun pauseDownloading(isUpdate: Boolean) {

        // State 2 means paused, so repeated calls show no second toast and change no buttons.
        if (downloadState == 2) {
            return
        }
        downloadState = 2

        pauseAnimator()
        if (isUpdate) {
            showToast(getString(R.string.pause_update))
            btnUpdateGame.setCurrentText(getString(R.string.continue_load))
            btnUpdateGame.setState(2)
            if (isHeaderMode) {
                update_container.visible()
                ViewExtensions.showGroup(progressGroup)
                progressHeaderStartIcon.setBackgroundResource(R.drawable.game_detail_header_start_icon)
            } else if (viewModel.currentAppInfo().isSelectUpdate()) {
                btnStartOldGame.visible()
            }
        } else {
            showToast(getString(R.string.pause_download))
            refreshStartButton()
        }
    }

    /**
     * 恢复任务
     */
    fun setResumeTask(ignoreCount: Boolean) {
        // Only stores the action; nothing runs until pendingAction is invoked, and a later call
        // replaces an earlier one.
        pendingAction = {
            showShareMenu(ignoreCount)
        }
    }

    fun refreshStartButton() {
        if (isHeaderMode) {
            ViewExtensions.showGroup(progressGroup)
            progressHeaderStartIcon.setBackgroundResource(R.drawable.game_detail_header_start_icon)
            btnStartNew.visible()
            btnStartNew.setCurrentText(getString(R.string.continue_load))
            btnStartNew.setState(2)
        } else {
            btn_start.setState(2)
        }
    }


    interface LayoutChangeListener {
        fun onBoundsChanged(v: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    companion object {
        /**
         * Always one fraction digit and at least one integer digit, e.g. 5 gives "5.0".
         */
        @JvmField
        val decimalFormat = DecimalFormat("##0.0")
    }
}
