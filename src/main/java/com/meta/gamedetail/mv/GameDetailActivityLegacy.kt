/*
 * Shows one game's details and drives a single start button through starting, pausing, resuming
 * and launching that game. Route extras are injected first, then the view model loads the game,
 * and each emission of its info LiveData fills every view through bindAppInfo. Clicks go to
 * onStartClick, which either launches an installed game or starts or stops a download. Progress
 * events from the app event bus, filtered to this package, then move the button between state 0
 * (start text), 1 (progress text) and 2 (continue text). The downloadProgress and launching fields
 * are shared by the click handler, the event handler and launchGame.
 */
package com.meta.gamedetail.mv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.OneClickUtil
import com.meta.common.utils.ToastUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.rating.view.MyRatingBar
import com.meta.gamedetail.utils.GameDetailAnalyticUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.share.utils.ShareParamsRequest
import com.meta.web.ad.DownloadAdController
import com.meta.web.ad.DownloadAdUtil
import com.meta.gamedetail.widget.GameDetailTitleBarLayout
import com.meta.widget.img.MetaImageView
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.core.util.format.CountFormatter
import app.shared.ui.util.ResStrings
import shared.core.util.record.ResIdParams
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.analytics.ShareEvents
import core.common.params.provider.ExtraParamsProvider
import core.router.api.launcher.ArouterHelper
import events.bus.core.AppEventBus

/**
 * The path and the Autowired extra names below must match what callers put into the route; the
 * fields stay at their defaults when an extra is absent.
 */
@Route(path = "/detail/native", name = "游戏详情页-纯安卓")
class GameDetailActivityLegacy : BaseKtActivity() {

    companion object

    /**
     * Used as the game id only when info is null, both for loading and for the resource-id bean in
     * onCreate.
     */
    @JvmField
    @Autowired(name = "key_game_id")
    var gameId: Long = 0L // 游戏Id
    @JvmField
    @Autowired(name = "key_app_info")
    var info: MetaAppInfo? = null // 游戏信息

    /**
     * Passed unchanged into analytics, download start and stop, and game launch; onCreate
     * overwrites its gameId.
     */
    @JvmField
    @Autowired(name = "EXTRA_RES_ID")
    var residBean: ResIdBean? = null

    // 游戏启动共有埋点参数
    private var analyticsParams: Map<String, Any>? = null
    // 标识当前是否处在拉起逻辑中
    private var launching = false
    /**
     * Percent from 0 to 100, not a fraction. bindAppInfo seeds it from the download module,
     * updateLoadingProgress updates it, and onStartClick reads it for the 95% pause rule and the
     * button text.
     */
    private var downloadProgress = 0f //当前下载进度
    private lateinit var viewModel: GameDetailViewModelLegacy
    /**
     * Read once when the activity is constructed, so a mode change while the screen is open does
     * not update it.
     */
    private val isStudyMode = ModulesMgr.get(IStudyModule::class.java).isStudyModel()
    /**
     * Stays null until the first download start with download ads enabled, and from then on
     * receives every matching progress event.
     */
    private var downloadAdController: DownloadAdController? = null

    override fun getActName(): String {
        return "Activity:游戏详情"
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing transition uses these animations instead of the
        // default ones.
        overridePendingTransition(R.anim.game_detail_right_slide_in,R.anim.game_detail_left_slide_out)
    }

