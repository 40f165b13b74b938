/*
 * Shows a just-recorded game video and lets the user share it to several platforms and,
 * optionally, to the game circle, then closes and may relaunch the game. onCreate injects the
 * routed extras with ARouter and then builds the screen: it sizes the preview, wires the click
 * listeners and loads the game circle for the video's game. Each platform click logs an analytics
 * event and then goes through shareToGameCircle. That call may start a community upload, and the
 * platform share runs only when no login screen was opened. Upload results arrive through the
 * community callback or an UploadFileEvent, and both end in onShareToGameCircleResult.
 */
package com.meta.gamerecord.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.analytics.event.record.ShareEvents
import com.base.core.image.ImageLoader
import com.meta.location.helper.AppInstallChecker
import com.meta.location.helper.ResourceStrings
import com.meta.location.helper.RouterInjector
import app.share.DouyinShare
import app.share.KuaishouShare
import app.share.ShareHelper2 as VideoShareHelper
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.room.bean.RecordVideoEntity
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.OneClickUtil
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.gamerecord.MyRecordViewModel
import com.meta.gamerecord.R
import com.meta.p4n.trace.L
import com.meta.pojos.event.UploadFileEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import com.meta.widget.img.MetaImageView
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/gamerecord/share")
class ShareRecordActivity : BaseKtActivity(), View.OnClickListener {

    private val loginModule = ModulesMgr.get(ILoginModule::class.java)
    private val communityModule = ModulesMgr.get(ICommunityModule::class.java)

    private var hasGameCircle: Boolean = false

    /**
     * Filled by the getGameCircleByGameId callback and passed to shareVideoToGameCircle; both stay
     * null until that callback runs.
     */
    private var gameCircleName: String? = null
    private var gameCircleId: String? = null
    /**
     * Blocks a second game circle upload while one is pending: shareToGameCircle sets it after
     * starting an upload, and onShareToGameCircleResult clears it.
     */
    private var isSharing = false

    /**
     * 当前视频信息数据
     */
    @JvmField
    @Autowired(name = "recordInfo", required = true)
    var videoInfo: RecordVideoEntity? = null

    /**
     * 视频是否被编辑过
     */
    @JvmField
    @Autowired(name = "modified")
    var isModified = false

    /**
     * 当前页面标识(进入分享的页面类型)
     */
    @JvmField
    @Autowired(name = "fromPage")
    var type: String? = "photo"

    override fun getActName() = "分享游戏录屏Activity"

    override fun layoutId(): Int = R.layout.activity_share_record

    /**
     * Obtains the activity-scoped MyRecordViewModel; onCreate calls this after initView.
     */
    fun initData() {
        ViewModelProvider(this)[MyRecordViewModel::class.java]
    }

    /**
     * Reads the injected isModified and videoInfo, so it must run after ARouter injection in
     * onCreate; it also stops the rating prompt for this activity.
     */
    fun initView() {
        ModulesMgr.get(IRatingModule::class.java).banRatingThisActivity(
            ShareRecordActivity::class.java.name
        )
        if (isModified) {
            findViewById<TextView>(R.id.tv_share_my_record_saved_tip).visible()
        } else {
            findViewById<TextView>(R.id.tv_share_my_record_saved_tip).gone()
        }
        loadRecordImage()
        setClickListeners()
        initShareToGameCircleState()
    }

