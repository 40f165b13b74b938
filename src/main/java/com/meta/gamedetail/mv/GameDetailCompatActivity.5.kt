package com.meta.gamedetail.mv

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.gamedetail.widget.GameDetailTitleBarLayout
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.widget.img.MetaImageView
import java.text.DecimalFormat
import shared.core.app.control.DetailEvents
import shared.core.app.control.ToggleControl
import shared.core.common.listener.ActionListener
import shared.core.community.analytics.CommunityEvents
import shared.core.kit.page.callback.PageCallback
import shared.core.util.format.CountFormatter
import shared.core.util.record.ResIdParams
import shared.core.view.hideGroup
import shared.core.view.showGroup

@Route(name = "游戏详情页-混合页面", path = "/detail/compat")
class GameDetailCompatActivity : BaseKtActivity(), PageCallback, ActionListener {

    @Autowired(desc = "游戏id-可以只传这个参数", name = "key_game_id")
    @JvmField
    var gameId: Long = 0

    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null

    @Autowired(name = "isFromMyGame")
    @JvmField
    var isFromMyGame = false

    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean? = null

    private var isLaunchingApp = false
    private var isPendingUpdate = false
    private var updateProgress = 0f
    private var updateState = 0
    private var downloadProgress = 0f
    private lateinit var pagerAdapter: GameDetailTabPagerAdapter
    private var isLoadFinished = false
    private var isInstallingUpdate = false
    private lateinit var viewModel: GameDetailCompatViewModel
    private var hasUpdate = false
    private var isHeaderMode = false
    private var isSubscribed = false
    private val tabs = arrayListOf<TabInfo>()

    private val tabBarHeight = DisplayUtil.dip2px(66F)
    private var headerHeight = DisplayUtil.dip2px(113F)
    /**
     * Evaluated once when the activity is created; a mode change later does not affect this
     * instance.
     */
    private val isStudyOrLimited = ModulesMgr.get(IStudyModule::class.java).isStudyModel() ||
            getImpl(IYouthsLimitApi::class.java).isLimitOpened()

    /**
     * Returns true only when an update file exists and its install was started, in the virtual
     * space or by the system.
     */
    fun tryInstallUpdate(info: MetaAppInfo): Boolean {
        val module = ModulesMgr.get(IDownloadModule::class.java)
        // Virtual apps, or devices without system install, get the update installed in the virtual space
        val useVirtual = info.isVirtual || !ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()
        val updateFile = module.getUpdateFile(info, useVirtual)
        if (updateFile.exists()) {
            isInstallingUpdate = true
            showUpdatingState()
            if (useVirtual) {
                installVirtual(info, updateFile)
            } else {
                ModulesMgr.get(IPlayModule::class.java)
                    .installSystemApp(updateFile, info.packageName, this, info.appVersionCode)
            }
            return true
        }
        return false
    }