    override fun layoutId(): Int {
        return R.layout.activity_game_detail_legacy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsParams = ExtraParamsProvider.getParams()
        // Injection must come before loadGame, because it fills gameId, info and residBean, which
        // loadGame and the next line read.
        ArouterHelper.getInstance().inject(this)
        initViewModel()
        initView()
        viewModel.loadGame(info, gameId)
        // If info is null, the id passed in gameId is stored instead.
        residBean?.gameId = (info?.gid ?: gameId).toString()
        val pkg = viewModel.info.packageName
        GameDetailAnalyticUtil.sendPageShowEvent(pkg, residBean)
        // Registration comes last, after the view model and views exist, because the progress
        // handler uses both. It is paired with unregister in onDestroy.
        AppEventBus.getBus().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.getBus().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgress(event: OnPkgProgressEvent) {
        // Events that arrive while the activity is closing are dropped, so no views are touched
        // and no launch starts.
        if(isFinishing){
            return
        }
        // The bus carries events for every package, and only those for the package shown here go
        // through. An empty or null package name is dropped too.
        if(event.pkgName.isNullOrEmpty() || event.pkgName != viewModel.info.packageName){
            return
        }
        // The ad controller sees every matching event, whatever its status, before the button is
        // updated.
        downloadAdController?.onDownloadProgress(event)
        when (event.status) {
            OnPkgProgressEvent.DownloadStatus.LOADING -> { //下载中
                updateLoadingProgress(event.progress)
            }
            OnPkgProgressEvent.DownloadStatus.FAILURE -> { //失败
                showToast(ResStrings.getFormatted(R.string.download_fail_retry_code, event.code))
                // After a failure the button goes back to state 0 with the start text, so the next
                // click starts the download again instead of pausing it.
                findViewById<DownloadProgressButton>(R.id.btn_start).apply {
                    state = 0
                    setStartButtonTip()
                }
            }
            OnPkgProgressEvent.DownloadStatus.INTERRUPT -> { //暂停
                showToast(ResStrings.getString(R.string.pause_download))
                // Puts the button in state 2, which onStartClick treats as a resume.
                showContinueLoading()
            }
            OnPkgProgressEvent.DownloadStatus.SUCCESS -> { //下载成功
                findViewById<DownloadProgressButton>(R.id.btn_start).apply {
                    state = 0
                    setStartButtonTip()
                }
                // Launches as soon as the download succeeds, without a click. The launching flag
                // blocks a second launch if the user also taps the button.
                launchGame()
                Analytics.kind(AnalyticsEventIds.downloadSuccess())
                    .put("gPkgName", event.pkgName)
                    .send()
            }
            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The same request code passed to requestAppUsagePermission in bindUsagePermission.
            12234 -> {
                // Sets the switch from the real result, overriding the optimistic check made when
                // the request was sent.
                findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked =
                    resultCode == Activity.RESULT_OK
                Analytics.kind(
                    AnalyticsEventIds.usagePermissionResult()
                ).put("result", if (resultCode == Activity.RESULT_OK) "succeed" else "failed")
                    .send()
                L.d("anxin_install", resultCode)
            }
        }
    }

    private fun initView() {
        if (isStudyMode) {
            findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setSearchVisible(false)
        }
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setBackClickCallback { finish() }
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setShareVisible(true)
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setShareClickCallback {
            // Rapid repeated taps are ignored, so one share sheet and one analytics event come
            // from each deliberate tap.
            if (OneClickUtil.isViolenceClick()) {
                return@setShareClickCallback
            }
            val info = viewModel.info
            // The same numeric location and position values go into the share call and the
            // analytics event below, so both report matching values.
            ShareParamsRequest.preShare(this, 301, info, 1001)
            val relation =
                ShareParamsRequest.getShareRelation(301)
            Analytics.kind(ShareEvents.INSTANCE.shareOpen)
                .put("locationId", 301)
                .put("relationship", relation)
                .put("relationshipExtra", info.gid.toLong())
                .put("pos", 1001)
                .put("posExtra", info.gid.toLong())
                .send()
        }
        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setSearchClickCallback {
            ModulesMgr.get(ISearchModule::class.java).gotoSearch(this)
        }
        // Any throwable from the click flow is printed rather than allowed to crash the screen.
        findViewById<DownloadProgressButton>(R.id.btn_start).setOnAntiViolenceClickListener({
            try{
                onStartClick()
            }catch (e:Throwable){
                e.printStackTrace()
            }
        })
        // The button starts in state 0 with the start text before any game data arrives;
        // bindAppInfo only makes it visible.
        setStartButtonTip()
        findViewById<DownloadProgressButton>(R.id.btn_start).state = 0
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            137f,
            getResources().getDisplayMetrics()
        )
    }

    /**
     * In study mode the study-app text is used, otherwise the game text.
     */
    private fun setStartButtonTip() {
        val text = resources.getText(
            (if (isStudyMode) R.string.game_detail_start_study_app_tips else R.string.game_detail_start_game_tips)
        )
        findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(text)
    }

