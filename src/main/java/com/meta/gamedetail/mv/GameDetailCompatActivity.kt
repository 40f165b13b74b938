/*
 * Runs a game detail screen: it shows the game's name, icon, size, download count and rating, a
 * pager of tabs, an optional video header, share and collect actions, and a button area that
 * downloads, updates, installs or launches the game. isHeaderMode is read once in onCreate and
 * chooses between two button layouts, the header layout (btnStartNew, btnHeaderStartNew, progress
 * groups) and the classic btn_start layout. Routed extras are injected first, then the view model
 * is observed, and each app info it emits is bound to the views and rebuilds the tabs. Download
 * progress, install results and popup events come in over the event bus, filtered by package name.
 * They move the shared downloadState (1 downloading, 2 paused, 3 finished, 4 failed), and the
 * displayed percent passes through calcAdjustedProgress and a short start-up animation. The flags
 * installUpdate, isPendingUpdate, isLaunchingApp and isFirstResume decide which button flow a tap
 * or event takes.
 */
package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.analytics.ShareEvents
import app.core.analytics.event.AnalyticsEvent
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.shared.ui.util.ActivityTracker
import appcore.base.config.CacheCleaner
import core.router.api.launcher.ArouterHelper
import com.meta.common.ext.show
import com.meta.common.ext.hide
import app.core.detail.common.FeatureFlags
import app.core.detail.view.tab.GameDetailTabView
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import app.share.ShareAnalytics
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.dp
import com.meta.common.ext.getDp
import com.meta.common.ext.gone
import com.meta.common.ext.invisible
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.OneClickUtil
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GameCollectionAndVideo
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.helper.GameDetailPlayerHelper
import com.meta.gamedetail.helper.ShareHelper
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.fragment.GameDetailTabWebFragment
import com.meta.gamedetail.mv.view.ConsecutiveViewPager
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.gamedetail.mv.view.MetaNestedScrollLayout
import com.meta.gamedetail.utils.GameDetailAnalyticUtil
import com.meta.gamedetail.utils.GameSubscribeUtils
import com.meta.gamedetail.widget.GameDetailTitleBarLayout
import withdrawal.app.ThirdPartyApps
import app.shared.ui.util.ResStrings
import com.meta.location.helper.RouterInjector
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.getImpl
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.play.SystemAppState
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.share.bean.ShareAnalyticsBean
import com.meta.share.utils.ShareDialog
import com.meta.share.utils.ShareParamsRequest
import com.meta.web.ad.DownloadAdController
import com.meta.web.ad.DownloadAdUtil
import com.meta.widget.img.MetaImageView
import com.tencent.mmkv.MMKV
import core.client.MetaCore
import core.app.detail.event.GiftBoxClickedEvent
import core.common.feature.event.PinnedPopupEvent
import core.common.params.provider.ExtraParamsProvider
import core.common.util.event.NoInterestingEvent
import events.bus.core.AppEventBus
import java.io.File
import java.text.DecimalFormat
import java.util.Random
import kotlin.Unit
import kotlin.jvm.JvmField
import kotlin.math.round
import kotlinx.android.synthetic.main.activity_game_detail_compat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.core.util.format.CountFormatter
import shared.core.util.record.ResIdParams

/**
 * 游戏详情页（混合页面）
 */