    fun retryLoad() {
        Analytics.kind(DetailEvents.clickDetailButton())
            .put("clickType", 4)
            .put("packageName", info?.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()
        viewModel.loadGameDetail(info, gameId, isFromMyGame)
        // Cleared so the next load result is handled as a fresh load.
        isLoadFinished = false
        ToastUtil.showShort(getString(R.string.retry_loading))
    }

    fun onUpdateClick(info: MetaAppInfo) {
        // Set by tryInstallUpdate; further taps only show a toast while an install is underway.
        if (isInstallingUpdate) {
            showToast(getString(R.string.install_updating))
            return
        }
        Analytics.kind(DetailEvents.clickDetailButton()).put("packageName", info.packageName)
            .put("clickType", if (info.isMandatoryUpdate) 2 else 3)
            .put(ResIdParams.toParams(residBean))
            .send()
        val module = ModulesMgr.get(IDownloadModule::class.java)
        // Scales the 0–100 update percent onto the download module's progress range; for example,
        // 40% with a max of 1000 gives 400. The cast to Long drops any fraction.
        val downloadedProgress = (module.getUpdateDownloadPercent(info.packageName) * module.getMaxProgress() / 100f).toLong()
        // The permission check can end the click. The click event above has already been sent by
        // then.
        if (!ModulesMgr.get(IPlayModule::class.java)
                .checkSystemInstallDownloadPermission(info, 1, true, residBean, downloadedProgress, true)
        ) {
            return
        }
        // An already downloaded update file is installed instead of downloading again, and the
        // click ends there.
        if (tryInstallUpdate(info)) {
            return
        }
        // 1: update downloading (tap pauses), 2: paused (tap resumes), else: not started
        if (updateState != 1) {
            if (updateState != 2) {
                Analytics.kind(DetailEvents.startUpdate()).put("gPkgName", info.packageName).send()
            } else {
                Analytics.kind(DetailEvents.resumeUpdate()).put("gPkgName", info.packageName)
                    .put(ResIdParams.toParams(residBean)).send()
            }
            // Header mode swaps the update button for the header progress views with a pause icon.
            // Otherwise the bottom button enters its downloading state at the current percent.
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).gone()
                showGroup(findViewById<Group>(R.id.headerProgressGroup))
                findViewById<View>(R.id.progressHeaderStartIcon)
                    .setBackgroundResource(R.drawable.game_detail_header_pause_icon)
                showGroup(findViewById<Group>(R.id.progressGroup))
                updateProgressView(true)
                findViewById<LinearLayout>(R.id.update_container).gone()
                animateProgress(true)
            } else {
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setProgress(updateProgress)
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(1)
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(
                    String.format(getString(R.string.in_resource_update_num), PROGRESS_FORMAT.format(updateProgress))
                )
                if (viewModel.currentAppInfo().isSelectUpdate) {
                    findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
                }
            }
            // The download starts after the views are switched, so progress callbacks land on
            // visible progress views.
            module.downloadUpdate(info, 1, true, residBean, downloadedProgress)
            return
        }
        Analytics.kind(DetailEvents.pauseUpdate()).put("gPkgName", info.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()
        // State 1: the tap pauses the running update download.
        module.stop(viewModel.currentAppInfo(), false, residBean)
    }

    fun bindAppInfo(appInfo: MetaAppInfo, needBuildTabs: Boolean) {
        val downloadMgr = ModulesMgr.get(IDownloadModule::class.java)
        downloadProgress = downloadMgr.getDownloadFloat(appInfo.packageName)

        findViewById<TextView>(R.id.tv_app_name).text = appInfo.appName
        hideGroup(findViewById<Group>(R.id.placeHolderAppInfo))
        findViewById<View>(R.id.rating_icon).visible()
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setTitle(appInfo.appName)

        findViewById<MetaImageView>(R.id.iv_app_icon).loadImage(appInfo.iconUrl, R.drawable.app_icon_placeholder)

        val apkSize: Float = if (ModulesMgr.get(IDownloadModule::class.java).canUseUnpacking(appInfo)) appInfo.caFileSize.toFloat() else appInfo.apkSize.toFloat()
        // Bytes to megabytes with one decimal; for example, 52428800 shows "50.0M". The unpacked
        // size is used when the module can unpack this app.
        findViewById<TextView>(R.id.tv_apk_size).text = String.format("%.1fM", (apkSize / 1024f / 1024f))
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
        setupStartButton(findViewById<DownloadProgressButton>(R.id.btnStartNew))
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)

