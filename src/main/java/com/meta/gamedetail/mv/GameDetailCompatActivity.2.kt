package com.meta.gamedetail.mv

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.core.analytics.event.AnalyticsEvent
import app.core.cache.CacheCleaner
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import app.core.widget.tab.view.DetailTabView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.utils.GameDetailAnalyticUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import java.text.DecimalFormat
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_game_detail_compat.*

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    @Autowired(name = "key_game_id", desc = "游戏id-可以只传这个参数")
    @JvmField
    var gameId = 0L

    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null

    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean?= null

    private var isPendingUpdate = false
    private var adjustedProgress = 0f
    private var layoutListener: LayoutChangeListener? = null
    private var isClickStart = false
    private var cdnError = false
    private var currentTabIndex = 0
    private var hasUpdate = false
    private var extraParams: Map<String, Any>? = null
    private var isHeaderMode = false
    private val tabs = arrayListOf<TabInfo>()
    private val statusBarHeight = DeviceUtil.getStatusBarHeight()
    private val webDataStore = MMKVManager.getMMKV(LibApp.context, "id_web_data")
    private var defaultTitle = GameDetailCompatViewModel.Companion.defaultStartHint()
    // This is evaluated once, when the activity is constructed. A later change in study or
    // youth-limit mode does not re-show the search button.
    private val isStudyOrLimited = ModulesMgr.get(IStudyModule::class.java).isStudyModel() ||
            getImpl(IYouthsLimitApi::class.java).isLimitOpened()
    // These arrays are reused on every scroll event so no new array is allocated per callback.
    private val tabLocation = IntArray(2)
    private val bottomLocation = IntArray(2)

    interface LayoutChangeListener {
        fun onBoundsChanged(view: View, scrollY: Int, oldScrollY: Int, tabY: Int, bottomY: Int)
    }

    fun initView() {
        setupTabs()
        setupBottomControls()

        titleBar.setBackClickCallback { finish() }
        titleBar.setShareVisible(!LibBuildConfig.IS_GLOBAL)
        titleBar.setShareClickCallback { onShareClick("right_top") }
        if (isStudyOrLimited) titleBar.setSearchVisible(false)
        titleBar.setSearchClickCallback {
            Analytics.kind(AnalyticsEvent.AnalyticsEventIds.detailSearchClick())
                .put("gameId", gameId)
                .send()
            ModulesMgr.get(ISearchModule::class.java).gotoSearch(this)
        }
        titleBar.setGiftClickCallback { }

        // Only the buttons of the active mode get listeners and initStartButton; the other set is
        // left untouched.
        if (isHeaderMode) {
            // The empty listener consumes clicks so they don't reach the views beneath the
            // container.
            new_start_container.setOnClickListener { }
            tvStartHint.text = defaultTitle
            btnStartNew.setOnAntiViolenceClickListener {
                GameDetailAnalyticUtil.sendStartClick(viewModel.getInfo().packageName, residBean)
                // After a CDN failure, the button retries loading instead of starting.
                if (cdnError) retryLoad() else onClickBtnStart(false)
            }
            btnHeaderStartNew.setOnAntiViolenceClickListener {
                // Only the header buttons set isClickStart; btnStartNew does not.
                isClickStart = true
                if (cdnError) retryLoad() else onClickBtnStart(true)
            }
            progressHeaderStart.setOnAntiViolenceClickListener {
                isClickStart = true
                // While an update is pending, the header progress view works as the update button.
                if (isPendingUpdate) onUpdateClick(viewModel.getInfo()) else onClickBtnStart(true)
            }
            initStartButton(btnStartNew)
            btnStartNew.setState(0)
        } else {
            btn_start.setOnAntiViolenceClickListener {
                GameDetailAnalyticUtil.sendStartClick(viewModel.getInfo().packageName, residBean)
                // Any exception thrown by the animation is swallowed, so a click cannot crash the
                // page.
                runCatching { animateProgress() }
            }
            initStartButton(btn_start)
            btn_start.setState(0)
        }
        updateHeaderState()
        titleBar.setTitleAlpha(0f)
        // The padding keeps the title bar's content below the status bar.
        titleBar.setPadding(0, statusBarHeight, 0, 0)
        layoutVideoPlayer()

        scrollView.setOnVerticalScrollChangeListener(object : ConsecutiveScrollerLayout.u864b {
            override fun 骊(view: View, scrollY: Int, oldScrollY: Int) {
                hideKeyboard()
                L.d("GameDetailCompatTag", "onScrollChange", "scrollY=$scrollY", "oldScrollY=$oldScrollY")
                onScrolled(scrollY)
                // last() is the y of an [x, y] pair, so tabY is the tab bar's bottom edge. For
                // example, a y of 300 plus a height of 120 gives 420. Both arrays stay at zero
                // until filled.
                layoutListener?.onBoundsChanged(
                    view, scrollY, oldScrollY,
                    tabLocation.last() + tabLayout.height, bottomLocation.last()
                )
            }
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabSelected", tab?.position)
                if (scrollView.齽()) scrollView.scrollBy(0, -1)
                val position = tab?.position ?: 0
                val viewPgrPosition = viewPager.currentItem
                // This guards every tabs[position] lookup. A null tab falls back to 0, and with an
                // empty list only the keyboard is hidden.
                if (position in tabs.indices) {
                    if (isCommunityTab(position)) goToCommunity()
                    else {
                        // The community tab never moves the pager or changes currentTabIndex; it
                        // opens the community screen instead.
                        if (position != viewPgrPosition) viewPager.setCurrentItem(position)
                        currentTabIndex = position
                    }
                    if (tab?.customView is DetailTabView)
                        (tab?.customView as? DetailTabView)?.setSelect(true)
                    Analytics.kind(AnalyticsEvent.AnalyticsEventIds.detailTabClick())
                        .put("tabName", tabs[position].title)
                        .put("tabId", tabs[position].id)
                        .put("gameId", gameId)
                        .send()
                }
                hideKeyboard()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabUnselected", tab?.position)
                if (tab?.customView is DetailTabView)
                    (tab?.customView as? DetailTabView)?.setSelect(false)
            }

            // This repeats the selection logic without setSelect, since the tab view already shows
            // as selected.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                L.d("GameDetailCompatTag", "onTabReselected", tab?.position)
                val position = tab?.position ?: 0
                val viewPgrPosition = viewPager.currentItem
                if (position in tabs.indices) {
                    if (isCommunityTab(position)) goToCommunity()
                    else {
                        if (position != viewPgrPosition) viewPager.setCurrentItem(position)
                        currentTabIndex = position
                    }
                    Analytics.kind(AnalyticsEvent.AnalyticsEventIds.detailTabClick())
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
                val currentTab = tabLayout.getTabAt(position)
                // Only select the tab when it isn't already selected. onTabSelected moves the
                // pager only when the position differs, so the two listeners settle instead of
                // re-triggering each other.
                if (currentTab?.isSelected == false) currentTab?.select()
                // The community tab never becomes the remembered tab index
                if (!isCommunityTab(position)) currentTabIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        if (CacheCleaner.isDebugOpen || LibBuildConfig.DEBUG) {
            titleBar.setTitleOnLongClickListener {
                // info may be null here, in which case "null" is shown for each field.
                val content = "${info?.gid} , ${info?.packageName} \n${info?.cdnUrl}"
                ToastUtil.showShort(content)
                L.d("tester_gamedetail", content)
            }
        }
    }

    companion object {

        /**
         * This formats to one decimal place with at least one integer digit. For example, 12.34
         * becomes "12.3" and 0.5 stays "0.5".
         */
        val decimalFormat = DecimalFormat("##0.0")
    }
}