    /**
     * Finds the clicked row by comparing it with each view looked up by id; OneClickUtil drops
     * quick repeat taps on the same id.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (OneClickUtil.checkQuikClick(v.id)) {
            return
        }
        // This row only shows a toast and logs a click; it does not change the game circle
        // checkbox.
        if (v == findViewById<LinearLayout>(R.id.ll_send_to_game_circle)) {
            ToastUtil.showShort(ResourceStrings.getString(R.string.record_cant_share))
            Analytics.kind(ShareEvents.gameCircleClick())
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
        } else if (v == findViewById<LinearLayout>(R.id.ll_share_my_record_item_tik_tok)) {
            Analytics.kind(ShareEvents.platformClick())
                .put("platform", "douyin")
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            // The callback gets true only when a login screen was opened; in that case the Douyin
            // share is skipped for this tap.
            shareToGameCircle {
                if (!it) {
                    // A missing path or name falls back to an empty string, so the lists passed to
                    // DouyinShare never hold null.
                    val videoId = videoInfo?.recordPath ?: ""
                    val videoName = videoInfo?.appName ?: ""
                    DouyinShare.shareToDouyin(
                        this@ShareRecordActivity,
                        true,
                        arrayListOf(videoId),
                        arrayListOf(LibBuildConfig.APP_NAME, videoName)
                    )
                }
            }
        } else if (v == findViewById<LinearLayout>(R.id.ll_share_my_record_item_kuai_shou)) {
            Analytics.kind(ShareEvents.platformClick())
                .put("platform", "kwai")
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            shareToGameCircle {
                if (!it) {
                    KuaishouShare.shareToKuaishou(this@ShareRecordActivity)
                }
            }
        } else if (v == findViewById<LinearLayout>(R.id.ll_share_my_record_item_wechat_friends)) {
            Analytics.kind(ShareEvents.platformClick())
                .put("platform", "wx_friend")
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            shareToGameCircle {
                if (!it) {
                    // return@shareToGameCircle leaves only the lambda, so the toast replaces the
                    // share and the click handler finishes normally.
                    if (!AppInstallChecker.isWeChatInstalled(this)) {
                        ToastUtil.showShort(R.string.share_wechat_not_install)
                        return@shareToGameCircle
                    }
                    // Passes the fixed code 1 and the record path, which may be null, to
                    // VideoShareHelper; the QQ and "more" branches differ only in their codes, 3
                    // and 13.
                    VideoShareHelper
                        .shareVideo(this, 1, videoInfo?.recordPath)
                }
            }
        } else if (v == findViewById<LinearLayout>(R.id.ll_share_my_record_item_qq_zone)) {
            Analytics.kind(ShareEvents.platformClick())
                .put("platform", "qq_friend")
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            shareToGameCircle {
                if (!it) {
                    if (!AppInstallChecker.isQQInstalled(this)) {
                        ToastUtil.showShort(R.string.share_qq_not_install)
                        return@shareToGameCircle
                    }
                    VideoShareHelper
                        .shareVideo(this, 3, videoInfo?.recordPath)
                }
            }
        } else if (v == findViewById<LinearLayout>(R.id.ll_share_my_record_item_more)) {
            Analytics.kind(ShareEvents.platformClick())
                .put("platform", "more")
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            shareToGameCircle {
                if (!it) {
                    VideoShareHelper
                        .shareVideo(this, 13, videoInfo?.recordPath)
                }
            }
        } else if (v == findViewById<MetaImageView>(R.id.iv_share_my_record_back)) {
            Analytics.kind(ShareEvents.backClick()).send()
            // Back reports RESULT_CANCELED and finish reports RESULT_OK; both then go through
            // launchGameAndFinish.
            setResult(Activity.RESULT_CANCELED)
            launchGameAndFinish()
        } else if (v == findViewById<TextView>(R.id.iv_share_my_record_finish)) {
            setResult(Activity.RESULT_OK)
            launchGameAndFinish()
        }
    }

    /**
     * EventBus registration happens here and is undone in onDestroy. Injection must come before
     * initView, because initView and the methods it calls read videoInfo and isModified.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        RouterInjector.initStatusBar(this, ContextCompat.getColor(this, R.color.share_record_bg))
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the checkbox and toast changes in onShareToGameCircleResult
     * run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UploadFileEvent) {
        L.d(
            "my_record",
            event.path,
            event.isRecordData,
            event.gameCircleId,
            event.gameCircleName
        )
        // Only record uploads whose path differs from this video's recordPath, with status
        // "publishSuccess", are counted as a success; every other status is ignored here.
        if (event.isRecordData && !TextUtils.equals(event.path, videoInfo?.recordPath)) {
            when (event.status) {
                "publishSuccess" -> {
                    onShareToGameCircleResult(true)
                }
            }
        }
    }

    /**
     * Does nothing when videoInfo is null. Otherwise the callback stores the circle id and name,
     * unchecks the checkbox and sets the "not sent" text color.
     */
    private fun initShareToGameCircleState() {
        videoInfo?.run {
            val gameId = this.gameId
            communityModule.getGameCircleByGameId(this@ShareRecordActivity, gameId) { id, name ->
                this@ShareRecordActivity.gameCircleId = id
                this@ShareRecordActivity.gameCircleName = name
                L.d("my_record 默认选中？", hasGameCircle, id, name)
                findViewById<CheckBox>(R.id.cb_share_my_record_is_send_to_game_circle).isChecked =
                    false
                findViewById<TextView>(R.id.tv_share_my_record_send_to_game_circle).setTextColor(
                    ContextCompat.getColor(this@ShareRecordActivity, R.color.share_record_not_send_to_game_circle)
                )
            }
        }
    }

