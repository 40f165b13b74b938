package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GameCollectionAndVideo
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.web.ad.DownloadAdController
import java.text.DecimalFormat
import java.util.Random
import kotlin.Unit
import kotlin.jvm.JvmField
import app.download.tab.TabSwitcher
import app.popup.PopupCallback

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
        fun onBoundsChanged(
            targetView: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        )
    }

    /**
     * Always keeps exactly one decimal, for example 8 becomes "8.0" and 9.96 becomes "10.0".
     */
    companion object {
        /** 评分格式化，保留一位小数 */
        private val decimalFormat = DecimalFormat("##0.0")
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

    /** 滚动监听 */
    private var onScrollListener: LayoutChangeListener? = null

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
    private var installUpdate: Boolean = false

    private lateinit var viewModel: GameDetailCompatViewModel
    var hasUpdate = false

    var isFirstResume = false

    var extraParams: Map<String, Any>? = null

    private var downloadProgressOpen: Boolean = false

    var progressAnimator: ValueAnimator? = null
    var isSubscribed: Boolean = false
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
     * These pixel sizes are computed once, when the activity object is constructed.
     */
    private val statusBarHeight = DeviceUtil.getStatusBarHeight()
    private val tabBarHeight = DisplayUtil.dip2px(66f)
    private var topInfoHeight = DisplayUtil.dip2px(113f)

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
     * nextFloat() is in [0, 1), so this value is always in [2, 5). It is picked once per activity
     * instance.
     */
    private val randomDelay = 2 + Random().nextFloat() * 3
    /**
     * Read once at construction; later changes to study mode or the youth limit are not seen by
     * this instance.
     */
    private val isStudyOrLimited: Boolean =
        ModulesMgr.get(IStudyModule::class.java).isStudyModel()
                || getImpl(IYouthsLimitApi::class.java).isLimitOpened()
    private var gameCollectionAndVideo: GameCollectionAndVideo = GameCollectionAndVideo()

    // 顶部区域和底部区域的 Y 轴坐标数组
    private val topAndBottomY = IntArray(2)

    // tabLayout 在屏幕中的位置数组
    private val tabLocation = IntArray(2)

    // bottom_layout 在屏幕中的位置数组
    private val bottomLocation = IntArray(2)

    /**
     * The handler runs on the main looper, so dismissing the popup happens on the UI thread. Only
     * message 1 has an effect; other codes are ignored.
     */
    private val dismissHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> {
                popupWindow?.dismiss()
            }

            else -> {

            }
        }
        // Returning true marks every message as handled.
        true
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so these animations apply to this activity's exit.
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
        // getLocationOnScreen fills the reused field arrays in place, so no new array is created
        // per call.
        findViewById<TabLayout>(R.id.tabLayout).getLocationOnScreen(tabLocation)
        findViewById<ConstraintLayout>(R.id.cl_bottom_layout).getLocationOnScreen(bottomLocation)
        // tabLocation holds (x, y), so last() is the tab bar's top on screen; adding its height
        // gives its bottom edge. For example, top 200 px and height 132 px give 332.
        topAndBottomY[0] = tabLocation.last() + findViewById<TabLayout>(R.id.tabLayout).height
        topAndBottomY[1] = bottomLocation.last()
        // The same array is returned on every call and is overwritten by the next call, so a
        // caller that keeps the values must copy them.
        return topAndBottomY
    }

}
