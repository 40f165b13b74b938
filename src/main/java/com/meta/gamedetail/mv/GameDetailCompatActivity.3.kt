package com.meta.gamedetail.mv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow
import android.widget.Switch
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.dp
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.fragment.GameDetailTabWebFragment
import com.meta.gamedetail.helper.GameDetailPlayerHelper
import com.meta.gamedetail.helper.ShareHelper
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.utils.GameDetailAnalyticUtil
import com.meta.gamedetail.widget.GameDetailTitleBarLayout
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.play.SystemAppState
import com.meta.share.utils.ShareDialog
import com.meta.share.utils.ShareParamsRequest
import com.meta.web.ad.DownloadAdController
import com.meta.widget.img.MetaImageView
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import core.common.analytics.event.AnalyticsEvent
import app.download.tab.TabSwitcher
import core.common.feature.config.FeatureFlags
import core.common.feature.event.PinnedPopupEvent
import core.common.params.provider.ExtraParamsProvider
import app.popup.PopupCallback
import core.common.task.dispatch.TaskDispatcher
import core.common.util.event.NoInterestingEvent
import core.common.util.helper.ActivityCallbacks
import com.meta.location.helper.AppInstallChecker
import com.meta.location.helper.RouterInjector
import core.router.inject.support.launcher.ArouterHelper
import events.bus.core.AppEventBus

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    private var layoutListener: LayoutChangeListener? = null

    override fun layoutId(): Int {
        return R.layout.activity_game_detail_compat
    }

    @Autowired(name = "key_game_id", desc = "游戏id-可以只传这个参数")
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

    private var isLaunchingApp: Boolean = false

    private lateinit var viewModel: GameDetailCompatViewModel
    private var cdnError = false
    private var isHeaderMode = false
    private var isClickStart = false
    private var installUpdate = false
    private var hasUpdate = false

    private var extraParams: Map<String, Any>? = null

    private val tabs = ArrayList<TabInfo>()

    private val webDataStore: MMKV = MMKVManager.getMMKV(LibApp.context, "id_web_data")
    private var hasWindowFocus = false
    private var pendingAction: (() -> Unit)? = null

    private var popupWindow: PopupWindow? = null
    /**
     * Runs on the main looper. Message what 1 dismisses the share popup if one exists; the
     * callback returns true, so every message is treated as handled.
     */
    private val dismissHandler: Handler =
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            if (1 == msg.what && popupWindow != null) {
                popupWindow!!.dismiss()
            }
            true
        })

    private var downloadAdController: DownloadAdController? = null
    private var tabPagerAdapter: GameDetailTabPagerAdapter? = null

    companion object {
        private const val REQUEST_CODE_INSTALL_PERMISSION = 12234
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCallbacks.attach(this)
        RouterInjector.inject(this)
        ShareHelper.initConfig()
        hasUpdate = ModulesMgr.get(IPlayModule::class.java).isSubscribeUpdateEnabled
        isHeaderMode = FeatureFlags.isHeaderModeEnabled()
        RouterInjector.register(this)
        extraParams = ExtraParamsProvider.getParams()
        ArouterHelper.getInstance().inject(this)
        // A local val lets info be smart-cast below, since the injected property is a mutable var.
        val info = info
        // The game id route parameter takes priority. The id from info is used only when no
        // positive id was passed. If neither is present, gameId stays 0.
        if (gameId <= 0) {
            gameId = info?.gid ?: 0
        }
        residBean?.gameId = info?.gid.toString()
        observeViewModel()
        initView()

        ModulesMgr.get(ICommunityModule::class.java).initEnterHomePageToggle()
        viewModel.initData(info, gameId, isFromMyGame)
        if (FeatureFlags.isLoadGameInfoEnabled()) {
            viewModel.loadGameInfo(gameId)
        }
        // Shows the passed-in info at once when it has a CDN url or a positive gid, before any
        // network data arrives.
        if (null != info) {
            val hasCDN = !info.cdnUrl.isNullOrEmpty()
            if (hasCDN || info.gid > 0) {
                L.d("GameDetailCompatTag", "需要网络拉取数据的先展示metaInfo的数据")
                bindAppInfo(info, false)
            }
        }
        // Runs after initData, so getInfo reflects the injected data.
        GameDetailAnalyticUtil.sendPageShowEvent(viewModel.getInfo().packageName, residBean)
        AppEventBus.getInstance().register(this)
        TaskDispatcher.dispatch { }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            val switch = findViewById<Switch>(R.id.gameTimePermissionSwitch)
            // The switch state follows the permission result: checked only on RESULT_OK.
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
        AppEventBus.getInstance().unregister(this)
        GameDetailPlayerHelper.release()
        // The NoInterestingEvent is posted only if the game was never started from this page. It
        // uses the injected info, so nothing is posted when info has no package name.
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
        // Events for other packages, or with no package name, are ignored.
        if (event.pkgName.isNullOrEmpty() || event.pkgName != viewModel.getInfo().packageName) {
            return
        }
        downloadAdController?.onDownloadProgress(event)
        when (event.status) {
            OnPkgProgressEvent.DownloadStatus.LOADING -> {
                onDownloading(event.isUpdate, event.progress)
            }

            OnPkgProgressEvent.DownloadStatus.FAILURE -> {
                onDownloadFailed(event.isUpdate, event.code.toLong())
            }

            // Real and fake interrupts are both shown as a paused download.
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
        // Events can arrive while the activity is closing, and the title bar must not be touched
        // then.
        if (isDestroyed || isFinishing) {
            return
        }
        val mode = if (event.isVisible()) 55 else 23
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setMode(mode)
    }

    override fun onResume() {
        super.onResume()
        // The "isRefresh" flag is reset after the web tabs reload, so one flag value causes one
        // reload.
        val isGoWebScore = webDataStore.decodeString("isRefresh", "") == "1"
        L.d("GameDetailCompatTag", "onResume", "isGoWebScore=$isGoWebScore")
        if (isGoWebScore) {
            supportFragmentManager.fragments.forEach {
                if (it is GameDetailTabWebFragment) {
                    it.reloadUrlOnBackFromScore()
                }
            }
            webDataStore.encode("isRefresh", "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSystemAppStateChanged(state: SystemAppState) {
        runSafely {
            // While installUpdate is set, install results go to the update handlers and never
            // start the game. Outside header mode, a failed install changes nothing here.
            if (viewModel.getInfo().packageName != state.pkgName) return@runSafely
            when {
                installUpdate -> {
                    when {
                        state.isInstallSucceed() -> onInstallUpdateSucceed(false)
                        state.isInstallFailed() -> onUpdateInstallFailed()
                    }
                }
                state.isInstallSucceed() -> {
                    launchGame()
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
        // pendingAction runs every time the window regains focus, for as long as it is set.
        if (hasWindowFocus) {
            pendingAction?.invoke()
        }
    }

    /**
     * Posted to the main dispatcher. Only the first tab with a matching id is selected. If no tab
     * matches, nothing happens.
     */
    override fun selectTabById(tabId: Int) {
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
        layoutListener = listener
    }

    interface LayoutChangeListener {
        fun onBoundsChanged(view: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    /**
     * ShareHelper.addCount runs before every other check. Each call that passes the enabled check
     * is counted, even when the popup is already showing or no share app is installed.
     */
    override fun showPopup(ignoreCount: Boolean) {
        if (!ShareHelper.isPopupEnabled()) {
            return
        }
        ShareHelper.addCount(viewModel.getInfo().packageName)
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        // With ignoreCount set, the ShareHelper.checkCount limit is skipped, but the call is still
        // counted above.
        if (!ignoreCount && !ShareHelper.checkCount(viewModel.getInfo().packageName)) {
            return
        }
        val installedWX = AppInstallChecker.isWeChatInstalled(this)
        val mHasQQ = AppInstallChecker.isQQInstalled(this)
        // The popup needs WeChat or QQ. When both are installed, WeChat wins for both the icon and
        // the share dialog.
        if (!installedWX && !mHasQQ) {
            return
        }
        val shareView = LayoutInflater.from(this).inflate(R.layout.popup_share_tip, null)
        if (installedWX) {
            shareView.findViewById<MetaImageView>(R.id.mivPopupShareIcon)
                .setImageResource(R.drawable.icon_share_wechat)
        } else {
            shareView.findViewById<MetaImageView>(R.id.mivPopupShareIcon)
                .setImageResource(R.drawable.icon_share_qq)
        }
        // The icon pulses between full size and 70% around its centre. It takes 1200 ms each way
        // because of REVERSE, so one full cycle is 2400 ms, repeating until the view goes away.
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
            // A pending what 1 message is removed first, so it cannot dismiss a popup after the
            // user has tapped it.
            dismissHandler.removeMessages(1)
            val options = ShareParamsRequest.assembleShareParams(
                301,
                viewModel.getInfo(),
                1003
            )
            // Uses the same app check as the icon, so the dialog opens for the app the icon
            // showed.
            if (installedWX) {
                ShareDialog.show(
                    this,
                    1,
                    options
                )
            } else {
                ShareDialog.show(
                    this,
                    3,
                    options
                )
            }
            popupWindow?.dismiss()
        }

        popupWindow =
            PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, 48.dp)
        // The popup is shown straight away only while the window has focus. Otherwise the show is
        // handed to setResumeTask.
        if (hasWindowFocus) {
            showShareMenu(ignoreCount)
        } else {
            setResumeTask(ignoreCount)
        }
    }
}