    private fun showContinueLoading() {
        findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(ResStrings.getText(R.string.continue_load_res))
        // State 2 is the paused state, and onStartClick handles it the same way as state 0 apart
        // from the analytics event it sends.
        findViewById<DownloadProgressButton>(R.id.btn_start).state = 2
    }

    private fun launchGame() {
        // Set before launchApp and cleared by its callback, so the success event and a click
        // cannot both start a launch.
        if (launching) { // 拉起中，避免重复点击
            return
        }

        // 记录button状态
        if (analyticsParams!= null && analyticsParams!!.isNotEmpty()) {
            Analytics.kind(
                AnalyticsEventIds.buttonState()
            )
                .put(analyticsParams!!)
                .put("btnState", "play")
                .send()
        }

        val info = viewModel.info

        // The flag is set only when launchApp is really called, so a closing activity never leaves
        // launching stuck at true.
        if (!isFinishing && !isDestroyed) {
            launching = true
            val playModule = ModulesMgr.get(IPlayModule::class.java)
            playModule.launchApp(
                this@GameDetailActivityLegacy,
                pkgName = info.packageName,
                residBean = residBean,
                isVirtual = info.isVirtual,
                { launching = false }
            )
        }
    }

    private fun initViewModel() {
        viewModel =
            ViewModelProvider(this).get(GameDetailViewModelLegacy::class.java)
        // Every emission sends an info-show event and rebinds all views, so repeated loads refresh
        // the screen instead of adding to it.
        viewModel.infoLiveData.observe(this) { appInfo: MetaAppInfo ->
            Analytics.kind(
                AnalyticsEventIds.infoShow()
            ).put("gPkgName", appInfo.packageName)
                .send()
            bindAppInfo(appInfo)
        }
        viewModel.toast.observe(this) { s: String ->
            showToast(s)
        }
    }

    //更新App信息
    private fun bindAppInfo(info: MetaAppInfo) {
        val module = ModulesMgr.get(IDownloadModule::class.java)
        // Seeds the progress from the download module, so reopening the screen during a download
        // shows and resumes the right percentage.
        downloadProgress = module.getDownloadFloat(info.packageName)
        findViewById<TextView>(R.id.tv_app_name).text = info.appName

        findViewById<GameDetailTitleBarLayout>(R.id.titleBar).setTitle(info.appName)
        // Converts bytes to megabytes with one decimal place; for example, 52428800 bytes becomes
        // "50.0MB".
        findViewById<TextView>(R.id.tv_apk_size).text =
            String.format("%.1fMB", info.apkSize / 1024f / 1024f)
        findViewById<MetaImageView>(R.id.iv_app_icon).loadImage(
            info.iconUrl,
            R.drawable.app_icon_placeholder
        )
        // A rating of 0 is shown as 8.3, and a rating below 5 is doubled onto a 10-point scale, so
        // 4.2 becomes 8.4. The adjusted value is written back into info.
        var averageRating: Double = info.averageRating
        if (averageRating == 0.0) {
            averageRating = 8.3
        } else if (averageRating < 5) {
            averageRating *= 2
        }
        info.averageRating = averageRating
        findViewById<TextView>(R.id.tv_rating).text =
            String.format("%.1f", info.averageRating)
        // The stars take half of the 10-point value, so 8.4 gives 4.2 stars.
        findViewById<MyRatingBar>(R.id.rating_bar).setStarMark((info.averageRating / 2).toFloat())
        findViewById<MyRatingBar>(R.id.rating_bar).setIsCanTouchChange(false)
        findViewById<TextView>(R.id.tv_app_info).text = String.format(
            getString(R.string.app_new_popularity), CountFormatter.formatCount(
                info.appDownCount
            )
        )
        findViewById<DownloadProgressButton>(R.id.btn_start).visibility = View.VISIBLE
        val imageUrls = info.imgUrls
        if (!imageUrls.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_covers).visibility = View.VISIBLE
            // Assumes ll_covers has at least five children. With three URLs, children 0 to 2 load
            // images and children 3 and 4 are hidden; URLs past the fifth are ignored.
            for (i in 0..4) {
                if (imageUrls.lastIndex < i) {
                    findViewById<LinearLayout>(R.id.ll_covers).getChildAt(i).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_covers).getChildAt(i).visibility =
                        View.VISIBLE
                    (findViewById<LinearLayout>(R.id.ll_covers).getChildAt(i) as MetaImageView).loadImage(
                        imageUrls[i],
                        R.drawable.app_icon_placeholder
                    )
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_covers).visibility = View.GONE
        }
        // Splits the comma-separated tags into at most five labels. For "rpg,,puzzle", the empty
        // middle entry hides child 1 and children 3 and 4 are hidden too.
        val tags =info.tag?.split(",")
        if (!tags.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
            for (i in 0..4) {
                if (tags.lastIndex < i) {
                    findViewById<LinearLayout>(R.id.ll_tags).getChildAt(i).visibility = View.GONE
                } else {
                    if (tags[i].isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_tags).getChildAt(i).visibility = View.GONE
                        continue
                    }
                    findViewById<LinearLayout>(R.id.ll_tags).getChildAt(i).visibility =
                        View.VISIBLE
                    (findViewById<LinearLayout>(R.id.ll_tags).getChildAt(i) as TextView).text = tags[i]
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
        }
        findViewById<HorizontalScrollView>(R.id.horSV).visibility = View.GONE
        findViewById<TextView>(R.id.tv_game_desc).text = info.description

        bindUsagePermission(info.isVirtual)
    }

