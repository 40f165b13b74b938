package com.meta.gamedetail.mv

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.invisible
import com.meta.common.ext.visible
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GameCollectionAndVideo
import com.meta.gamedetail.bean.TabInfo
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.web.ad.DownloadAdController
import app.base.module.analytics.GameAnalyticsEvents
import app.download.tab.TabSwitcher
import app.base.util.format.NumberFormatter
import app.popup.PopupCallback
import app.base.module.widget.tabview.TabCustomView
import java.text.DecimalFormat
import java.util.Random

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {
    @Autowired(desc = "游戏id-可以只传这个参数", name = "key_game_id")
    @JvmField
    var gameId: Long = 0L

    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null

    var layoutChangeListener: LayoutChangeListener? = null
    var scrollRatio: Float = 0f
    var hasResumed: Boolean = false

    private lateinit var viewModel: GameDetailCompatViewModel

    var isDownloading: Boolean = false
    var isLaunching: Boolean = false
    var isHeaderMode: Boolean = false
    var isSubscribed: Boolean = false
    var downloadAdController: DownloadAdController? = null
    val tabs = ArrayList<TabInfo>()
    val statusBarHeight = DeviceUtil.getStatusBarHeight()
    val titleBarHeight = DisplayUtil.dip2px(66.0f)
    var headerOffset = DisplayUtil.dip2px(113.0f)
    var commentTabTitle: CharSequence = ""
    /**
     * Uniform value in [2, 5): nextFloat() is in [0, 1), so 2 + 0.5 * 3 gives 3.5. It is fixed
     * once per activity instance.
     */
    val randomDelay = 2 + Random().nextFloat() * 3
    var collectionAndVideo = GameCollectionAndVideo()

    // Message 1 dismisses the popup window
    val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        if (1 == message.what) {
            popupWindow?.dismiss()
        }
        // Returning true marks every message handled, including unknown what values, which are
        // ignored.
        true
    })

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
            // info and gameId are set before showPopup and bindAppInfo so those calls see the new
            // app.
            info = appInfo
            gameId = appInfo.gid
            showPopup(ignoreCount = false)
            Analytics.kind(GameAnalyticsEvents.gameDetail.gameDetailShow())
                .put("gPkgName", appInfo.packageName).send()
            bindAppInfo(appInfo, true)
            startPlayVideo()
        })
        viewModel.installCheckLiveData().observe(this, Observer { installed ->
            if (!installed && isHeaderMode) {
                val meta = viewModel.currentAppInfo()
                // Ask the play module directly; a failing call counts as not installed
                val isInstalled =
                    runCatching {
                        ModulesMgr.get(IPlayModule::class.java)
                            .isInstall(meta.packageName, meta.isVirtual)
                    }.getOrDefault(false)
                // The load-failed state needs three things: the view model reports not installed,
                // header mode is on, and the direct check also says not installed.
                if (!isInstalled) {
                    showLoadFailed()
                }
            }
        })
        viewModel.toastMessage().observe(this, Observer { message ->
            showToast(message)
        })
        viewModel.ratingLiveData().observe(this, Observer<Float> { rating ->
            info?.averageRating = rating
            findViewById<TextView>(R.id.tv_rating).text = String.format("%.1f", rating.toDouble())
        })
        viewModel.commentCountLiveData().observe(this, Observer<Long> { count ->
            info?.commentCount = count
            // The index into tabs is used as the TabLayout position, so both lists must stay in
            // the same order.
            for ((index, value) in tabs.withIndex()) {
                if (value.isCommentTab) {
                    val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
                    val tabView = tab?.customView as TabCustomView?
                    if (tabView != null) {
                        val title = getString(R.string.comments)
                        val formatCount = NumberFormatter.formatCount(count)
                        // A "+" marks a count the formatter has shortened. An exact count such as
                        // 42 formats to "42" and gets no suffix.
                        val countStr = if (formatCount != count.toString()) {
                            "$formatCount+"
                        } else {
                            formatCount
                        }
                        val span = SpannableString("$title $countStr")
                        // The smaller size starts at title.length + 1 so the space stays full
                        // size. With a 8-char title, only chars 9 to the end shrink to 70%.
                        span.setSpan(
                            RelativeSizeSpan(0.7f),
                            title.length + 1,
                            span.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        commentTabTitle = span
                        tabView.setTabTitle(span)
                    }
                    // Only the first comment tab is updated. The loop stops there even when its
                    // custom view is null.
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
        viewModel.collectResult().observe(this, Observer { success ->
            if (success) {
                Analytics.kind(GameAnalyticsEvents.gameDetail.collectAddSuccess())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_add_success)
                findViewById<ImageView>(R.id.iv_collection).isSelected = true
                findViewById<TextView>(R.id.tv_collection).setText(R.string.game_detail_collectioned)
            } else {
                Analytics.kind(GameAnalyticsEvents.gameDetail.collectAddFail())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_add_fail)
            }
        })

        viewModel.cancelCollectResult().observe(this, Observer { success ->
            if (success) {
                Analytics.kind(GameAnalyticsEvents.gameDetail.collectCancelSuccess())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_cancel_success)
                findViewById<ImageView>(R.id.iv_collection).isSelected = false
                findViewById<TextView>(R.id.tv_collection).setText(R.string.game_detail_collection)
            } else {
                Analytics.kind(GameAnalyticsEvents.gameDetail.collectCancelFail())
                    .put("gameId", info?.gid).send()
                showToastResId(R.string.game_detail_collect_cancel_fail)
            }
        })

        viewModel.collectionChangedLiveData().observe(this, Observer { gameId ->
            val hasCollection = info?.gid == gameId
            collectionAndVideo.hasCollection = hasCollection
            // The count rises on every change, so each post differs even when hasCollection stays
            // the same.
            collectionAndVideo.count = (collectionAndVideo.count + 1)
            // This posts the same instance again, so observers see in-place changes.
            viewModel.collectionAndVideoLiveData().value = collectionAndVideo
            findViewById<ImageView>(R.id.iv_collection).isSelected = hasCollection
            findViewById<TextView>(R.id.tv_collection).setText(
                if (hasCollection) R.string.game_detail_collectioned
                else R.string.game_detail_collection
            )
        })
        viewModel.collectionAndVideoLiveData().observe(this, Observer { })
        // The id comes from info, or 0 when info is null. The gameId field is not read here.
        viewModel.loadAppInfo(info?.gid ?: 0L)
        viewModel.shareUserName().observe(this, Observer { shareUserName ->
            if (TextUtils.isEmpty(shareUserName)) {
                findViewById<LinearLayout>(R.id.ll_share_user).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_share_user).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_share_user_name).text = shareUserName
            }
        })
    }

    interface LayoutChangeListener {
        fun onBoundsChanged(view: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    companion object {
        /**
         * Always one decimal with at least one integer digit, so 3 gives "3.0" and 12.34 gives
         * "12.3".
         */
        val decimalFormat = DecimalFormat("##0.0")
    }
}
