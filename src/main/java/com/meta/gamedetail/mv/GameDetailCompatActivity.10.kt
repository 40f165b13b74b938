package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.core.analytics.AnalyticsPage
import app.core.banner.events.AnalyticsEventIds
import app.core.community.analytics.CommunityEvents
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import app.core.report.params.AnalyticsEventParams
import app.core.view.hide
import app.core.view.show
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.OneClickUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.ConsecutiveViewPager
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.web.ad.DownloadAdController
import com.meta.web.ad.DownloadAdUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.Random

@Route(name = "游戏详情页-混合页面", path = "/detail/compat")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    private var hasUpdate = false

    private lateinit var viewModel: GameDetailCompatViewModel

    @JvmField
    @Autowired(name = "EXTRA_RES_ID")
    internal var residBean: ResIdBean? = null

    @JvmField
    @Autowired(name = "key_app_info")
    internal var info: MetaAppInfo? = null

    private var isLaunchingApp = false
    private var adjustedProgress = 0f
    private var layoutChangeListener: LayoutChangeListener? = null

    // 1: 下载中, 2: 重试, 4: 下载失败
    private var downloadState = 0
    private var scrollOffsetRatio = 0f
    private var tabPagerAdapter: GameDetailTabPagerAdapter? = null
    private var currentTabIndex = 0
    private var isPageShown = false
    private var isFirstResume = false
    private var extraParams: Map<String, Any>? = null
    private var isHeaderMode = false
    private var progressAnimator: ValueAnimator? = null
    /**
     * 113dp converted to pixels for the current density.
     */
    private var headerHeight = DisplayUtil.dip2px(113.0f)
    /**
     * Fixed per instance, in the range [2, 5).
     */
    private val randomFactor = 2 + Random().nextFloat() * 3
    /**
     * Read once when the activity is constructed. Later changes to study or youth mode are not
     * seen by this field.
     */
    private val isRestrictedMode = ModulesMgr.get(IStudyModule::class.java).isStudyModel() ||
            getImpl(IYouthsLimitApi::class.java).isLimitOpened()
    private val viewLocation = IntArray(2)

    fun updateProgressUI(realProgress: Float) {
        // 设置实际下载进度
        val progress = 100 * realProgress.coerceAtMost(1.0f)
        if (isHeaderMode) {
            // On the first progress report in header mode, the update button is swapped for the
            // progress groups. The update container is hidden last, so later reports skip this
            // block.
            if (findViewById<LinearLayout>(R.id.update_container).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.btnHeaderUpdate).gone()
                findViewById<Group>(R.id.headerProgressGroup).show()
                findViewById<View>(R.id.progressHeaderStartIcon).setBackgroundResource(R.drawable.game_detail_header_pause_icon)
                findViewById<Group>(R.id.progressGroup).show()
                updateProgressView(true)
                findViewById<LinearLayout>(R.id.update_container).gone()
            }
            // While the animator is running, a report that is not above zero (including NaN)
            // leaves the animation in place and changes nothing. Any other report cancels and
            // drops the animator so the real value takes over.
            progressAnimator?.run {
                if (isRunning) {
                    if (!(realProgress > 0)) {
                        return
                    }
                    cancel()
                }
                progressAnimator = null
            }
            val targetProgress = toAdjustedProgress(progress)
            adjustedProgress = targetProgress
            L.d("anxin_gamedetail", "real=" + progress, "adjust=" + targetProgress)
            updateProgressView(true)
        } else {
            adjustedProgress = progress
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(1)
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame)
                .setProgressText(
                    getString(R.string.in_resource_update), adjustedProgress,
                    ""
                )
            // The old-game button is hidden while a select-update app is updating.
            // onDownloadFailed shows it again.
            if (viewModel.getCurrentAppInfo().isSelectUpdate() && findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visibility == View.VISIBLE) {
                findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
            }
        }

    }

    fun goToCommunity() {
        // Rapid repeated clicks are dropped before any event is sent.
        if (OneClickUtil.isViolenceClick()) {
            return
        }
        Analytics.kind(CommunityEvents.communityEntry())
            .put("gameId", info?.gid)
            .put("location", 1)
            .send()

        val appInfo = viewModel.getCurrentAppInfo()
        ModulesMgr.get(ICommunityModule::class.java)
            .gotoGameCircle(this, appInfo.gid, null)

        // 延迟同步tab
        launch {
            delay(500)
            // 确保ViewPager和TabLayout保持同步
            findViewById<ConsecutiveViewPager>(R.id.viewPager).setCurrentItem(currentTabIndex)
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(currentTabIndex)?.select()
        }
    }

    fun onDownloadFailed(isUpdate: Boolean, errorCode: Long) {
        downloadState = 4
        pauseAnimator()
        if (isUpdate) {
            val message = getString(R.string.update_fail_retry_code)
            // errorCode fills the placeholder in the string resource.
            val format = String.format(message, errorCode)
            showToast(format)
            updateUpdateButton(false)
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
                findViewById<LinearLayout>(R.id.update_container).visible()
                findViewById<Group>(R.id.headerProgressGroup).hide()
                findViewById<Group>(R.id.progressGroup).hide()
            } else {
                if (viewModel.getCurrentAppInfo().isSelectUpdate()) {
                    findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visible()
                }
            }
        } else {
            val message = getString(R.string.download_fail_retry_code)
            val format = String.format(message, errorCode)
            showToast(format)
            resetProgressState()
        }
    }
    private var downloadAdController: DownloadAdController? = null
    fun onClickBtnStart(isAbove: Boolean) {
        // Repeated clicks are ignored while a launch is in progress.
        if (isLaunchingApp) {
            L.d("anxin_gamedetail", "isLaunchingApp")
            return
        }
        if (isFirstResume) {
            L.d("anxin_gamedetail", "launchAppSuccess")
            return
        }
        val appInfo = viewModel.getCurrentAppInfo()
        val playModule = ModulesMgr.get(IPlayModule::class.java)
        // If the install check throws, the app counts as not installed.
        val installed = runCatching { playModule.isInstall(appInfo.packageName, appInfo.isVirtual()) }.getOrDefault(false)
        //按钮上报
        Analytics.kind(AnalyticsPage.AnalyticsEvent.layoutOpen())
            .put("clickType", if (installed) 0 else 1) //0打开1安装
            .put("packageName", appInfo.packageName)
            .put("location", if (isAbove) "above" else "below")
            .put(AnalyticsEventParams.build(residBean))
            .send()
        // When the app is not installed and a direct system install is allowed, this click never
        // starts a download. It only shows the starting state if the install file already exists.
        if (!installed && playModule.checkCanDirectInstallSystem(
                appInfo,
                residBean,
                false
            )
        ) {
            if (playModule.getSystemInstallAppFile(appInfo.packageName).exists()) {
                showStarting()
            }
            return
        }
        if (!TextUtils.isEmpty(appInfo.packageName) && installed) {
            Analytics.kind(AnalyticsPage.AnalyticsEvent.installed())
                .put("gPkgName", appInfo.packageName)
                .send()
            reportDownload(isStart = true, gid = appInfo.gid)
            launchGame()
            return
        }
        val module = ModulesMgr.get(IDownloadModule::class.java)
        val apkUrl = module.getApkUrl(appInfo)
        // Without an APK URL the click does nothing further and sends no download event.
        if (apkUrl.isEmpty()) {
            return
        }
        // When the update path handles the click, no download is started here.
        if (tryInstallUpdate(appInfo)) return
        extraParams?.run {
            if (this.isNotEmpty()) {
                Analytics.kind(AnalyticsEventIds.bannerShow())
                    .put(extraParams)
                    .put("btnState", "download")
                    .send()
            }
        }
        // State 1 pauses and returns before any view change or restart, so the state stays 1 here.
        // State 2 and every other state fall through and start the download.
        when (downloadState) {
            1 -> {
                // 正在下载，点击即暂停
                Analytics.kind(AnalyticsPage.AnalyticsEvent.stop())
                    .put("gPkgName", appInfo.packageName)
                    .put(AnalyticsEventParams.build(residBean))
                    .send()
                module.stop(appInfo, false, residBean)
                L.d("anxin_download", "stop", appInfo.name)
                return
            }
            2 -> {
                Analytics.kind(AnalyticsPage.AnalyticsEvent.retry())
                    .put("gPkgName", appInfo.packageName)
                    .put(AnalyticsEventParams.build(residBean))
                    .send()
            }
            else -> {
                Analytics.kind(AnalyticsPage.AnalyticsEvent.download())
                    .put("gPkgName", appInfo.packageName)
                    .send()
                reportDownload(isStart = false, gid = appInfo.gid)
            }
        }
        // The controller is created at most once per activity, and only when download ads are
        // enabled.
        launch {
            var isEnableDownloadAd = DownloadAdUtil.isEnableDownloadAd()
            if (isEnableDownloadAd && downloadAdController == null) {
                downloadAdController =
                    DownloadAdController(this@GameDetailCompatActivity, appInfo, residBean)
            }
        }

        findViewById<TextView>(R.id.btnHeaderStartNew).gone()
        findViewById<Group>(R.id.headerProgressGroup).show()
        findViewById<View>(R.id.progressHeaderStartIcon).setBackgroundResource(R.drawable.game_detail_header_pause_icon)
        findViewById<Group>(R.id.progressGroup).show()
        updateProgressView(false)
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
        animateProgress(false)

        // Scales the stored progress to the module's range and truncates it to Long. A value of 40
        // with a maximum of 1000 gives 400.
        val downProgress = module.getDownloadFloat(appInfo.packageName) * module.getMaxProgress() / 100
        module.start(appInfo, 1, true, residBean, downProgress.toLong())

        // Set after start() so the next click takes the pause branch.
        downloadState = 1
        L.d("anxin_download", "start", appInfo.name)
    }

    interface LayoutChangeListener {
        fun onBoundsChanged(v: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    companion object {
        /**
         * Always one decimal place with at least one integer digit: 5 gives "5.0" and 12.34 gives
         * "12.3".
         */
        @JvmField
        val decimalFormat = DecimalFormat("##0.0")
    }
}