    private fun bindUsagePermission(isVirtual: Boolean) {
        // The panel shows only for a non-virtual game when system install is enabled and usage
        // permission has not yet been granted; otherwise it is hidden.
        if (isVirtual.not() && ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled() && ModulesMgr.get(IPlayModule::class.java)
                .hasAppUsagePermission(this).not()
        ) {
            findViewById<ConstraintLayout>(R.id.gameTimePermission).visible()
            findViewById<View>(R.id.requestUsagePermission).setOnClickListener {
                // If the switch is already checked, the tap is only logged and no new request is
                // sent.
                if (findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked) {
                    Analytics.kind(
                        AnalyticsEventIds.permissionSwitch()
                    ).put("isChecked", true).send()
                } else {
                    Analytics.kind(
                        AnalyticsEventIds.permissionSwitch()
                    ).put("isChecked", false).send()
                    ModulesMgr.get(IPlayModule::class.java).requestAppUsagePermission(
                        this@GameDetailActivityLegacy,
                        12234
                    )
                    // The switch is checked at once, before the result comes back;
                    // onActivityResult then sets it to the real outcome.
                    findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked = true
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.gameTimePermission).gone()
        }
    }

    private fun showToast(msg: String?) {
        // A null message is shown as an empty toast rather than skipped.
        ToastUtil.showShort(msg.orEmpty())
    }


    // 开始游戏点击
    private fun onStartClick() {
        val info = viewModel.info
        Analytics.kind(AnalyticsEventIds.downloadClick())
            .put("packageName", info.packageName)
            .put(ResIdParams.toParams(residBean))
            .send()

        var installed = false
        try {
            // If the install check throws, the game is treated as not installed, so the click
            // falls through to the download path.
            installed = ModulesMgr.get(IPlayModule::class.java).isInstall(info.packageName, info.isVirtual)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The direct system-install check runs before both the launch and the download paths, and
        // when it returns true the click ends there.
        if(ModulesMgr.get(IPlayModule::class.java).checkCanDirectInstallSystem(info,residBean,false)){
            return
        }

        // The game is launched only when the package name is not empty and the game is installed;
        // everything else goes to download handling.
        if (!TextUtils.isEmpty(info.packageName) && installed) { // 已安装则拉起游戏
            Analytics.kind(AnalyticsEventIds.installClick())
                .put("gPkgName", info.packageName)
                .send()
            launchGame()
        } else {
            // 统计
            if (analyticsParams!= null && analyticsParams!!.isNotEmpty()) {
                Analytics.kind(
                    AnalyticsEventIds.buttonState()
                )
                    .put(analyticsParams!!)
                    .put("btnState", "download")
                    .send()
            }
            val startBtnState = findViewById<DownloadProgressButton>(R.id.btn_start).state
           // State 1 means a download is running, so a click here means pause.
           if (startBtnState == 1) {
                Analytics.kind(AnalyticsEventIds.pauseClick())
                    .put("gPkgName", info.packageName)
                    .put(ResIdParams.toParams(residBean))
                    .send()
                // At 95% or more the click is only logged; stop is not called and the button stays
                // in state 1.
                if (downloadProgress >= 95) {
                    //当下载进度到95%的时候，不能进行暂停
                    Analytics.kind(AnalyticsEventIds.installingClick())
                        .put("gPkgName", info.packageName)
                        .send()
                    return
                }
                val downloadModule = ModulesMgr.get(IDownloadModule::class.java)
                downloadModule.stop(viewModel.info, false, residBean)
                showContinueLoading()
                return
            } else if (startBtnState == 0 || startBtnState == 2) {
                // 先改为下载状态，然后在IO线程开启下载
                if(findViewById<DownloadProgressButton>(R.id.btn_start).state == 0){
                    Analytics.kind(AnalyticsEventIds.startClick())
                    .put("gPkgName", info.packageName)
                    .send()
                }else if(findViewById<DownloadProgressButton>(R.id.btn_start).state == 2){
                    Analytics.kind(AnalyticsEventIds.continueClick())
                    .put("gPkgName", info.packageName)
                    .put(ResIdParams.toParams(residBean))
                    .send()
                }

                // The button switches to state 1 with the stored progress before the download
                // module reports anything, so the UI responds at once.
                findViewById<DownloadProgressButton>(R.id.btn_start).state = 1
                // Shows one decimal place; 7 becomes "7.0" and 42.5 becomes "42.5".
                val decimalFormat = DecimalFormat("##0.0")
                findViewById<DownloadProgressButton>(R.id.btn_start).progress = downloadProgress
                findViewById<DownloadProgressButton>(R.id.btn_start).setCurrentText(
                    ResStrings.getFormatted(
                        R.string.loading_res_click_pause,
                        decimalFormat.format(downloadProgress.toDouble())
                    )
                )
            }

            // Positions 3, 4 and 5 mark the steps before the IO work, inside it and after start
            // returns. A missing 5 shows that start did not return normally.
            trackPosition(3)
            launch(Dispatchers.IO) {
                trackPosition(4)

                val downloadModule = ModulesMgr.get(IDownloadModule::class.java)

                // 按当前下载进度计算起始进度
                val downloadedBytes = (info.packageName.let { downloadModule.getDownloadFloat(it) } * downloadModule.maxProgress / 100f).toLong()

                downloadModule.start(info, priority = 1, isUser = true, residBean = residBean, currentProgress = downloadedBytes)

                trackPosition(5)
            }

            launch {
                val isEnableDownloadAd = DownloadAdUtil.isEnableDownloadAd()
                // The controller is created only once for the life of the activity, and only when
                // download ads are enabled.
                if (isEnableDownloadAd && downloadAdController == null) {
                    downloadAdController = DownloadAdController(this@GameDetailActivityLegacy, info, residBean)
                }
            }
        }
    }

    private fun trackPosition(position: Int) {
        Analytics.kind(
            AnalyticsEventIds.position()
        ).put("position", position).send()
    }

    //更新loading进度
    private fun updateLoadingProgress(percent: Float) {
        findViewById<DownloadProgressButton>(R.id.btn_start).state = 1
        // Expects a fraction; 0.5 becomes 50, and values above 1 are capped at 100.
        downloadProgress = 100 * percent.coerceAtMost(1f)

        val array = resources.getStringArray(R.array.game_load_hint)
        val size = array.size
        // With one hint or none, the progress is stored but the button text is not updated.
        if (size <= 1) return
        // Integer division sets each hint's band. With 4 hints the band is 25, so 50% picks index
        // 2 and 100% gives 4, which uses the last hint. With 3 hints the band is 33, and 100%
        // rounds up to 4, which is clamped to 3.
        val s = 100 / size
        var i = abs(ceil((downloadProgress / s).toDouble()).toInt())
        if (i > size) {
            i = size
        }

        // When the index reaches size, the last hint (array[size - 1]) is used, so the array index
        // never goes out of range.
        if (i == size) {
            findViewById<DownloadProgressButton>(R.id.btn_start).setProgressText(
                array[i - 1],
                downloadProgress
            )
            return
        }
        findViewById<DownloadProgressButton>(R.id.btn_start).setProgressText(
            array[i],
            downloadProgress
        )
    }
}