        var downCount = appInfo.realAppDownCount
        // Without a real count, the shown count is the name's length plus the sum of its character
        // codes. The same package always shows the same number; for example, "ab" gives 2 + 97 +
        // 98 = 197.
        if (downCount <= 0) {
            // No real count: derive a stable count from the package name
            val checkPkgName = appInfo.packageName ?: LibBuildConfig.APPLICATION_ID
            downCount = checkPkgName.length.toLong()
            val toCharArray = checkPkgName.toCharArray()
            for (c in toCharArray) {
                downCount += c.toLong()
            }
        }
        var finalNum = CountFormatter.formatCount(downCount)
        // A "+" is appended only when the formatter changed the digits, so exact counts show
        // without it.
        if (!(finalNum == downCount.toString())) {
            finalNum += "+"
        }
        findViewById<TextView>(R.id.tv_app_info).text = String.format(getString(R.string.num_download), finalNum)

        if (needBuildTabs) {
            val tabInfos = appInfo.tabs
            // Tabs are rebuilt only when the server sent tabs and the list already holds entries;
            // otherwise the current tabs and adapter stay untouched.
            if (!tabInfos.isNullOrEmpty() && tabs.isNotEmpty()) {
                tabs.clear()

                tabs.add(TabInfo(1, getString(R.string.intro), TabInfo.getBriefUrl(gameId, appInfo.cdnUrl),
                    TabInfo.getQuestionUrl(gameId, appInfo.appName ?: "")))
                // Study or youth-limit mode keeps only the intro tab plus any valid server tabs.
                if (!isStudyOrLimited) {
                    tabs.add(TabInfo(2, getString(R.string.comments), TabInfo.getCommentUrl(gameId)))
                    if (ToggleControl.isRecommendTabEnabled()) {
                        tabs.add(TabInfo(110, getString(R.string.recommend), "", "", appInfo.getGid(), appInfo.packageName ?: ""))
                    }
                }
                for (tableInfo in tabInfos) {
                    L.d("qiaofan_gamedetail tab信息", tableInfo.id, tableInfo.name, tableInfo.jumpUrl, tableInfo.isValid())
                    // Invalid server tabs are dropped, except id 10 while the community toggle is
                    // on, which is added with an empty URL and reports a show event.
                    if (tableInfo != null && tableInfo.isValid()) {
                        tabs.add(TabInfo(tableInfo.id, tableInfo.name ?: "", tableInfo.jumpUrl ?: ""))
                    } else if (tableInfo != null && tableInfo.id == 10 && ToggleControl.isCommunityTabEnabled()) {
                        L.e("ToggleControl.CONTROL_GAME_DETAIL_COMMUNITY_TAB-true")
                        tabs.add(TabInfo(tableInfo.id, tableInfo.name ?: "", ""))
                        Analytics.kind(CommunityEvents.communityTabShow())
                                .put("gameId", appInfo.getGid())
                                .put("location", 1)
                                .send()
                    }
                }
                pagerAdapter.notifyDataSetChanged()
                rebuildTabs()
            }
        }

        updateUsagePermissionView(appInfo.isVirtual)
        // Update progress and bottom buttons are refreshed only when an update is known.
        if (hasUpdate) {
            updateProgress = ModulesMgr.get(IDownloadModule::class.java).getUpdateDownloadPercent(appInfo.packageName)
            updateBottomButtons(appInfo)
        }
    }

    fun showStarting() {
        // Runs at most once per launch, and only in header mode.
        if (!isHeaderMode || isLaunchingApp) return
        isLaunchingApp = true
        updateProgressView(false)
        findViewById<TextView>(R.id.btnHeaderStartNew).visible()
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.in_start)
        findViewById<TextView>(R.id.tvStartHint).text = getString(R.string.starting)

        val progressGroup = findViewById<Group>(R.id.progressGroup)
        showGroup(progressGroup)
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()

        // With an update pending, the update container is hidden; otherwise the header progress
        // group is hidden.
        if (isPendingUpdate) {
            findViewById<LinearLayout>(R.id.update_container).gone()
        } else {
            val headerGroup = findViewById<Group>(R.id.headerProgressGroup)
            hideGroup(headerGroup)
        }
    }

    companion object {
        @JvmField
        val PROGRESS_FORMAT = DecimalFormat("##0.0")
    }
}