@Route(name = "游戏详情页-混合页面", path = "/detail/compat")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    // =====================================================================
    //  伴生对象
    // =====================================================================

    /** 滚动回调 */
    interface LayoutChangeListener {
        /**
         * Only the scroll listener in initView calls this. It passes the scroll view, the new
         * scrollY as left, the old scrollY as top, the tab bar's bottom Y as right and the bottom
         * layout's top Y as bottom. Both screen Ys come from the last getTopAndBottomY call.
         */
        fun onBoundsChanged(
            targetView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        )
    }

    /**
     * decimalFormat keeps one decimal and at least one integer digit, so 45.67 prints as "45.7"
     * and 0.04 as "0.0". It is used for the percent texts on the progress views and buttons.
     */
    companion object {
        /** 评分格式化，保留一位小数 */
        private val decimalFormat = DecimalFormat("##0.0")
        /**
         * onActivityResult matches this request code. The usage-permission row in
         * updateUsagePermissionView passes the literal 12234, which is the same value.
         */
        private const val REQUEST_CODE_INSTALL_PERMISSION = 12234
        /**
         * TAG is the log tag used by onProgressChanged and installVirtualApp.
         */
        private const val TAG = "jdoe_gamedetail"
    }

    // =====================================================================
    //  基础数据（Activity 级别）
    // =====================================================================

    /** 游戏详情 ID */
    @Autowired(name = "key_game_id", desc = "游戏id-可以只传这个参数")
    @JvmField
    var gameId: Long = 0L

    /** 游戏详情 info（从外部路由携带） */
    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null

    /** 是否从"我的游戏"进入 */
    @Autowired(name = "isFromMyGame")
    @JvmField
    var isFromMyGame: Boolean = false

    /** 分享位置 ID */
    @Autowired(name = "sharePos")
    @JvmField
    var loactionId: Int = 0

    /** 资源位 ID Bean */
    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean? = null

    /** 是否正在启动 app */
    private var isLaunchingApp: Boolean = false

    /** 是否第一次加载数据 */
    private var isFirstLoad: Boolean = false

    /** 是否需要更新 */
    private var needUpdate: Boolean = false

    /** 进度修正 */
    private var adjustedProgress = 0f

    /** 待执行回调 */
    private var pendingAction: (() -> Unit)? = null

    /** 是否已点击开始 */
    private var isClickStart = false

    /** 当前下载状态 */
    var downloadState = 0

    /** 当前下载进度 */
    var progress = 0f

    /** Tab 页适配器 */
    private var tabPagerAdapter: GameDetailTabPagerAdapter? = null

    /** 是否cdn请求过程中出现错误 */
    private var cdnError: Boolean = false

    // =====================================================================
    //  popupWindow 相关
    // =====================================================================

    /** popupWindow */
    private var popupWindow: PopupWindow? = null
    /**
     * installUpdate is true from the moment tryInstallUpdate starts installing a downloaded update
     * file until onInstallUpdateSucceed or onUpdateInstallFailed clears it. While it is set,
     * onUpdateClick and checkInstallState only show a toast, and onSystemAppStateChanged sends
     * install results to the update handlers instead of launching directly.
     */
    private var installUpdate: Boolean = false

    /**
     * observeViewModel assigns viewModel. onCreate calls observeViewModel before initView, before
     * the first bind and before registering on the event bus, so every handler that calls
     * viewModel.getInfo() finds it set.
     */
    private lateinit var viewModel: GameDetailCompatViewModel
    /**
     * onCreate reads hasUpdate once from the play module. bindAppInfo recomputes adjustedProgress
     * and redraws the update buttons only when it is true.
     */
    var hasUpdate = false

    /**
     * launchApp sets isFirstResume before asking the play module to launch, and the launch
     * callback clears it. While it is true, launchApp and onClickBtnStart return early, so
     * repeated taps cannot start a second launch.
     */
    var isFirstResume = false

    /**
     * onCreate fills extraParams. When the map is non-empty it is attached to the start-game event
     * in launchApp and to the download-button events in onClickBtnStart and onStartClick.
     */
    var extraParams: Map<String, Any>? = null

    private var downloadProgressOpen: Boolean = false

    /**
     * progressAnimator holds the start-up animation made by animateProgress. The first real
     * progress above zero cancels it and sets it to null, pauseDownloading and onDownloadFailed
     * pause it, and resetProgressState cancels and clears it. animateProgress only creates a new
     * animator while this field is null.
     */
    var progressAnimator: ValueAnimator? = null
    /**
     * isSubscribed starts from the local cache in updateBottomButtons and is then overwritten by
     * the network LiveData and by subscribe and unsubscribe results. updateSubscribeButton uses it
     * for the subscribe button's text and background, and the button's click handler uses it to
     * choose between reloading and opening the dialog.
     */
    var isSubscribed: Boolean = false
    /**
     * hasWindowFocus mirrors onWindowFocusChanged. showPopup shows the share tip at once only
     * while the window has focus; otherwise it defers the tip through pendingAction.
     */
    var hasWindowFocus = false

    // =====================================================================
    //  Tab 相关
    // =====================================================================

    /** 跳转 tab */
    @Autowired(name = "jumpTab")
    @JvmField
    var jumpTab: Int? = 1

    /** 当前 tab 索引 */
    private var currentTabIndex: Int = 0

    /** Tab 列表数据 */
    private val tabs = arrayListOf<TabInfo>()
    /**
     * initView uses statusBarHeight as the title bar's top padding, so the bar's content sits
     * below the status bar.
     */
    private val statusBarHeight = DeviceUtil.getStatusBarHeight()
    /**
     * tabBarHeight is 66dp in pixels. It is the scroll offset the scroll view is held at while a
     * video is shown, and it is added to the video height to form headerHeight.
     */
    private val tabBarHeight = DisplayUtil.dip2px(66f)

    // =====================================================================
    //  Other
    // =====================================================================

    private val webDataStore = MMKVManager.getMMKV(LibApp.context, "id_web_data")

    /** 评论 tab 标题 */
    private var commentTabTitle: CharSequence = ""

    /** 默认标题 */
    private var defaultTitle = GameDetailCompatViewModel.defaultTitle()

    /** 下载广告 */
    var downloadAdController: DownloadAdController? = null
    /**
     * randomDelay is drawn once per activity from the range [2, 5). It is the percent that
     * calcAdjustedProgress shows at zero real progress and the end value of the start-up animation
     * in animateProgress, so the bar first climbs to somewhere between 2% and 5% and real progress
     * continues from there.
     */
    private val randomDelay = 2 + Random().nextFloat() * 3
    /**
     * isStudyOrLimited is read once when the activity is constructed. When true it hides the
     * search button, leaves out the comments and recommend tabs, and changes the start button text
     * in setStartButtonText.
     */
    private val isStudyOrLimited: Boolean =
        ModulesMgr.get(IStudyModule::class.java).isStudyModel()

    // 顶部区域和底部区域的 Y 轴坐标数组
    private val topAndBottomY = IntArray(2)

    // tabLayout 在屏幕中的位置数组
    private val tabLocation = IntArray(2)

    // bottom_layout 在屏幕中的位置数组
    private val bottomLocation = IntArray(2)

    /**
     * The handler runs on the main looper, and message 1 dismisses the share popup. showShareMenu
     * sends it with a 5 s delay; a tap on the popup and onDestroy remove it.
     */
    private val dismissHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> {
                popupWindow?.dismiss()
            }

            else -> {

            }
        }
        // Returning true marks every message as handled by this callback.
        true
    }

    override fun finish() {
        super.finish()
        // The transition is set right after super.finish(), so it applies to this exit.
        overridePendingTransition(
            R.anim.game_detail_right_slide_in,
            R.anim.game_detail_left_slide_out
        )
    }

    /**
     * 获取 tabLayout（tabLayout）和底部区域（bottom_layout）在屏幕上的 Y 坐标
     * 返回值:
     *  - topAndBottomY[0]: tabLayout 底部的 Y 坐标
     *  - topAndBottomY[1]: bottom_layout 顶部的 Y 坐标
     */
    fun getTopAndBottomY(): IntArray {
        // getLocationOnScreen writes x then y into the array, so last() below is the screen Y.
        findViewById<TabLayout>(R.id.tabLayout).getLocationOnScreen(tabLocation)
        findViewById<ConstraintLayout>(R.id.cl_bottom_layout).getLocationOnScreen(bottomLocation)
        // The tab bar's bottom edge is its screen Y plus its height. For example, a Y of 600 and a
        // height of 120 give 720.
        topAndBottomY[0] = tabLocation.last() + findViewById<TabLayout>(R.id.tabLayout).height
        topAndBottomY[1] = bottomLocation.last()
        // The same array is returned and refilled on every call, so a caller that keeps it sees
        // later values. The scroll listener also reads tabLocation and bottomLocation, which only
        // this method fills; until it has run, both read 0.
        return topAndBottomY
    }

    /**
     * isPendingUpdate is true while a mandatory or optional update is offered (set in
     * updateBottomButtons) and is cleared when the update installs. It sends the header progress
     * tap to onUpdateClick and changes which views showStarting and onGameLaunched restore.
     */
    private var isPendingUpdate = false
    private var layoutListener: LayoutChangeListener? = null
    /**
     * onCreate sets isHeaderMode from a feature flag before initView runs, and nearly every UI
     * method branches on it.
     */
    private var isHeaderMode = false

    /**
     * setupTabs runs first so the pager and its adapter exist before the tab and page listeners
     * below are attached.
     */
    fun initView() {
        setupTabs()
        updateCollectionShare()

        titleBar.setBackClickCallback { finish() }
        titleBar.setShareVisible(!LibBuildConfig.IS_GLOBAL)
        titleBar.setShareClickCallback { onShareClick("right_top") }
        if (isStudyOrLimited) titleBar.setSearchVisible(false)
        titleBar.setSearchClickCallback {
            Analytics.kind(AnalyticsEventIds.detailSearchClick())
                .put("gameId", gameId)
                .send()
            ModulesMgr.get(ISearchModule::class.java).gotoSearch(this)
        }
        titleBar.setGiftClickCallback { AppEventBus.getInstance().post(GiftBoxClickedEvent()) }

        // In header mode there are three entry points. btnStartNew and btnHeaderStartNew call
        // onClickBtnStart with isAbove false and true, which becomes the "location" analytics
        // value. Once showLoadFailed has set cdnError, both call retryLoad instead.
        if (isHeaderMode) {
            // An empty click listener makes the container clickable, so taps on its blank area are
            // consumed there.
            new_start_container.setOnClickListener { }
            tvStartHint.text = defaultTitle
            btnStartNew.setOnAntiViolenceClickListener {
                GameDetailAnalyticUtil.sendStartClick(viewModel.getInfo().packageName, residBean)
                if (cdnError) retryLoad() else onClickBtnStart(false)
            }
            btnHeaderStartNew.setOnAntiViolenceClickListener {
                isClickStart = true
                if (cdnError) retryLoad() else onClickBtnStart(true)
            }
            // While an update is pending, the header progress tap goes to the update flow.
            // Otherwise onClickBtnStart toggles the download between pause and resume.
            progressHeaderStart.setOnAntiViolenceClickListener {
                isClickStart = true
                if (isPendingUpdate) onUpdateClick(viewModel.getInfo()) else onClickBtnStart(true)
            }
            setStartButtonText(btnStartNew)
            // State 0 is the idle look of a DownloadProgressButton. State 1 is used while loading
            // and state 2 while paused elsewhere in this class.
            btnStartNew.setState(0)
        } else {
            btn_start.setOnAntiViolenceClickListener {
                GameDetailAnalyticUtil.sendStartClick(viewModel.getInfo().packageName, residBean)
                // Starts, pauses or resumes the download, or launches the installed game.
                onStartClick()
            }
            setStartButtonText(btn_start)
            btn_start.setState(0)
        }
        // updateHeaderState runs after the listeners are set and shows the views of the chosen
        // layout.
        updateHeaderState()
        // The title starts hidden; onScrolled later sets its alpha from the scroll position.
        titleBar.setTitleAlpha(0f)
        titleBar.setPadding(0, statusBarHeight, 0, 0)
        // The video frame is sized before any app info is bound, so the header already has its
        // 16:9 height. startPlayVideo calls this again once it knows whether a video plays.
        layoutVideoPlayer()

        scrollView.setOnVerticalScrollChangeListener(object : ConsecutiveScrollerLayout.OnScrollChangeListener {
            override fun onScrollChange(view: View, scrollY: Int, oldScrollY: Int) {
                // Every scroll step hides the soft keyboard; hideKeyboard swallows any error.
                hideKeyboard()
                L.d("GameDetailCompatTag", "onScrollChange", "scrollY=$scrollY", "oldScrollY=$oldScrollY")
                onScrolled(scrollY)
                layoutListener?.onBoundsChanged(
                    view, scrollY, oldScrollY,
                    tabLocation.last() + tabLayout.height, bottomLocation.last()
                )
            }
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabSelected", tab?.position)
                // When the scroll view reports being at the top, it is moved by one pixel before
                // the page switch.
                if (scrollView.isScrollTop()) scrollView.scrollBy(0, -1)
                val position = tab?.position ?: 0
                val viewPgrPosition = viewPager.currentItem
                // Positions outside tabs are ignored, which keeps tabs[position] and isCommentTab
                // in range.
                if (position in tabs.indices) {
                    // The comment tab does not switch the pager; it opens the community screen.
                    // goToCommunity then reselects currentTabIndex after 500 ms, so the pager
                    // stays on the last normal tab.
                    if (isCommentTab(position)) goToCommunity()
                    else {
                        if (position != viewPgrPosition) viewPager.setCurrentItem(position)
                        currentTabIndex = position
                    }
                    // The custom view set in createTab shows its own selected state, so it is
                    // updated by hand here and in onTabUnselected.
                    if (tab?.customView is GameDetailTabView)
                        (tab?.customView as? GameDetailTabView)?.setSelect(true)
                    Analytics.kind(AnalyticsEventIds.detailTabClick())
                        .put("tabName", tabs[position].title)
                        .put("tabId", tabs[position].id)
                        .put("gameId", gameId)
                        .send()
                }
                hideKeyboard()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabUnselected", tab?.position)
                if (tab?.customView is GameDetailTabView)
                    (tab?.customView as? GameDetailTabView)?.setSelect(false)
            }

            // Reselecting runs the same routing as a first selection, so tapping the comment tab
            // again reopens the community screen. It skips the one-pixel scroll and the view state
            // update.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabReselected", tab?.position)
                val position = tab?.position ?: 0
                val viewPgrPosition = viewPager.currentItem
                if (position in tabs.indices) {
                    if (isCommentTab(position)) goToCommunity()
                    else {
                        if (position != viewPgrPosition) viewPager.setCurrentItem(position)
                        currentTabIndex = position
                    }
                    Analytics.kind(AnalyticsEventIds.detailTabClick())
                        .put("tabName", tabs[position].title)
                        .put("tabId", tabs[position].id)
                        .put("gameId", gameId)
                        .send()
                }
                hideKeyboard()
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                L.d("GameDetailCompatTag", "onPageSelected", position)
                // Syncing a swipe back to the tab bar calls select(). That fires onTabSelected,
                // which finds the pager already at that position and does not set it again, so the
                // two listeners do not loop.
                val currentTab = tabLayout.getTabAt(position)
                if (currentTab?.isSelected == false) currentTab?.select()
                // The community tab never becomes the remembered tab index
                if (!isCommentTab(position)) currentTabIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // In debug builds, or when CacheCleaner's debug switch is on, a long press on the title
        // shows and logs the game's gid, package name and CDN URL.
        if (CacheCleaner.isDebugOpen || LibBuildConfig.DEBUG) {
            titleBar.setTitleOnLongClickListener {
                val content = "${info?.gid} , ${info?.packageName} \n${info?.cdnUrl}"
                ToastUtil.showShort(content)
                L.d("tester_gamedetail", content)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_game_detail_compat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both injectors fill the @Autowired fields before info, gameId and residBean are read
        // below.
        RouterInjector.inject(this)
        ShareHelper.initConfig()
        hasUpdate = ModulesMgr.get(IPlayModule::class.java).isSubscribeUpdateEnabled()
        // isHeaderMode must be set before initView, which builds only one of the two button
        // layouts.
        isHeaderMode = FeatureFlags.isHeaderModeEnabled()
        extraParams = ExtraParamsProvider.getParams()
        ArouterHelper.getInstance().inject(this)
        val info = info
        // A zero or negative gameId is taken from the routed info's gid, or stays 0 when info is
        // null.
        if (gameId <= 0) {
            gameId = info?.gid ?: 0
        }
        // residBean gets the info's gid when info was passed, else the gameId resolved above. For
        // example, info with gid 88 and no key_game_id gives "88".
        residBean?.gameId = (info?.gid ?: gameId).toString()
        // observeViewModel sets the lateinit viewModel and starts loading by gameId, so it has to
        // come before initView and before initData.
        observeViewModel()
        initView()

        ModulesMgr.get(ICommunityModule::class.java).initEnterHomePageToggle()
        viewModel.initData(info, gameId, isFromMyGame)
        if (FeatureFlags.isLoadGameInfoEnabled()) {
            viewModel.loadGameInfo(gameId)
        }
        // A routed info with a CDN URL or a positive gid is shown at once, without rebuilding
        // tabs. The later LiveData bind passes true and rebuilds them.
        if (null != info) {
            val hasCDN = !info.cdnUrl.isNullOrEmpty()
            if (hasCDN || info.gid > 0) {
                L.d("GameDetailCompatTag", "需要网络拉取数据的先展示metaInfo的数据")
                bindAppInfo(info, false)
            }
        }
        // viewModel.getInfo() is read after initData, so the page-show event carries the package
        // of the info just handed over.
        GameDetailAnalyticUtil.sendPageShowEvent(viewModel.getInfo().packageName, residBean)
        // Registration comes last so event handlers only run once the views and viewModel are
        // ready. onDestroy unregisters.
        AppEventBus.getInstance().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            val switch = findViewById<Switch>(R.id.gameTimePermissionSwitch)
            // The switch only follows the result code. RESULT_OK checks it, and any other result
            // unchecks it and reports "failed".
            switch.isChecked = resultCode == Activity.RESULT_OK
            Analytics.kind(AnalyticsEvent.getGameTimePermissionEvent())
                .put("result",
                    if (resultCode == Activity.RESULT_OK) "succeed" else "failed"
                ).send()
            L.d("hanmei_install", resultCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending dismiss messages are dropped so none reaches the popup after the activity is
        // gone.
        dismissHandler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        AppEventBus.getInstance().unregister(this)
        GameDetailPlayerHelper.release()
        // If the user never tapped start or launched the game on this page (isClickStart stays
        // false) and the recommend module's toggle is on, a NoInterestingEvent is posted for the
        // package. Header-mode taps, launchApp and the subscribed branch of updateBottomButtons
        // set isClickStart.
        if (!isClickStart && getImpl(IRecommendModule::class.java).isToggleNoInteresting()) {
            info?.packageName?.let { pkgName ->
                L.i("lihua_dialog")
                AppEventBus.getInstance().post(NoInterestingEvent(pkgName))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgress(event: OnPkgProgressEvent) {
        if (isFinishing) {
            return
        }
        // Progress events for every package arrive here; only those matching the shown game pass.
        if (event.pkgName.isNullOrEmpty() || event.pkgName != viewModel.getInfo().packageName) {
            return
        }
        // The ad controller, if one was created on the first download tap, sees every matching
        // event before the UI handles it.
        downloadAdController?.onDownloadProgress(event)
        // event.isUpdate decides in each branch whether the update views or the full-download
        // views change. INTERRUPT and FAKE_INTERRUPT both count as a pause.
        when (event.status) {
            OnPkgProgressEvent.DownloadStatus.LOADING -> {
                updateProgressByState(event.isUpdate, event.progress)
            }

            OnPkgProgressEvent.DownloadStatus.FAILURE -> {
                onDownloadFailed(event.isUpdate, event.code.toLong())
            }

            OnPkgProgressEvent.DownloadStatus.INTERRUPT, OnPkgProgressEvent.DownloadStatus.FAKE_INTERRUPT -> {
                pauseDownloading(event.isUpdate)
            }

            OnPkgProgressEvent.DownloadStatus.SUCCESS -> {
                updateButtons(event.isUpdate)
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedChangeGiftBoxVisibilityEvent(event: PinnedPopupEvent) {
        if (isDestroyed || isFinishing) {
            return
        }
        // The two mode values depend only on event.isVisible() and go straight to the title bar.
        val mode = if (event.isVisible()) 55 else 23
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setMode(mode)
    }

    override fun onResume() {
        super.onResume()
        // "isRefresh" in the id_web_data store is read as "" when missing. Only the exact value
        // "1" triggers a reload.
        val isGoWebScore = webDataStore.decodeString("isRefresh", "") == "1"
        L.d("GameDetailCompatTag", "onResume", "isGoWebScore=$isGoWebScore")
        if (isGoWebScore) {
            // Each attached GameDetailTabWebFragment reloads its page. Clearing the flag
            // afterwards makes this happen once per time the flag is set.
            supportFragmentManager.fragments.forEach {
                if (it is GameDetailTabWebFragment) {
                    it.reLoadUrlOnBackFromScore()
                }
            }
            webDataStore.encode("isRefresh", "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSystemAppStateChanged(state: SystemAppState) {
        // runCatching swallows any exception thrown while handling the state change.
        runCatching {
            if (viewModel.getInfo().packageName != state.pkgName) return@runCatching
            // The when checks installUpdate first. While an update file is being installed, a
            // success goes to onInstallUpdateSucceed(false), which launches and also deletes the
            // system-install update file. Otherwise any install success of this package launches
            // directly. A failure outside an update is handled only in header mode, by clearing
            // the starting state.
            when {
                installUpdate -> {
                    when {
                        state.isInstallSucceed() -> onInstallUpdateSucceed(false)
                        state.isInstallFailed() -> onUpdateInstallFailed()
                    }
                }
                state.isInstallSucceed() -> {
                    launchApp()
                }
                state.isInstallFailed() && isHeaderMode -> {
                    isLaunchingApp = false
                    resetProgressState()
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hasWindowFocus = hasFocus
        // pendingAction runs once, on the next focus gain after it is set.
        if (hasWindowFocus) {
            // The action is invoked before it is cleared, so an action that sets a new
            // pendingAction while running has it cleared too.
            pendingAction?.invoke()
            pendingAction = null
        }
    }

    override fun selectTabById(tabId: Int) {
        // The work runs as a Main-dispatcher coroutine, so callers on other threads can use it. An
        // id that matches no tab changes nothing; when two tabs share an id, the first one wins.
        launch(Dispatchers.Main) {
            if (isFinishing) {
                return@launch
            }
            tabs.forEachIndexed { index, tabInfo ->
                if (tabInfo.id == tabId) {
                    findViewById<TabLayout>(R.id.tabLayout).let {
                        val tab = it.getTabAt(index)
                        tab?.select()
                    }
                    return@launch
                }
            }
        }
    }

    fun setOnScrollListener(listener: LayoutChangeListener) {
        // Only one listener is kept; a second call replaces the first.
        layoutListener = listener
    }

    override fun showPopup(ignoreCount: Boolean) {
        // The checks run in order. Popup enabled, then the show count is recorded, then an
        // already-showing popup stops here, then the count limit (skipped when ignoreCount), then
        // at least one of the two share apps must be installed. The count is recorded even when a
        // later check returns.
        if (!ShareHelper.isPopupEnabled()) {
            return
        }
        ShareHelper.addCount(viewModel.getInfo().packageName)
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        if (!ignoreCount && !ShareHelper.checkCount(viewModel.getInfo().packageName)) {
            return
        }
        val installedWX = ThirdPartyApps.isWeChatInstalled(this)
        val mHasQQ = ThirdPartyApps.isQQInstalled(this)
        if (!installedWX && !mHasQQ) {
            return
        }
        val shareView = LayoutInflater.from(this).inflate(R.layout.popup_share_tip, null)
        // When both share apps are installed, the first one's icon and share channel win.
        if (installedWX) {
            shareView.findViewById<MetaImageView>(R.id.mivPopupShareIcon)
                .setImageResource(R.drawable.icon_share_wechat)
        } else {
            shareView.findViewById<MetaImageView>(R.id.mivPopupShareIcon)
                .setImageResource(R.drawable.icon_share_qq)
        }
        // The icon scales from 100% to 70% around its centre over 1.2 s, then reverses, forever,
        // which gives a pulsing icon.
        val animationSet =
            ScaleAnimation(
                1.0f,
                0.7f,
                1.0f,
                0.7f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        animationSet.duration = 1200
        animationSet.repeatMode = Animation.REVERSE
        animationSet.repeatCount = Animation.INFINITE
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        shareView.findViewById<MetaImageView>(R.id.mivPopupShareIcon).startAnimation(animationSet)

        shareView.setOnAntiViolenceClickListener {
            // A tap cancels the pending auto-dismiss, opens the share dialog on the channel that
            // matches the icon, and then closes the popup.
            dismissHandler.removeMessages(1)
            val options = ShareParamsRequest.assembleShareParams(
                301,
                viewModel.getInfo(),
                1003
            )
            if (installedWX) {
                ShareDialog.instance.show(
                    this,
                    1,
                    options
                )
            } else {
                ShareDialog.instance.show(
                    this,
                    3,
                    options
                )
            }
            popupWindow?.dismiss()
        }

        // A new PopupWindow, wrap-content wide and 48dp high, replaces the field on each call that
        // gets this far.
        popupWindow =
            PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, 48.dp)
        // Without window focus the drop-down is deferred; onWindowFocusChanged runs it at the next
        // focus gain.
        if (hasWindowFocus) {
            showShareMenu(ignoreCount)
        } else {
            setResumeTask(ignoreCount)
        }
    }

    private var cachedText: CharSequence = ""

    // 添加检查使用情况权限条件
    fun updateUsagePermissionView(usagePermissionChecked: Boolean) {
        // bindAppInfo passes appInfo.isVirtual as usagePermissionChecked, so virtual apps never
        // show the row. The row appears only when system install is enabled and the app-usage
        // permission is missing.
        if (!usagePermissionChecked && ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()
            && !ModulesMgr.get(IPlayModule::class.java).hasAppUsagePermission(this)
        ) {
            //visible
            findViewById<ConstraintLayout>(R.id.gameTimePermission).visible()
            findViewById<View>(R.id.requestUsagePermission).setOnClickListener {
                // A switch that is already checked only reports the click. Otherwise the
                // permission screen is requested with code 12234 and the switch is checked at
                // once; onActivityResult later sets it from the result.
                if (findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked) {
                    Analytics.kind(AnalyticsEventIds.usagePermissionSwitchClick()).put("isChecked", true).send()
                } else {
                    Analytics.kind(AnalyticsEventIds.usagePermissionSwitchClick()).put("isChecked", false).send()
                    ModulesMgr.get(IPlayModule::class.java).requestAppUsagePermission(this, 12234)
                    findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked = true
                }
            }
        } else {
            //gone
            findViewById<ConstraintLayout>(R.id.gameTimePermission).gone()
        }
    }

    /**
     * Header mode shows the new start container and header start button and hides the classic
     * bottom frame, subscribe and update views. Classic mode does the reverse. Both hide the
     * header progress group, so no stale progress remains.
     */
    fun updateHeaderState() {
        if (isHeaderMode) {
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            // 显示新的开始按钮
            findViewById<DownloadProgressButton>(R.id.btnStartNew).visible()
            // 隐藏进度组
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            // 隐藏其内容
            findViewById<ConstraintLayout>(R.id.frame_detail_bottom).gone()
            // 显示头部新的开始按钮
            findViewById<TextView>(R.id.btnHeaderStartNew).visible()
            findViewById<Group>(R.id.headerProgressGroup).hide()
        } else {
            // 隐藏头部进度组
            findViewById<Group>(R.id.headerProgressGroup).hide()
            // 隐藏头部新的开始按钮
            findViewById<TextView>(R.id.btnHeaderStartNew).gone()
            findViewById<ConstraintLayout>(R.id.new_start_container).gone()
            findViewById<ConstraintLayout>(R.id.frame_detail_bottom).visible()
        }
    }

    fun showSubscribeDialog() {
        // The dialog cannot be cancelled by back or by an outside tap, so only its two buttons
        // close it. Both dismiss with state loss allowed.
        val fragment = SimpleDialogFragment.newInstance()
        fragment.builder()
            .layout(R.layout.dialog_game_detail_subscribe)
            .cancelable(false)
            .matchWidth(true)
            .dimBehind(true)
            .viewCallback(object : SimpleDialogFragment.SimpleDialogCallback {
                override fun onViewCreated(v: View) {
                    val switch = v.findViewById<Switch>(R.id.switch_dialog)
                    switch.isChecked = true
                    v.findViewById<View>(R.id.btn_subscribe).setOnAntiViolenceClickListener {
                        L.d(
                            "anxin_gamedetail", "btn_subscribe"
                        )
                        fragment.dismissAllowingStateLoss()
                    }
                    v.findViewById<View>(R.id.btn_ignore_dialog).setOnAntiViolenceClickListener {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            })
            .canceledOnTouchOutside(false)
            .show(supportFragmentManager, "dialog_game_detail_subscribe")
        // The show event is sent right after show() is called on the dialog.
        Analytics.kind(AnalyticsEventIds.subscribeDialogShow()).send()
    }

    /**
     * This hides every start and progress view of both layouts. Callers then make the container
     * they need visible again.
     */
    fun resetProgressViews() {
        findViewById<ConstraintLayout>(R.id.frame_detail_bottom).gone()
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
        findViewById<Group>(R.id.progressGroup).hide()
        findViewById<Group>(R.id.headerProgressGroup).hide()
        findViewById<TextView>(R.id.btnHeaderStartNew).gone()
    }

    /**
     * The branches are checked in priority order: a subscribable game, then a mandatory update,
     * then an optional update. needUpdate is asked only for the two update flags. reportStatus
     * sends 3, 1 or 2 only for the first branch reached during this activity's life.
     */
    fun updateBottomButtons(info: MetaAppInfo) {
        if (info.isSubscribed) {
            reportStatus(info, 3)
            // The view model is reset and reloaded before the cached subscribe state is read and
            // the subscribe button is drawn.
            viewModel.resetState()
            //重新刷新一下详情页
            viewModel.refreshData()
            isSubscribed = GameSubscribeUtils.isGameSubscribed(info.gid)
            L.d("anxin_gamedetail", "update subscribe state from cache", isSubscribed)
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            findViewById<LinearLayout>(R.id.update_container).gone()
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()//隐藏头部提示更新
            findViewById<TextView>(R.id.btn_subscribe).visible()
            //更新订阅按钮状态
            updateSubscribeButton()

            findViewById<TextView>(R.id.btn_subscribe).setOnAntiViolenceClickListener {
                // An already subscribed game reloads the detail through the view model; otherwise
                // the subscribe dialog opens.
                if (isSubscribed) {
                    Analytics.kind(AnalyticsEventIds.subscribedButtonClick())
                        .put("gameId", info.gid)
                        .put("pkgName", info.packageName)
                        .send()
                    //刷新一下数据
                    viewModel.retryLoad()
                } else {
                    Analytics.kind(AnalyticsEventIds.subscribeButtonClick())
                        .put("gameId", info.gid)
                        .put("pkgName", info.packageName)
                        .send()
                    //弹窗
                    showSubscribeDialog()
                }
            }
            // Marking the page as started stops onDestroy from posting a NoInterestingEvent for a
            // subscribable game.
            isClickStart = true
        } else if (info.isMandatoryUpdate && ModulesMgr.get(IPlayModule::class.java).needUpdate(info)) {
            reportStatus(info, 1)
            // 有更新时，显示更新按钮，隐藏旧版本游戏按钮
            isPendingUpdate = true
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).visible()
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            }
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            //将进度隐藏
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            // 开始更新动画
            animateProgress()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            findViewById<TextView>(R.id.btnHeaderUpdate).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
        } else if (info.isSelectUpdate && ModulesMgr.get(IPlayModule::class.java).needUpdate(info)) {
            reportStatus(info, 2)
            isPendingUpdate = true
            // The old-game button is reset and hidden here, then shown again further down with its
            // click handler in place.
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).setState(0)
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).hide()
            //开始动画
            animateProgress()
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).setOnAntiViolenceClickListener {
                // For an optional update the old button launches the installed version through
                // checkInstallState without updating.
                checkInstallState(info)
            }
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            findViewById<TextView>(R.id.btnHeaderUpdate).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            }
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visible()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).visible()
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            //将进度隐藏
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
        } else {
            //隐藏头部更新
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            updateHeaderState()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
        }
    }
    private var isLoadFinished = false
    private var headerHeight = DisplayUtil.dip2px(113F)

    fun tryInstallUpdate(info: MetaAppInfo): Boolean {
        val module = ModulesMgr.get(IDownloadModule::class.java)
        // Virtual apps, or devices without system install, get the update installed in the virtual space
        val useVirtual = info.isVirtual || !ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()
        val updateFile = module.getUpdateFile(info, useVirtual)
        // The install starts only when the update file is already on disk; otherwise the method
        // returns false and the caller goes on to download.
        if (updateFile.exists()) {
            // installUpdate is set before the install starts, so results that arrive during it
            // already route to the update handlers.
            installUpdate = true
            showUpdatingState()
            if (useVirtual) {
                installVirtualApp(info, updateFile)
            } else {
                ModulesMgr.get(IPlayModule::class.java)
                    .installSystemApp(updateFile, info.packageName, this, info.appVersionCode)
            }
            // True tells the caller that an install has started, and each caller then returns.
            return true
        }
        return false
    }

    fun retryLoad() {
        // This analytics event uses clickType 4 for a retry. cdnError stays set until the next app
        // info emission clears it.
        Analytics.kind(AnalyticsEventIds.clickDetailButton())
            .put("clickType", 4)
            .put("packageName", info?.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()
        viewModel.loadGameDetail(info, gameId, isFromMyGame)
        isLoadFinished = false
        ToastUtil.showShort(getString(R.string.retry_loading))
    }

    fun onUpdateClick(info: MetaAppInfo) {
        // A second tap while an update file is installing only shows a toast.
        if (installUpdate) {
            showToast(getString(R.string.install_updating))
            return
        }
        // clickType is 2 for a mandatory update and 3 for an optional one.
        Analytics.kind(AnalyticsEventIds.clickDetailButton()).put("packageName", info.packageName)
            .put("clickType", if (info.isMandatoryUpdate) 2 else 3)
            .put(ResIdParams.toParams(residBean))
            .send()
        val module = ModulesMgr.get(IDownloadModule::class.java)
        // The stored update percent is scaled to the module's maxProgress, e.g. 25% with a
        // maxProgress of 1000 gives 250, the resume offset passed to the permission check and to
        // downloadUpdate.
        val downloadedProgress = (module.getUpdateDownloadPercent(info.packageName) * module.maxProgress / 100f).toLong()
        // If the system-install permission check fails, the tap stops here.
        if (!ModulesMgr.get(IPlayModule::class.java)
                .checkSystemInstallDownloadPermission(info, 1, true, residBean, downloadedProgress, true)
        ) {
            return
        }
        if (tryInstallUpdate(info)) {
            return
        }
        // 1: update downloading (tap pauses), 2: paused (tap resumes), else: not started
        if (downloadState != 1) {
            if (downloadState != 2) {
                Analytics.kind(AnalyticsEventIds.startUpdate()).put("gPkgName", info.packageName).send()
            } else {
                Analytics.kind(AnalyticsEventIds.resumeUpdate()).put("gPkgName", info.packageName)
                    .put(ResIdParams.toParams(residBean)).send()
            }
            // Header mode switches to the header progress group with a pause icon and starts the
            // start-up animation from adjustedProgress.
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).gone()
                findViewById<Group>(R.id.headerProgressGroup).show()
                findViewById<View>(R.id.progressHeaderStartIcon)
                    .setBackgroundResource(R.drawable.game_detail_header_pause_icon)
                findViewById<Group>(R.id.progressGroup).show()
                updateProgressView(true)
                findViewById<LinearLayout>(R.id.update_container).gone()
                animateProgress(true)
            } else {
                // Classic mode puts the button into loading state with the current
                // adjustedProgress, e.g. 12.34 shows as "12.3".
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setProgress(adjustedProgress)
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(1)
                findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(
                    String.format(getString(R.string.in_resource_update_num), decimalFormat.format(adjustedProgress))
                )
                if (viewModel.getInfo().isSelectUpdate) {
                    findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
                }
            }
            // downloadState is not set here; it becomes 1 when the first LOADING event reaches
            // updateProgressByState.
            module.downloadUpdate(info, 1, true, residBean, downloadedProgress)
            return
        }
        Analytics.kind(AnalyticsEventIds.pauseUpdate()).put("gPkgName", info.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()
        // Pausing only asks the module to stop. downloadState becomes 2 when the INTERRUPT event
        // reaches pauseDownloading.
        module.stop(viewModel.getInfo(), false, residBean)
    }

    fun bindAppInfo(appInfo: MetaAppInfo, needBuildTabs: Boolean) {
        val downloadMgr = ModulesMgr.get(IDownloadModule::class.java)
        // The stored download percent is read from the module on every bind.
        progress = downloadMgr.getDownloadFloat(appInfo.packageName)

        findViewById<TextView>(R.id.tv_app_name).text = appInfo.appName
        findViewById<Group>(R.id.placeHolderAppInfo).hide()
        findViewById<View>(R.id.rating_icon).visible()
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setTitle(appInfo.appName)

        findViewById<MetaImageView>(R.id.iv_app_icon).loadImage(appInfo.iconUrl, R.drawable.app_icon_placeholder)

        // Games that can be unpacked show caFileSize, others apkSize. Either is divided by 1024
        // twice, so 52428800 prints as "50.0M".
        val apkSize: Float = if (ModulesMgr.get(IDownloadModule::class.java).canUseUnpacking(appInfo)) appInfo.caFileSize.toFloat() else appInfo.apkSize.toFloat()
        findViewById<TextView>(R.id.tv_apk_size).text = String.format("%.1fM", (apkSize / 1024f / 1024f))
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
        setStartButtonText(findViewById<DownloadProgressButton>(R.id.btnStartNew))
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)

        var downCount = appInfo.realAppDownCount
        // Without a real count, the count becomes the package name's length plus the sum of its
        // character codes. For example, "ab" gives 2 + 97 + 98 = 197. The same package therefore
        // always shows the same number.
        if (downCount <= 0) {
            // No real count: derive a stable count from the package name
            val checkPkgName = appInfo.packageName ?: LibBuildConfig.APP_PACKAGE_NAME
            downCount = checkPkgName.length.toLong()
            val toCharArray = checkPkgName.toCharArray()
            for (c in toCharArray) {
                downCount += c.toLong()
            }
        }
        var finalNum = CountFormatter.formatCount(downCount)
        // "+" is added only when the formatter changed the digits (an abbreviated count); an exact
        // count shows as is.
        if (!(finalNum == downCount.toString())) {
            finalNum += "+"
        }
        findViewById<TextView>(R.id.tv_app_info).text = String.format(getString(R.string.num_download), finalNum)

        if (needBuildTabs) {
            val tabInfos = appInfo.tabs
            // Tabs are rebuilt only when the server sent tabs and the list already holds the ones
            // from setupTabs. The fixed tabs are added again in the same order, so their positions
            // match setupTabs.
            if (!tabInfos.isNullOrEmpty() && tabs.isNotEmpty()) {
                tabs.clear()

                tabs.add(TabInfo(1, getString(R.string.intro), TabInfo.getBriefUrl(gameId, appInfo.cdnUrl),
                    TabInfo.getQuestionUrl(gameId, appInfo.appName ?: "")))
                if (!isStudyOrLimited) {
                    tabs.add(TabInfo(2, getString(R.string.comments), TabInfo.getCommentUrl(gameId)))
                    if (FeatureFlags.isRecommendEnabled()) {
                        tabs.add(TabInfo(110, getString(R.string.recommend), "", "", appInfo.gid, appInfo.packageName ?: ""))
                    }
                }
                for (tableInfo in tabInfos) {
                    L.d("qiaofan_gamedetail tab信息", tableInfo.id, tableInfo.name, tableInfo.jumpUrl, tableInfo.isValid())
                    // Valid server tabs are appended with their own URL. An invalid tab with id 10
                    // is still added, with an empty URL, when the comment tab flag is on;
                    // isCommentTab treats that tab as the community entry.
                    if (tableInfo != null && tableInfo.isValid()) {
                        tabs.add(TabInfo(tableInfo.id, tableInfo.name ?: "", tableInfo.jumpUrl ?: ""))
                    } else if (tableInfo != null && tableInfo.id == 10 && FeatureFlags.isCommentTabEnabled()) {
                        L.e("ToggleControl.CONTROL_GAME_DETAIL_COMMUNITY_TAB-true")
                        tabs.add(TabInfo(tableInfo.id, tableInfo.name ?: "", ""))
                        Analytics.kind(AnalyticsEventIds.communityTabShow())
                                .put("gameId", appInfo.gid)
                                .put("location", 1)
                                .send()
                    }
                }
                // The adapter is told the list changed before rebuildTabs recreates the tab views
                // for the same list.
                tabPagerAdapter?.notifyDataSetChanged()
                rebuildTabs()
            }
        }

        updateUsagePermissionView(appInfo.isVirtual)
        if (hasUpdate) {
            // adjustedProgress starts from the stored update percent, so updateBottomButtons and
            // the update buttons show where a previous update download stopped.
            adjustedProgress = ModulesMgr.get(IDownloadModule::class.java).getUpdateDownloadPercent(appInfo.packageName)
            updateBottomButtons(appInfo)
        }
    }

    fun showStarting() {
        // This runs only in header mode and only once per launch. isLaunchingApp stays true until
        // onGameLaunched, onProgressChanged, resetProgressState after an install failure, or the
        // install-failure branch of onSystemAppStateChanged clears it.
        if (!isHeaderMode || isLaunchingApp) return
        isLaunchingApp = true
        updateProgressView(false)
        findViewById<TextView>(R.id.btnHeaderStartNew).visible()
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.in_start)
        findViewById<TextView>(R.id.tvStartHint).text = getString(R.string.starting)

        val progressGroup = findViewById<Group>(R.id.progressGroup)
        progressGroup.show()
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()

        // With a pending update the update container is hidden; otherwise the header progress
        // group is.
        if (isPendingUpdate) {
            findViewById<LinearLayout>(R.id.update_container).gone()
        } else {
            val headerGroup = findViewById<Group>(R.id.headerProgressGroup)
            headerGroup.hide()
        }
    }

    fun showInitialUI(isDownloaded: Boolean) {
        val appInfo = viewModel.getInfo()
        // Virtual apps, or when system install is disabled, look up the virtual update file
        val hasUpdateFile = isDownloaded && ModulesMgr.get(IDownloadModule::class.java)
            .getUpdateFile(
                appInfo,
                appInfo.isVirtual || !ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()
            )
            .exists()
        val updateText = if (hasUpdateFile) getString(R.string.install_updates) else getString(R.string.update_game)
        findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(updateText)
        findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(0)
    }

    fun showUpdatingState() {
        // Header mode shows the full progress group and labels the header update button as
        // installing. Classic mode only changes the update button's text.
        if (isHeaderMode) {
            updateProgressView(true)
            findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            findViewById<TextView>(R.id.btnHeaderUpdate).text = getString(R.string.installation)
            findViewById<TextView>(R.id.tvStartHint).text = getString(R.string.updating)
            findViewById<Group>(R.id.progressGroup).show()
            findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
        } else {
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(getString(R.string.updating))
        }
    }

    fun pauseProgressAnimator() {
        // The animator is paused, not cancelled, so animateProgress can resume it later.
        if (progressAnimator?.isRunning == true) {
            progressAnimator?.pause()
        }
    }

    fun setupTabs() {
        findViewById<LinearLayout>(R.id.tabLayoutContainer).visible()
        // The list is refilled from the routed info before any network data: intro always, then
        // comments and recommend unless isStudyOrLimited. The recommend tab also needs its feature
        // flag.
        tabs.clear()
        tabs.add(
            TabInfo(
                1,
                getString(R.string.intro),
                TabInfo.getBriefUrl(gameId, info?.cdnUrl),
                TabInfo.getQuestionUrl(gameId, info?.appName ?: "")
            )
        )
        if (!isStudyOrLimited) {
            tabs.add(
                TabInfo(
                    2,
                    getString(R.string.comments),
                    TabInfo.getCommentUrl(gameId)
                )
            )
            if (FeatureFlags.isRecommendEnabled()) {
                tabs.add(
                    TabInfo(
                        110,
                        getString(R.string.recommend),
                        "",
                        "",
                        info?.gid ?: 0L,
                        info?.packageName ?: ""
                    )
                )
            }
        }
        // The adapter receives the tabs list and the resId bean.
        tabPagerAdapter = GameDetailTabPagerAdapter(tabs, supportFragmentManager, residBean)
        val viewPager: ViewPager = findViewById<ConsecutiveViewPager>(R.id.viewPager)
        // Two pages on each side of the current one stay created.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = tabPagerAdapter
        // The pager moves to the tab whose id equals jumpTab before rebuildTabs, so rebuildTabs
        // selects that tab. An id with no tab leaves page 0.
        tabs.forEachIndexed { index, tabInfo ->
            if (tabInfo.id == jumpTab) findViewById<ConsecutiveViewPager>(R.id.viewPager).currentItem = index
        }
        rebuildTabs()
    }
    var scrollRatio: Float = 0f
    var hasResumed: Boolean = false

    var isDownloading: Boolean = false
    var collectionAndVideo = GameCollectionAndVideo()

    fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(GameDetailCompatViewModel::class.java)
        viewModel.appInfoLiveData().observe(this, Observer { appInfo ->
            L.d(
                "jdoe_gamedetail",
                appInfo.appName,
                appInfo.regenerationMode,
                appInfo.installEnvStatus,
                randomDelay
            )
            // Each emission replaces info and gameId and clears cdnError, so the retry state ends.
            // It then tries the count-limited share popup, sends the show event, binds with a tab
            // rebuild and starts the video.
            info = appInfo
            gameId = appInfo.gid
            cdnError = false
            showPopup(ignoreCount = false)
            Analytics.kind(AnalyticsEventIds.gameDetailShow())
                .put("gPkgName", appInfo.packageName).send()
            bindAppInfo(appInfo, true)
            startPlayVideo()
        })
        viewModel.installCheckLiveData().observe(this, Observer { installed ->
            if (!installed && isHeaderMode) {
                val meta = viewModel.getInfo()
                // Ask the play module directly; a failing call counts as not installed
                val isInstalled =
                    runCatching {
                        ModulesMgr.get(IPlayModule::class.java)
                            .isInstall(meta.packageName, meta.isVirtual)
                    }.getOrDefault(false)
                if (!isInstalled) {
                    showLoadFailed()
                }
            }
        })
        viewModel.toastMessage().observe(this, Observer { message ->
            showToast(message)
        })
        viewModel.ratingLiveData().observe(this, Observer<Float> { rating ->
            info?.averageRating = rating.toDouble()
            // The rating shows with one decimal, e.g. 4.36 as "4.4"; info is updated too, if
            // present.
            findViewById<TextView>(R.id.tv_rating).text = String.format("%.1f", rating.toDouble())
        })
        viewModel.commentCountLiveData().observe(this, Observer<Long> { count ->
            info?.commentCount = count
            // Only the first tab marked isCommentTab gets the count. The loop stops there even
            // when the tab has no custom view yet.
            for ((index, value) in tabs.withIndex()) {
                if (value.isCommentTab) {
                    val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
                    val tabView = tab?.customView as GameDetailTabView?
                    if (tabView != null) {
                        val title = getString(R.string.comments)
                        val formatCount = CountFormatter.formatCount(count)
                        val countStr = if (formatCount != count.toString()) {
                            "$formatCount+"
                        } else {
                            formatCount
                        }
                        // The count is written after the title and a space and shrunk to 70% size.
                        // For example, with a title of "Comments" the span starts at index 9. The
                        // result is kept in commentTabTitle so createTab reuses it when tabs are
                        // rebuilt.
                        val span = SpannableString("$title $countStr")
                        span.setSpan(
                            RelativeSizeSpan(0.7f),
                            title.length + 1,
                            span.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        commentTabTitle = span
                        tabView.setTabTitle(span)
                    }
                    break
                }
            }
        })
        viewModel.subscribeLiveData().observe(this, Observer { subscribed ->
            L.d("jdoe_gamedetail", "update subscribe state from net", isSubscribed)
            isSubscribed = subscribed
            updateSubscribeButton()
        })
        viewModel.subscribeResult().observe(this, Observer { result ->
            if (result.first) {
                isSubscribed = true
                updateSubscribeButton()
            }
            showToast(result.second)
        })
        viewModel.unsubscribeResult().observe(this, Observer { result ->
            if (result.first) {
                isSubscribed = false
                updateSubscribeButton()
            }
            showToast(result.second)
        })
        viewModel.bookingCountLiveData().observe(this, androidx.lifecycle.Observer { count ->
            if (count > 0) {
                findViewById<TextView>(R.id.tv_app_info).invisible()
                findViewById<TextView>(R.id.tv_apk_size).invisible()
                findViewById<TextView>(R.id.tv_booking_count).visible()
                findViewById<TextView>(R.id.tv_booking_count).text =
                    getString(R.string.game_detail_booking_count, count)
            } else {
                findViewById<TextView>(R.id.tv_booking_count).gone()
                findViewById<TextView>(R.id.tv_app_info).visible()
                findViewById<TextView>(R.id.tv_apk_size).visible()
            }
        })
        // A successful collect marks the collect icon as selected and changes its label; a failure
        // only reports and shows a toast.
        viewModel.collectResult().observe(this, Observer { success ->
            if (success) {
                Analytics.kind(AnalyticsEventIds.collectAddSuccess())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_add_success)
                findViewById<ImageView>(R.id.iv_collection).isSelected = true
                findViewById<TextView>(R.id.tv_collection).setText(R.string.game_detail_collectioned)
            } else {
                Analytics.kind(AnalyticsEventIds.collectAddFail())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_add_fail)
            }
        })

        viewModel.cancelCollectResult().observe(this, Observer { success ->
            if (success) {
                Analytics.kind(AnalyticsEventIds.collectCancelSuccess())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_cancel_success)
                findViewById<ImageView>(R.id.iv_collection).isSelected = false
                findViewById<TextView>(R.id.tv_collection).setText(R.string.game_detail_collection)
            } else {
                Analytics.kind(AnalyticsEventIds.collectCancelFail())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_cancel_fail)
            }
        })

        viewModel.collectionChangedLiveData().observe(this, Observer { gameId ->
            val hasCollection = info?.gid == gameId
            collectionAndVideo.hasCollection = hasCollection
            collectionAndVideo.count = (collectionAndVideo.count + 1)
            viewModel.collectionAndVideoLiveData().value = collectionAndVideo
            findViewById<ImageView>(R.id.iv_collection).isSelected = hasCollection
            findViewById<TextView>(R.id.tv_collection).setText(
                if (hasCollection) R.string.game_detail_collectioned
                else R.string.game_detail_collection
            )
        })
        viewModel.collectionAndVideoLiveData().observe(this, Observer { })
        // The id comes from the gameId field, which onCreate fills from info when no id was passed.
        viewModel.loadAppInfo(gameId)
        viewModel.shareUserName().observe(this, Observer { shareUserName ->
            if (TextUtils.isEmpty(shareUserName)) {
                findViewById<LinearLayout>(R.id.ll_share_user).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_share_user).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_share_user_name).text = shareUserName
            }
        })
    }
    private var isViewsInitialized: Boolean = false

    fun onUpdateInstallFailed() {
        // Header mode brings back the update container and resets the header button text. Clearing
        // installUpdate afterwards allows the update to be tried again.
        showToast(ResStrings.getString(R.string.game_detail_install_update_failed))
        if (isHeaderMode) {
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<TextView>(R.id.btnHeaderUpdate).text = getString(R.string.update)
        } else {
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(getString(R.string.install_updates))
        }
        installUpdate = false
    }

    fun onInstallUpdateSucceed(isVirtual: Boolean) {
        if (isHeaderMode) {
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
        } else {
            updateHeaderState()
        }
        // Both flags are cleared before launchApp, so the launched state no longer counts as a
        // pending update.
        installUpdate = false
        isPendingUpdate = false
        launchApp()
        //删除更新文件
        launch(Dispatchers.IO) {
            val downloadService = ModulesMgr.get(IDownloadModule::class.java)
            downloadService.deleteUpdateFile(viewModel.getInfo().packageName, isVirtual)
        }
    }

    //加载失败，按钮切换为重试
    fun showLoadFailed() {
        // cdnError makes both header start buttons call retryLoad until the next app info emission
        // clears it.
        cdnError = true
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.retry)
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setCurrentText(getString(R.string.retry_load))
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)
    }

    fun updateCollectionShare() {
        when {
            // Global builds, or a disabled compat layout flag, hide the bottom share and collect
            // bar entirely.
            LibBuildConfig.IS_GLOBAL || !FeatureFlags.compatLayout.isEnabled() -> {
                findViewById<ConstraintLayout>(R.id.cl_bottom_ctrl).gone()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.cl_bottom_ctrl).visible()
                findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
                    onShareClick("left_bottom")
                }
                findViewById<LinearLayout>(R.id.ll_collection).setOnAntiViolenceClickListener {
                    // The icon's selected state decides between follow and unfollow. The result
                    // observers then flip the state, so a failed call leaves it unchanged. A
                    // missing info sends id 0.
                    val isSelected = findViewById<ImageView>(R.id.iv_collection).isSelected
                    if (!isSelected) {
                        Analytics.kind(AnalyticsEventIds.collectEvent())
                            .put("gameId", info?.gid)
                            .send()
                        viewModel.follow(info?.gid ?: 0)
                    } else {
                        Analytics.kind(AnalyticsEventIds.cancelCollectEvent())
                            .put("gameId", info?.gid)
                            .send()
                        viewModel.unfollow(info?.gid ?: 0)
                    }
                }
            }
        }
    }

    /**
     * 恢复到TabBar下方,保证Tab一定在瀑布流的位置
     */
    fun resizeScrollViewY() {
        // Any scroll position above tabBarHeight is moved to tabBarHeight. The move runs in a
        // Main-dispatcher coroutine rather than inline.
        if (findViewById<MetaNestedScrollLayout>(R.id.scrollView).getOwnScrollY() < tabBarHeight) {
            launch(Dispatchers.Main) {
                findViewById<MetaNestedScrollLayout>(R.id.scrollView).scrollTo(0, tabBarHeight)
            }
        }
    }

    //重置下载进度
    fun resetProgressState() {
        if (isHeaderMode) {
            // The animator is cancelled and nulled so the next animateProgress call can create a
            // fresh one.
            progressAnimator?.cancel()
            progressAnimator = null
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<Group>(R.id.headerProgressGroup).hide()
            findViewById<TextView>(R.id.btnHeaderStartNew).visible()
            findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
            findViewById<DownloadProgressButton>(R.id.btnStartNew).visible()
            findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)
            setStartButtonText(findViewById<DownloadProgressButton>(R.id.btnStartNew))
        } else {
            findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
            setStartButtonText(findViewById<DownloadProgressButton>(R.id.btn_start))
        }
    }

    fun updateSubscribeButton() {
        // The text and background both follow isSubscribed, so the button matches the last known
        // state.
        findViewById<TextView>(R.id.btn_subscribe).text =
                getString(if (isSubscribed) R.string.has_subscribe else R.string.subscribe_game)
        findViewById<TextView>(R.id.btn_subscribe)
                .setBackgroundResource(
                        if (isSubscribed) R.drawable.game_detail_btn_had_subscibed else R.drawable.game_detail_btn_subscibe
                )
    }

    fun rebuildTabs() {
        // Tabs are added with setSelected false, so adding them fires no selection. The tab
        // matching the pager's current item is then selected explicitly, which runs onTabSelected
        // once.
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        var tabNeedSelected : TabLayout.Tab? = null
        val currentTab = findViewById<ConsecutiveViewPager>(R.id.viewPager).currentItem
        tabs.forEachIndexed { index, tab -> 
            val newTab = createTab(tab, index == currentTab)
            findViewById<TabLayout>(R.id.tabLayout).addTab(newTab, false)
            if (index == currentTab) {
                tabNeedSelected = newTab
            }
        }
        if (tabNeedSelected != null && tabNeedSelected?.isSelected == false) {
            findViewById<TabLayout>(R.id.tabLayout).selectTab(tabNeedSelected)
        }    
    }

    fun startPlayVideo() {
        val appInfo = info
        var hasVideo = false
        if (appInfo != null) {
            // Video plays only with a non-empty videoUrl and the video flag on. The screen is kept
            // on from then until the activity's window goes away.
            if (!TextUtils.isEmpty(appInfo.videoUrl) && FeatureFlags.isVideoEnabled()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                hasVideo = true
                fl_detail_video.visible()
                // When the video's real size is known, headerHeight becomes tabBarHeight plus that
                // height, the cover image takes the same size and the scroll view is pinned again.
                GameDetailPlayerHelper.setOnVideoSizeChanged { width, height ->
                    headerHeight = tabBarHeight + height
                    iv_cover_image.layoutParams.also { lp ->
                        lp.width = width
                        lp.height = height
                    }
                    titleBar.setBackgroundResource(R.color.transparent)
                    titleBar.setTransparentMode(true)
                    resizeScrollViewY()
                }
                // The cover image stays until the first frame is drawn.
                GameDetailPlayerHelper.setOnFirstFrameListener {
                    iv_cover_image.gone()
                }
                GameDetailPlayerHelper.setGameId(gameId)
                GameDetailPlayerHelper.attach(this@GameDetailCompatActivity, fl_detail_video)
                GameDetailPlayerHelper.play(appInfo.videoUrl, appInfo.isHorVideo)
            } else {
                fl_detail_video.gone()
                hasVideo = false
            }
            // Sizing runs for any non-null info, with or without video, so headerHeight matches
            // the frame's new visibility.
            layoutVideoPlayer()
        }
        // hasVideo stays false when info is null. count is raised so observers see this as a new
        // update.
        collectionAndVideo.hasVideo = hasVideo
        val count = collectionAndVideo.count
        collectionAndVideo.count = count + 1
        viewModel.collectionAndVideoLiveData().value = collectionAndVideo
    }

    /**
     * 启动游戏
     */
    fun launchApp() {

        // isClickStart is set even when the launch below is skipped, so onDestroy treats the page
        // as used.
        isClickStart = true

        if (isFirstResume) {
            return
        }

        extraParams?.let {
            if (it.isNotEmpty()) {
                Analytics.kind(AnalyticsEventIds.startGameEvent()).put(it).put("btnState", "play").send()
            }
        }

        val appInfo = viewModel.getInfo()
        // Nothing launches while the activity is finishing or destroyed. The callback passed to
        // the play module clears isFirstResume, which allows another launch.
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
            // After the launch request, the download module checks its records for this app.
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
        iv_cover_image.setUrl(info?.videoImageUrl)
        // A visible frame makes the title bar transparent and pins the scroll. A gone frame uses
        // the fixed 113dp header and a white bar. An invisible frame changes neither.
        if (fl_detail_video.visibility == View.VISIBLE) {
            headerHeight = videoHeight + tabBarHeight
            titleBar.setBackgroundResource(R.color.transparent)
            titleBar.setTransparentMode(true)
            resizeScrollViewY()
        } else if (fl_detail_video.visibility == View.GONE) {
            headerHeight = DisplayUtil.dip2px(113f)
            titleBar.setBackgroundResource(R.color.white)
        }
    }

    fun onScrolled(y: Int) {
        if (fl_detail_video.visibility == View.VISIBLE) {
            // With video, scrolling past the header shows the title on a white bar and pauses
            // playback. Between 0 and the header the title is hidden on a transparent bar.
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

            // This check runs after the one above, so any y up to tabBarHeight, including y <= 0,
            // is pushed back to tabBarHeight.
            if (y <= tabBarHeight) {
                scrollView.scrollTo(0, tabBarHeight)
                titleBar.setTitleAlpha(0f)
                titleBar.setTransparentMode(true)
                ActivityTracker.onHeaderExpanded(this)
                titleBar.setBackgroundResource(R.color.transparent)
                titleBar.alpha = 1.0f
            }
        } else if (fl_detail_video.visibility == View.GONE) {
            // Without video the title fades in linearly. For example, with headerHeight 339 px a y
            // of 170 gives about 0.5, and anything past 339 gives 1.
            val alpha = if (y >= headerHeight) {
                1.0f
            } else if (y > 0) {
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
        // isUpdate picks adjustedProgress (update flow) or progress (full download). Both views of
        // each layout get the same value.
        val realProgress = if (isUpdate) adjustedProgress else progress
        // The progress is a percent already, e.g. 45.6 gives 46.
        val progressInt = round(realProgress).toInt()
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

        // A second pause event for the same state is ignored, so the toast shows once.
        if (downloadState == 2) {
            return
        }
        downloadState = 2

        pauseProgressAnimator()
        if (isUpdate) {
            showToast(getString(R.string.pause_update))
            btnUpdateGame.setCurrentText(getString(R.string.continue_load))
            btnUpdateGame.setState(2)
            // Header mode shows the update container again and swaps in the start icon. Classic
            // mode with an optional update brings back the old-game button.
            if (isHeaderMode) {
                update_container.visible()
                progressGroup.show()
                progressHeaderStartIcon.setBackgroundResource(R.drawable.game_detail_header_start_icon)
            } else if (viewModel.getInfo().isSelectUpdate) {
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
        // showShareMenu receives ignoreCount as its fromTitleBar argument when the action runs.
        pendingAction = {
            showShareMenu(ignoreCount)
        }
    }

    fun refreshStartButton() {
        if (isHeaderMode) {
            // Header mode shows progress with a play icon and a "continue" label. Classic mode
            // only moves btn_start to state 2.
            progressGroup.show()
            progressHeaderStartIcon.setBackgroundResource(R.drawable.game_detail_header_start_icon)
            btnStartNew.visible()
            btnStartNew.setCurrentText(getString(R.string.continue_load))
            btnStartNew.setState(2)
        } else {
            btn_start.setState(2)
        }
    }
    private var scrollOffsetRatio = 0f
    private val viewLocation = IntArray(2)

    fun updateProgressUI(realProgress: Float) {
        // 设置实际下载进度
        val progress = 100 * realProgress.coerceAtMost(1.0f)
        if (isHeaderMode) {
            // The first progress while the update container is visible switches header mode to the
            // progress views.
            if (findViewById<LinearLayout>(R.id.update_container).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.btnHeaderUpdate).gone()
                findViewById<Group>(R.id.headerProgressGroup).show()
                findViewById<View>(R.id.progressHeaderStartIcon).setBackgroundResource(R.drawable.game_detail_header_pause_icon)
                findViewById<Group>(R.id.progressGroup).show()
                updateProgressView(true)
                findViewById<LinearLayout>(R.id.update_container).gone()
            }
            // While the start-up animation runs, an event at zero leaves it running and returns.
            // Any positive progress cancels it. The field is then cleared in both the running and
            // the finished case.
            progressAnimator?.run {
                if (isRunning) {
                    if (!(realProgress > 0)) {
                        return
                    }
                    cancel()
                }
                progressAnimator = null
            }
            // Header mode shows the mapped value from calcAdjustedProgress; classic mode below
            // shows the raw percent.
            val targetProgress = calcAdjustedProgress(progress)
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
            // An optional-update download hides the old-game button while it runs.
            if (viewModel.getInfo().isSelectUpdate && findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visibility == View.VISIBLE) {
                findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
            }
        }

    }

    fun goToCommunity() {
        // Taps that come too fast are dropped.
        if (OneClickUtil.isViolenceClick()) {
            return
        }
        Analytics.kind(AnalyticsEventIds.communityEntry())
            .put("gameId", info?.gid)
            .put("location", 1)
            .send()

        val appInfo = viewModel.getInfo()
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
        // State 4 marks a failure; the next tap in onClickBtnStart or onUpdateClick starts a new
        // download.
        downloadState = 4
        pauseProgressAnimator()
        if (isUpdate) {
            val message = getString(R.string.update_fail_retry_code)
            // The error code is formatted into the string, and the update views are then reset to
            // their pre-download look.
            val format = String.format(message, errorCode)
            showToast(format)
            showInitialUI(false)
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
                findViewById<LinearLayout>(R.id.update_container).visible()
                findViewById<Group>(R.id.headerProgressGroup).hide()
                findViewById<Group>(R.id.progressGroup).hide()
            } else {
                if (viewModel.getInfo().isSelectUpdate) {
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
    fun onClickBtnStart(isAbove: Boolean) {
        // A launch in progress, or one awaiting the play module's callback, ignores the tap.
        if (isLaunchingApp) {
            L.d("anxin_gamedetail", "isLaunchingApp")
            return
        }
        if (isFirstResume) {
            L.d("anxin_gamedetail", "launchAppSuccess")
            return
        }
        val appInfo = viewModel.getInfo()
        val playModule = ModulesMgr.get(IPlayModule::class.java)
        // A failing install check counts as not installed.
        val installed = runCatching { playModule.isInstall(appInfo.packageName, appInfo.isVirtual()) }.getOrDefault(false)
        //按钮上报
        Analytics.kind(AnalyticsEventIds.layoutOpen())
            .put("clickType", if (installed) 0 else 1) //0打开1安装
            .put("packageName", appInfo.packageName)
            .put("location", if (isAbove) "above" else "below")
            .put(ResIdParams.toParams(residBean))
            .send()
        // For an app that is not installed, the play module may take over with a direct system
        // install. In that case the tap ends here, and the starting state is shown only when the
        // install file already exists.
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
            Analytics.kind(AnalyticsEventIds.installed())
                .put("gPkgName", appInfo.packageName)
                .send()
            reportSharePosition(isStart = true, time = appInfo.gid)
            launchApp()
            return
        }
        val module = ModulesMgr.get(IDownloadModule::class.java)
        val apkUrl = module.getApkUrl(appInfo)
        // Without an APK URL the tap does nothing.
        if (apkUrl.isEmpty()) {
            return
        }
        // A downloaded update file is installed instead of starting a download.
        if (tryInstallUpdate(appInfo)) return
        extraParams?.run {
            if (this.isNotEmpty()) {
                Analytics.kind(AnalyticsEventIds.bannerShow())
                    .put(this)
                    .put("btnState", "download")
                    .send()
            }
        }
        // downloadState 1 means downloading, so the tap pauses and returns. State 2 resumes, and
        // any other state starts a new download, which also reports the share position.
        when (downloadState) {
            1 -> {
                // 正在下载，点击即暂停
                Analytics.kind(AnalyticsEventIds.stop())
                    .put("gPkgName", appInfo.packageName)
                    .put(ResIdParams.toParams(residBean))
                    .send()
                module.stop(appInfo, false, residBean)
                L.d("anxin_download", "stop", appInfo.name)
                return
            }
            2 -> {
                Analytics.kind(AnalyticsEventIds.retry())
                    .put("gPkgName", appInfo.packageName)
                    .put(ResIdParams.toParams(residBean))
                    .send()
            }
            else -> {
                Analytics.kind(AnalyticsEventIds.download())
                    .put("gPkgName", appInfo.packageName)
                    .send()
                reportSharePosition(isStart = false, time = appInfo.gid)
            }
        }
        // The ad controller is created once, lazily, when download ads are enabled.
        launch {
            var isEnableDownloadAd = DownloadAdUtil.isEnableDownloadAd()
            if (isEnableDownloadAd && downloadAdController == null) {
                downloadAdController =
                    DownloadAdController(this@GameDetailCompatActivity, appInfo, residBean)
            }
        }

        // The header switches to progress with a pause icon before the download starts, and the
        // start-up animation fills the wait for the first event.
        findViewById<TextView>(R.id.btnHeaderStartNew).gone()
        findViewById<Group>(R.id.headerProgressGroup).show()
        findViewById<View>(R.id.progressHeaderStartIcon).setBackgroundResource(R.drawable.game_detail_header_pause_icon)
        findViewById<Group>(R.id.progressGroup).show()
        updateProgressView(false)
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
        animateProgress(false)

        // The stored percent is scaled to maxProgress, e.g. 40% with a maxProgress of 1000 gives
        // 400, the resume offset.
        val downProgress = module.getDownloadFloat(appInfo.packageName) * module.maxProgress / 100
        module.start(appInfo, 1, true, residBean, downProgress.toLong())

        // downloadState is set to 1 right away, so a second tap pauses even before the first
        // progress event.
        downloadState = 1
        L.d("anxin_download", "start", appInfo.name)
    }

    private fun onProgressChanged(realProgress: Float) {
        var fl = realProgress
        // The fraction is capped at 1 and turned into a percent; 0.5 becomes 50.
        fl = Math.min(1.0f, fl)
        val newProgress = fl * 100.0f
        // A running start-up animation keeps going on a zero event (the method returns) and is
        // cancelled by any positive one.
        progressAnimator?.let {
            if(it.isRunning) {
                if(realProgress > 0) it.cancel() else return
            }
        }
        progressAnimator =null
        progress = calcAdjustedProgress(newProgress)
        L.d(TAG, "real=$newProgress","adjust=${progress}" )

        updateProgressView(false)

        // Only real progress above 99 maps to 100, so progress > 99 means the download is complete
        // and the starting state is shown. For example, 0.995 gives 99.5, which maps to 100.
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

    private fun setLoadingProgress(n: Float) {
        findViewById<DownloadProgressButton>(R.id.btn_start).setState(1)
        // progress is the capped fraction times 100, e.g. 0.6 gives 60.
        progress = Math.min(1.0f, n) * 100.0f
        val hints: Array<out String> = resources.getStringArray(R.array.game_load_hint)
        val length = hints.size
        if (length > 1) {
            // With 4 hints the step is 25. A progress of 60 gives ceil(2.4) = 3, so hints[3]; 100
            // gives 4, which equals the length, so the last hint; 0 gives hints[0]. With one hint
            // or none, no text is set.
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
            // The existing package is removed or deleted first, then the virtual install runs from
            // the file. InstallVirtualCallback receives this activity, the info, the module and
            // the file.
            MetaCore.get().uninstallOrDelete(info.packageName, info.isDeleteReInstallUpdate)
            downloadModule.installVirtualFromFile(info, file, InstallVirtualCallback(this,info, downloadModule, file))
        }.onFailure{e->
            e.printStackTrace()
            onUpdateInstallFailed()
        }
    }

    private fun reportStatus(info: MetaAppInfo, status: Int) {
        // isFirstLoad makes the status report fire once per activity, with the status of the first
        // updateBottomButtons branch reached.
        if (!isFirstLoad) {
            isFirstLoad = true
            Analytics.kind(AnalyticsEvent.gameDetailStatus())
                    .put("gameId", info.gid)
                    .put("pkgName", info.packageName)
                    .put("status", status).send()
        }
    }

    private fun checkInstallState(info: MetaAppInfo) {
        // This launches the installed old version of an optional update. It is blocked while an
        // update file is installing.
        if (installUpdate) {
            showToast(getString(R.string.install_updating))
            return
        }
        Analytics.kind(AnalyticsEventIds.clickStart())
                .put("packageName", info.packageName)
                .put("clickType", 0)
                .put(ResIdParams.toParams(residBean))
                .send()

        val installed = runCatching {
            val iPlayModule = ModulesMgr.get(IPlayModule::class.java)
            iPlayModule.isInstall(info.packageName, info.isVirtual)
        }.getOrNull()?:false

        // An empty package or a missing install only shows a toast; otherwise the header update
        // button is hidden and the game launches.
        if (TextUtils.isEmpty(info.packageName) || !installed) {
            showToast(getString(R.string.game_load_fail_retry))
        } else {
            Analytics.kind(AnalyticsEventIds.installedSuccess()).put("gPkgName", info.packageName).send()
            if (isHeaderMode) findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            launchApp()
        }
    }

    private fun hideKeyboard() {
        runCatching {
            val currentFocus = window.currentFocus
            (currentFocus?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    private fun updateButtons(updatePrivateOnly: Boolean) {
        // State 3 marks a finished download for both flows.
        downloadState = 3
        val info = viewModel.getInfo()

        // updatePrivateOnly is the event's isUpdate flag. For an update the button offers "install
        // updates", and tryInstallUpdate starts the install straight away.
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
            // A finished full download launches when the game is installed. Otherwise header mode
            // shows the starting state if the system-install file exists, and classic mode or a
            // missing file resets btn_start.
            if (iPlayModule.isInstall(info.packageName, info.isVirtual)) {
                if (!isHeaderMode) {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
                    setStartButtonText(findViewById<DownloadProgressButton>(R.id.btn_start))
                }
                launchApp()
            } else {
                val packageName = info.packageName
                val installFile = iPlayModule.getSystemInstallAppFile(packageName)
                if (installFile.exists() && isHeaderMode) {
                    showStarting()
                } else {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
                    setStartButtonText(findViewById<DownloadProgressButton>(R.id.btn_start))
                }
            }
        }

        Analytics.kind(AnalyticsEventIds.stateChange())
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
        // fromTitleBar receives showPopup's ignoreCount. When it is false, the package must also
        // pass ShareHelper.isShareable.
        if (!fromTitleBar) {
            if (!ShareHelper.isShareable(viewModel.getInfo().packageName)) {
                return
            }
        }
        // Nothing shows when the title bar has no share view. The popup drops down from it, 10dp
        // higher and aligned to its end. showPopup created the window before this runs.
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).shareView?.let {
            PopupWindowCompat.showAsDropDown(popupWindow!!, it, 0, getDp(-10), Gravity.END)
            val shareRelation = ShareParamsRequest.getShareRelation(301)
            ShareHelper.recordShow(viewModel.getInfo().packageName)
            val bean = ShareAnalyticsBean(
                    ShareEvents.INSTANCE.getGameSharePopupShow(),
                    301,
                    shareRelation,
                    null,
                    viewModel.getInfo().gid.toString(),
                    1003,
                    null,
                    viewModel.getInfo().gid.toString(),
                    null,
                    fromTitleBar
            )
            ShareAnalytics.sendShareEvent(bean)
            // The popup closes itself after 5 s unless a tap removes this message first.
            dismissHandler.sendEmptyMessageDelayed(1, 5000L)
        }

    }

    private fun onShareClick(showPos: String) {
        // Taps that come too fast are dropped before the share flow and the share-open event.
        if (OneClickUtil.isViolenceClick()) {
            return
        }
        val appInfo = viewModel.getInfo()
        ShareParamsRequest.preShare(this, 301,appInfo,1001)
        val shareRelation = ShareParamsRequest.getShareRelation(301)

        Analytics.kind(ShareEvents.INSTANCE.getShareOpen())
                .put("locationId", 301)
                .put("relationship", shareRelation)
                .put("relationshipExtra", appInfo.gid)
                .put("pos", 1001)
                .put("posExtra", appInfo.gid)
                .put("showPos", showPos)
                .send()
    }

    private fun animateProgress(fromAdjusted: Boolean = false) {
        var current = if (fromAdjusted) adjustedProgress else progress
        // current * 100 rounds to 0 or less only for values below 0.005, i.e. no progress yet. For
        // example, 0.004 rounds to 0 and starts the animation, while 0.006 does not.
        if (Math.rint((current * 100).toDouble()).toInt() <= 0 && progressAnimator == null) {
            // The animation runs from 0 to randomDelay over 2 s, speeding up, and each frame
            // writes into adjustedProgress or progress. calcAdjustedProgress also starts at
            // randomDelay, so real progress continues from the animation's end value.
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
            // Otherwise a paused animator is resumed; a running or missing one is left alone.
            progressAnimator?.let {
                if(it.isPaused) {
                    progressAnimator?.resume()
                }
            }

        }
    }

    private fun updateProgress2(realProgress: Float) {
        if (isHeaderMode) {
            // Header mode moves from the start button to the progress views on the first event,
            // then applies the mapped progress. Classic mode shows hint texts on btn_start.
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

    fun createTab(info: TabInfo, isFree: Boolean): TabLayout.Tab {
        val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val tabView = GameDetailTabView(this)

        // A comment tab reuses the title with the count once the count has arrived; other tabs use
        // their plain title.
        if (info.isCommentTab && commentTabTitle.isNotEmpty()) {
            tabView.setTabTitle(commentTabTitle)
        } else {
            tabView.setTabTitle(info.title)
        }

        // isFree sets the custom view's selected look.
        tabView.setSelect(isFree)
        tab.customView = tabView
        return tab
    }

    // 判断该位置的 tab 是否为评论 tab（开关开启且 tab id 为 10）
    fun isCommentTab(position: Int): Boolean {
        val enabled = FeatureFlags.isCommentTabEnabled()
        // position must be a valid index into tabs, as the tab listeners check before calling.
        val tabId = tabs[position].id
        return enabled && tabId == 10
    }

    // 启动结束后恢复底部按钮状态
    fun onGameLaunched() {
        // This only acts in header mode after showStarting. With a pending update it brings back
        // the update controls; otherwise it resets to the start button.
        if (isHeaderMode && isLaunchingApp) {
            isLaunchingApp = false
            if (isPendingUpdate) {
                updateProgressView(true)
                findViewById<TextView>(R.id.btnHeaderStartNew).gone()
                findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
                findViewById<Group>(R.id.progressGroup).hide()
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

    fun updateProgressByState(isNewGame: Boolean, progress: Float) {
        // Every progress event sets state 1. onDownloadProgress passes event.isUpdate as
        // isNewGame: true goes to updateProgressUI (update views), false to updateProgress2
        // (full-download views).
        downloadState = 1
        if (isNewGame) {
            updateProgressUI(progress)
        } else {
            updateProgress2(progress)
        }
    }

    // 将实际下载进度映射为显示进度
    fun calcAdjustedProgress(progress: Float): Float {
        // The mapping is piecewise linear and continuous. With randomDelay 3: 0 gives 3; 15 gives
        // 3 + 15 * 47 / 30 = 26.5; 30 gives 50; 40 gives 60; 50 gives 70; 99 gives 70 + 49 * 29 /
        // 49 = 99; anything above 99 gives 100. The early part is shown ahead of the real value
        // and the late part behind it.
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
        val infoBean = viewModel.getInfo()

        // A failing install check counts as not installed, and its stack trace is printed.
        val installed = try {
            ModulesMgr.get(IPlayModule::class.java).isInstall(infoBean.packageName, infoBean.isVirtual)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
        Analytics.kind(AnalyticsEventIds.clickStartEvent())
            .put("clickType", if (installed) 0 else 1) //0启动1其他
            .put("packageName", infoBean.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()

        // When the play module handles a direct system install, the tap ends without the installed
        // check below.
        if (ModulesMgr.get(IPlayModule::class.java).checkCanDirectInstallSystem(infoBean, residBean, false)) return

        //判断游戏是否已经安装
        if (!TextUtils.isEmpty(infoBean.packageName) && installed) {

            Analytics.kind(AnalyticsEventIds.clickLaunchGameEvent())
                .put("gPkgName", infoBean.packageName)
                .send()

            launchApp()
            return
        }

        if (getImpl(IDownloadModule::class.java).getApkUrl(infoBean).isEmpty()) return

        if (tryInstallUpdate(infoBean)) return

        extraParams?.takeIf { it.isNotEmpty() }?.let {
            Analytics.kind(AnalyticsEventIds.bottomButtonClickEvent())
                .put(it)
                .put("btnState","download")
                .send()
        }
        // Classic mode reads the state from btn_start rather than downloadState.
        when(findViewById<DownloadProgressButton>(R.id.btn_start).state){
            1 -> {
                Analytics.kind(AnalyticsEventIds.clickPauseEvent())
                    .put("gPkgName", infoBean.packageName)
                    .put(ResIdParams.toParams(residBean))
                    .send()
                // A download at 95% or more is not paused; only the event is sent, and the method
                // returns.
                if (progress >= 95f) {
                    Analytics.kind(AnalyticsEventIds.clickPauseNearlyDoneEvent())
                        .put("gPkgName", infoBean.packageName)
                        .send()
                } else {
                    findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(getString(R.string.continue_load_res))
                    ModulesMgr.get(IDownloadModule::class.java).stop(viewModel.getInfo(), false, residBean)
                    findViewById<DownloadProgressButton>(R.id.btn_start).state = 2
                }
                return
            }

            0, 2 -> {
                // States 0 and 2 both move the button to loading with the current percent, e.g.
                // 37.25 shows as "37.3". Any other state leaves the button as it is, but the
                // download below still starts.
                if (findViewById<DownloadProgressButton>(R.id.btn_start).state == 0) {
                    Analytics.kind(AnalyticsEventIds.clickStartDownloadEvent())
                        .put("gPkgName", infoBean.packageName)
                        .send()
                } else if (findViewById<DownloadProgressButton>(R.id.btn_start).state == 2) {
                    Analytics.kind(AnalyticsEventIds.clickResumeDownloadEvent())
                        .put("gPkgName", infoBean.packageName)
                        .put(ResIdParams.toParams(residBean))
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
            // The download is started on an IO coroutine.
            ModulesMgr.get(IDownloadModule::class.java).apply {
                // Turns the stored percent into the maxProgress scale, e.g. 40% with a max of
                // 1000 gives 400, so the download resumes from there rather than from zero.
                val nowPro = (getDownloadFloat(infoBean.packageName) * maxProgress / 100f).toLong()
                start(infoBean, 1, true, residBean, nowPro)
            }
        }

        launch {
            val adEnable = DownloadAdUtil.isEnableDownloadAd()
            if (adEnable && downloadAdController == null) {
                downloadAdController = DownloadAdController(this@GameDetailCompatActivity, infoBean, residBean)
            }
        }
    }

    /**
     * 上传分享位置信息
     */
    fun reportSharePosition(isStart: Boolean, time: Long) {
        // A share position is reported only when the route passed a positive sharePos. isStart
        // picks the launch or download event, and callers pass the game's gid as time.
        if (loactionId > 0) {
            val relationship = ShareParamsRequest.getShareRelation(loactionId)
            Analytics.kind(if (isStart) ShareEvents.INSTANCE.getShareLaunchGame() else ShareEvents.INSTANCE.getShareDownloadGame())
                .put("locationId", loactionId)
                .put("relationship", relationship)
                .put("relationshipExtra", time)
                .put("pos", 3001)
                .put("posExtra", time)
                .send()
        }
    }
}