    /**
     * 加载分享录屏图片
     */
    private fun loadRecordImage() {
        // The first load fills the view directly; the second decodes a Bitmap so the view can be
        // resized to the image's aspect ratio.
        ImageLoader.with(this)
            .load(videoInfo?.recordPath)
            .into(findViewById<MetaImageView>(R.id.iv_share_my_record_image))
        // Example: on a 1080×1920 screen where dip2px(36f) returns 108, maxWidth is 972 and
        // maxHeight is 960.
        val maxHeight = DisplayUtil.getScreenHeight(this) / 2
        val maxWidth = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(36f)
        ImageLoader.with(this)
            .asBitmap()
            .load(videoInfo?.recordPath)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val bitmapHeight = bitmap.height
                    val bitmapWidth = bitmap.width
                    val scaleX = maxWidth.toFloat() / bitmapWidth
                    val scaleY = maxHeight.toFloat() / bitmapHeight
                    // Taking the smaller factor keeps both sides within bounds. Example: a
                    // 1920×1080 bitmap gives scaleX 0.50625 and scaleY about 0.889, so the view
                    // becomes 972×547. Images smaller than the bounds are scaled up.
                    val scale = scaleX.coerceAtMost(scaleY)
                    val scaleWidth = (bitmapWidth * scale).roundToInt()
                    val scaleHeight = (bitmapHeight * scale).roundToInt()
                    val imageView = findViewById<MetaImageView>(R.id.iv_share_my_record_image)
                    val params = imageView.layoutParams
                    params.width = scaleWidth
                    params.height = scaleHeight
                    // Setting layoutParams again makes the view lay itself out with the new size.
                    findViewById<MetaImageView>(R.id.iv_share_my_record_image).layoutParams = params
                    findViewById<MetaImageView>(R.id.iv_share_my_record_image).setImageBitmap(bitmap)
                }
            })
    }

    private fun setClickListeners() {
        findViewById<LinearLayout>(R.id.ll_send_to_game_circle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share_my_record_item_tik_tok).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share_my_record_item_kuai_shou).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share_my_record_item_wechat_friends).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(R.id.ll_share_my_record_item_qq_zone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share_my_record_item_more).setOnClickListener(this)
        findViewById<MetaImageView>(R.id.iv_share_my_record_back).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_share_my_record_finish).setOnClickListener(this)
    }

    /**
     * 分享到游戏圈
     * @param reLunchGame 是否需要重新拉起游戏
     * @param function 需要先登录时回调 true，否则回调 false
     */
    private fun shareToGameCircle(
        reLunchGame: Boolean = false,
        function: ((Boolean) -> Unit)? = null
    ) {
        // The checkbox is read at click time, so its state when a platform is tapped decides
        // whether an upload starts.
        val checked =
            findViewById<CheckBox>(R.id.cb_share_my_record_is_send_to_game_circle).isChecked
        // When the box is unchecked or an upload is already pending, the callback gets false and
        // the caller shares straight to the platform.
        if (!checked || isSharing) {
            function?.invoke(false)
            return
        }
        // Users who are not logged in, or are guests, are sent to phone login instead; no upload
        // starts, and the callback gets true so the platform share is skipped.
        if (!loginModule.isLogin || loginModule.isGuestLogin) {
            loginModule.loginByPhone(this, 0)
            function?.invoke(true)
            return
        }
        // The callback fires before the upload starts, so the platform share runs alongside the
        // game circle upload.
        function?.invoke(false)
        val gameId = videoInfo?.gameId
        val recordPath = videoInfo?.recordPath
        // Without a game id or a non-empty path, the failure toast is shown and isSharing stays
        // false.
        if (gameId == null || recordPath.isNullOrEmpty()) {
            onShareToGameCircleResult(false)
            return
        }
        communityModule.shareVideoToGameCircle(
            this@ShareRecordActivity,
            gameId,
            recordPath,
            gameCircleId,
            gameCircleName
        ) {
            onShareToGameCircleResult(it)
        }
        isSharing = true
        // reLunchGame defaults to false, and every call in this class uses the default, so this
        // activity stays open during uploads started here.
        if (reLunchGame) {
            launchGameAndFinish()
        }
    }

    /**
     * 分享到游戏圈回调处理
     */
    private fun onShareToGameCircleResult(success: Boolean) {
        // On success, the event is logged and the checkbox is unchecked, so a later platform tap
        // does not upload the same video again.
        if (success) {
            Analytics.kind(ShareEvents.gameCircleSendSuccess())
                .put("packagename", videoInfo?.packageName)
                .put("appname", videoInfo?.appName)
                .send()
            findViewById<CheckBox>(R.id.cb_share_my_record_is_send_to_game_circle).isChecked = false
            findViewById<TextView>(R.id.tv_share_my_record_send_to_game_circle).setTextColor(
                ContextCompat.getColor(this@ShareRecordActivity, R.color.share_record_not_send_to_game_circle)
            )
        } else {
            ToastUtil.showShort(R.string.record_share_share_to_community_failed)
        }
        // Cleared on both success and failure, so a failed upload can be retried by tapping a
        // platform again.
        isSharing = false
    }

    private fun launchGameAndFinish() {
        // Example: with type "game" and a packageName such as "x.y", the game is relaunched before
        // finish; with the default "photo", or a blank or null packageName, the activity only
        // finishes.
        Log.d("my_record", "$type $videoInfo")
        if ("game" == type) {
            videoInfo?.packageName?.takeIf { it.isNotBlank() }?.let {
                ModulesMgr.get(IPlayModule::class.java).launchApp(
                    this, videoInfo?.packageName, ResIdBean.newInstance(), true
                )
            }
        }
        finish()
    }
}
