package com.meta.gamedetail.mv

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.share.utils.ShareParamsRequest
import com.meta.web.ad.DownloadAdController
import com.meta.web.ad.DownloadAdUtil
import app.analytics.ShareEvents
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import app.core.detail.common.FeatureFlags
import app.core.detail.common.DetailEvents
import app.core.detail.view.tab.GameDetailTabView
import app.core.analytics.events.ids.DownloadEvents
import app.core.record.helper.ResIdAnalytics
import app.core.ui.ViewExtensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.Random
import kotlin.jvm.JvmField

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    @JvmField
    @Autowired(name = "EXTRA_RES_ID")
    var residBean: ResIdBean? = null

    var isHeaderMode: Boolean = false
    var isLaunchingApp = false

    var isPendingUpdate = false

    var layoutListener: LayoutChangeListener? = null
    var extraParams: Map<String, Any>? = null
    lateinit var viewModel: GameDetailCompatViewModel
    var tabPagerAdapter: GameDetailTabPagerAdapter? = null
    val tabs = arrayListOf<TabInfo>()

    fun createTab(info: TabInfo, isFree: Boolean): TabLayout.Tab {
        val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val tabView = GameDetailTabView(this)

        // An empty commentTabTitle falls back to the tab's own title.
        if (info.isCommentTab && commentTabTitle.isNotEmpty()) {
            tabView.setTabTitle(commentTabTitle)
        } else {
            tabView.setTabTitle(info.title)
        }

        tabView.setSelect(isFree)
        tab.customView = tabView
        return tab
    }

    // 判断该位置的 tab 是否为评论 tab（开关开启且 tab id 为 10）
    fun isCommentTab(position: Int): Boolean {
        val enabled = FeatureFlags.isCommentTabEnabled()
        // Throws if position is outside tabs, even when the flag is off.
        val tabId = tabs[position].id
        return enabled && tabId == 10
    }

    // 启动结束后恢复底部按钮状态
    fun onGameLaunched() {
        // Acts only after a launch started from header mode. The flag is cleared first so a second
        // call does nothing.
        if (isHeaderMode && isLaunchingApp) {
            isLaunchingApp = false
            // A pending update brings back the update button and hint instead of the start state.
            if (isPendingUpdate) {
                updateProgressView(true)
                findViewById<TextView>(R.id.btnHeaderStartNew).gone()
                findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
                ViewExtensions.hide(findViewById<Group>(R.id.progressGroup))
                findViewById<LinearLayout>(R.id.update_container).visible()
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
                findViewById<TextView>(R.id.tvStartHint).text = defaultTitle
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).state = 0
            } else {
                resetProgressState()
            }
        }
    }

    override fun getActName(): String {
        return "Activity:游戏详情页新"
    }

    interface LayoutChangeListener {
        fun onBoundsChanged(view: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    var cdnError = false
    var isDataReady = false
    var defaultTitle = GameDetailCompatViewModel.getDefaultHint()

    // 是否学习模式/青少年模式
    val isStudyOrLimited =
        ModulesMgr.get(IStudyModule::class.java).isStudyModel() || getImpl(IYouthsLimitApi::class.java).isLimitOpened()

    val bottomLocation = IntArray(2)

    // 评论Tab文案
    var commentTabTitle: CharSequence = ""

    var downloadAdController: DownloadAdController? = null

    var downloadState = 0
    var progress = 0f

    /**
     * 随机延迟进度（2-5之间）
     */
    val randomDelay: Float = 2f + Random().nextFloat() * 3f

    fun updateProgressByState(isNewGame: Boolean, progress: Float) {
        // Any progress update marks the state as 1, whichever path draws it.
        downloadState = 1
        if (isNewGame) {
            updateProgress(progress)
        } else {
            updateProgress2(progress)
        }
    }

    // 将实际下载进度映射为显示进度
    fun calcAdjustedProgress(progress: Float): Float {
        // Stretches real progress so the early part moves fast. With randomDelay = 2: 0 gives 2,
        // 15 gives 2 + 15 * 48 / 30 = 26, 30 gives 50, 50 gives 70, 99 gives 99, and anything
        // above 99 gives 100. Each piece starts where the previous one ends, so the shown value
        // never jumps backwards as progress rises.
        val adjustedProgress = when {
            progress <= 0 -> randomDelay
            progress <= 30 -> randomDelay + progress * (50 - randomDelay) / 30
            progress <= 50 -> progress + 20
            progress <= 99 -> 70 + (progress - 50) * 29 / 49
            else -> 100f
        }
        return adjustedProgress
    }

    fun setStartButtonText(startButton: DownloadProgressButton) {
        startButton.setCurrentText(
            if (isStudyOrLimited && !getImpl(IYouthsLimitApi::class.java).isLimitOpened()) {
                resources.getText(R.string.game_detail_start_study_app_tips)
            } else {
                resources.getText(R.string.game_detail_start_game_tips)
            }
        )
    }

    fun onStartClick() {
        val infoBean = viewModel.getAppInfo()

        // If the install check throws, the game counts as not installed. It then takes the
        // download path, and clickType is reported as 1.
        val installed = try {
            ModulesMgr.get(IPlayModule::class.java).isInstall(infoBean.packageName, infoBean.isVirtual)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
        Analytics.kind(DetailEvents.clickStartEvent())
            .put("clickType", if (installed) 0 else 1) //0启动1其他
            .put("packageName", infoBean.packageName)
            .put(ResIdAnalytics.toAnalyticsMap(residBean))
            .send()

        // True means another module handled the click, so nothing else here runs.
        if (ModulesMgr.get(IPlayModule::class.java).checkCanDirectInstallSystem(infoBean, residBean, false)) return

        //判断游戏是否已经安装
        if (!TextUtils.isEmpty(infoBean.packageName) && installed) {

            Analytics.kind(DetailEvents.clickLaunchGameEvent())
                .put("gPkgName", infoBean.packageName)
                .send()

            launchGame()
            return
        }

        // With no APK URL there is nothing to download. The click event above has already been
        // sent.
        if (getImpl(IDownloadModule::class.java).getApkUrl(infoBean).isEmpty()) return

        if (tryInstallUpdate(infoBean)) return

        extraParams?.takeIf { it.isNotEmpty() }?.let {
            Analytics.kind(DownloadEvents.bottomButtonClickEvent())
                .put(it)
                .put("btnState","download")
                .send()
        }
        when(findViewById<DownloadProgressButton>(R.id.btn_start).state){
            1 -> {
                Analytics.kind(DetailEvents.clickPauseEvent())
                    .put("gPkgName", infoBean.packageName)
                    .put(ResIdAnalytics.toAnalyticsMap(residBean))
                    .send()
                // At 95% or more a pause is only logged. The state stays 1 and the download keeps
                // running.
                if (progress >= 95f) {
                    Analytics.kind(DetailEvents.clickPauseNearlyDoneEvent())
                        .put("gPkgName", infoBean.packageName)
                        .send()
                } else {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(getString(R.string.continue_load_res))
                    ModulesMgr.get(IDownloadModule::class.java).stop(viewModel.getAppInfo(), false, residBean)
                    findViewById<DownloadProgressButton>(R.id.btn_start).state = 2
                }
                // Pausing must not fall through to the start-download coroutine below.
                return
            }

            0, 2 -> {
                // These checks read the old state, so they must run before the state is set to 1.
                if (findViewById<DownloadProgressButton>(R.id.btn_start).state == 0) {
                    Analytics.kind(DetailEvents.clickStartDownloadEvent())
                        .put("gPkgName", infoBean.packageName)
                        .send()
                } else if (findViewById<DownloadProgressButton>(R.id.btn_start).state == 2) {
                    Analytics.kind(DetailEvents.clickResumeDownloadEvent())
                        .put("gPkgName", infoBean.packageName)
                        .put(ResIdAnalytics.toAnalyticsMap(residBean))
                        .send()
                }
                findViewById<DownloadProgressButton>(R.id.btn_start).state = 1
                findViewById<DownloadProgressButton>(R.id.btn_start).setProgress(progress)
                findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(
                    getString(R.string.loading_res_click_pause).format(decimalFormat.format(progress))
                )
            }

            else -> { /* 不处理 */ }
        }

        // 从已下载的进度继续下载
        launch(Dispatchers.IO) {
            ModulesMgr.get(IDownloadModule::class.java).apply {
                // Turns the stored percent into the getMaxProgress() scale, e.g. 40% with a max of
                // 1000 gives 400, so the download resumes from there rather than from zero.
                val nowPro = (getDownloadFloat(infoBean.packageName) * getMaxProgress() / 100f).toLong()
                start(infoBean, 1, true, residBean, nowPro)
            }
        }

        launch {
            val adEnable = DownloadAdUtil.isEnableDownloadAd()
            // The null check keeps at most one ad controller per activity, even after repeated
            // clicks.
            if (adEnable && downloadAdController == null) {
                downloadAdController = DownloadAdController(this@GameDetailCompatActivity, infoBean, residBean)
            }
        }
    }

    /**
     * 上传分享位置信息
     */
    fun reportSharePosition(isStart: Boolean, time: Long) {
        // 0 means the page was not opened from a share, so nothing is reported.
        if (loactionId > 0) {
            val relationship = ShareParamsRequest.getShareRelation(loactionId)
            Analytics.kind(if (isStart) ShareEvents.getShareLaunchGame() else ShareEvents.getShareDownloadGame())
                .put("locationId", loactionId)
                .put("relationship", relationship)
                .put("relationshipExtra", time)
                .put("pos", 3001)
                .put("posExtra", time)
                .send()
        }
    }

    companion object {
        /**
         * Keeps one decimal place, e.g. 45.678 becomes "45.7" and 0 becomes "0.0".
         */
        @JvmField
        val decimalFormat = DecimalFormat("##0.0")
    }

    @JvmField
    @Autowired(name = "sharePos")
    var loactionId: Int = 0
}
