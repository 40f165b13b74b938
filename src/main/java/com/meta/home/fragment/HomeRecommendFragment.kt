package com.meta.home.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.shared.analytics.ids.AnalyticsEventIds
import app.shared.analytics.pandora.PandoraBackEvent
import app.shared.ext.goneGroup
import app.shared.ext.visibleGroup
import app.shared.feature.HomeVideoHelper
import app.shared.feature.card.ExCardHelper
import app.shared.feature.home.ExGuideHelper
import app.shared.feature.home.HomeEventIds
import app.shared.feature.home.HomeToggleControl
import app.shared.feature.player.PlayerEventListener
import app.shared.feature.study.guide.StudyGuide
import app.shared.feature.study.guide.StudyGuideListener
import app.shared.recommend.ActivityCallbacks
import app.shared.recommend.ForceRefreshEvent
import app.shared.recommend.report.reportRecommendClick
import app.shared.service.locator.ImplProvider
import app.shared.superapp.guide.超级推荐
import app.shared.ui.event.ProtocolAgreedEvent
import app.shared.ui.event.PushUpdateEvent
import app.shared.ui.event.不感兴趣
import app.shared.ui.resid.ResIdHelper
import app.shared.ui.tab.GameAnalyticsEvents
import app.shared.ui.tab.IBaseTab
import app.shared.ui.util.ActivityTracker
import app.shared.ui.util.ResStrings
import app.shared.ui.util.mutablePairOf
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.kk.taurus.playerbase.render.AspectRatio
import com.meta.analytics.Analytics
import com.meta.base.video.AssistPlayer
import com.meta.box.vest.api.IVestHomeHelper
import com.meta.common.base.BaseKtFragment
import com.meta.common.event.MainTabChange
import com.meta.common.ext.dp
import com.meta.common.ext.gone
import com.meta.common.ext.invisible
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.meta.common.room.MetaDBHelper
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.DisplayUtil
import com.meta.config.LibBuildConfig
import com.meta.home.R
import com.meta.home.helper.HomeColumnHelper
import com.meta.home.helper.HomeGuideHelper
import com.meta.home.intermodal.DialogFragmentObserver
import com.meta.home.protocol.ProtocolDialogUtils
import com.meta.home.recommend.InvestigationUtils
import com.meta.home.recommend.RecommendVideoScrollHelper
import com.meta.home.recommend.adapter.MyGameAdapter
import com.meta.home.recommend.adapter.NewGameAdapter
import com.meta.home.recommend.bean.RecommendGamesEntity
import com.meta.home.recommend.mv.GameViewModule
import com.meta.home.recommend.mv.RecommendViewModule
import com.meta.home.recommend.rerank.ReRankInputParamsUtils
import com.meta.home.search.SearchViewModel
import com.meta.home.view.RecommendRecyclerView
import com.meta.home.view.VerticalSwipeRefreshLayout
import com.meta.investigation.InvestigationUtilV2
import com.meta.investigation.entity.InvestigationEntity
import com.meta.lock.constant.LockKV
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.pojos.event.UserUpdateEvent
import com.meta.router.ModulesMgr
import com.meta.router.event.SuperRecommendEvent
import com.meta.router.getImpl
import com.meta.router.interfaces.base.delegate.IRootViewDelegate
import com.meta.router.interfaces.business.appointment.IAppointmentModule
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IHomeModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.investigation.IInvestigationModule
import com.meta.router.interfaces.business.mygame.IMyGameModule
import com.meta.router.interfaces.business.realname.IRealNameModule
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.router.interfaces.func.setting.ISettingModule
import com.meta.widget.LoadingStateView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页推荐tab
 */
class HomeRecommendFragment : BaseKtFragment(), IBaseTab, GameAnalyticsEvents {

    @JvmField
    @Volatile
    var guideShowing = false
    /**
     * Latest hint emitted by SearchViewModel in initData, passed unchanged to gotoSearch by
     * openSearch; it stays null until the first emission arrives.
     */
    private var searchHint: String? = null

    /**
     * Derived only by onAppBarOffsetChanged from the AppBarLayout offset; updateStatusBar and
     * onResume read it to pick the status bar colour, and a null appBarState (no offset callback
     * yet) is treated like a non-collapsed state.
     */
    enum class AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Default 8 is replaced in initData by HomeToggleControl.maxPageCount(). It is not the grid
     * span count, which comes from HomeColumnHelper. It is passed as the last argument of
     * loadRecommendGames and loadMore, and hasMultipleColumns compares it with 1 to decide whether
     * load-more is enabled.
     */
    private var columnCount = 8

    /**
     * Set from the pull-refresh toggle in initData; every setRefreshing call in this class is
     * guarded by it, so with the toggle off the spinner is never shown and the layout stays
     * disabled.
     */
    private var refreshEnabled = false

    /**
     * 预加载阈值
     */
    private var preloadThreshold: Int = 100

    /**
     * Both view models stay null until loadFirstData creates them, so refreshGames, the click
     * lambda and the exposure listener silently do nothing before that point.
     */
    private var recommendViewModule: RecommendViewModule? = null
    private var gameViewModule: GameViewModule? = null
    /**
     * Running sum of every dy seen by the list's scroll listener, so 0 means the list sits at its
     * top; updateTips only shows at 0 and onResume snapshots it into resumeScrollY.
     */
    private var scrollOffset = 0

    /**
     * Holds (adapter position, game id) of the deepest recommended item shown so far. The show
     * listener only raises the position, resetTrackState puts it back to (-1, 0), and refreshGames
     * sends the id to the view model.
     */
    private val lastPlayedItem = mutablePairOf(-1, 0L)

    /**
     * Data index of the last item the user tapped, -1 until the first tap; judgeBackFromGame only
     * reranks once it is set, and the 不感兴趣 handler adds the header count to locate its view.
     */
    var focusedPosition: Int = -1

    /**
     * Package of the last tapped item, or "" when it had none; checkNoInteresting and the 不感兴趣
     * handler query play statistics by this value.
     */
    var currentPackageName = ""

    //用于自动刷新
    var previousGames = HashSet<String>()
    /**
     * currentGames takes the list returned by ReRankInputParamsUtils.getGameList() when it is
     * non-empty, and previousGames keeps the last list that triggered a comparison.
     * judgeBackFromGame reranks only when the two sets differ.
     */
    var currentGames = HashSet<String>()

    /**
     * Assigned in addMineGameHeader from the chosen my-games header; highlightGameItem posts on
     * it, so it must not be touched before initData has run.
     */
    private lateinit var rvMyGames: RecyclerView
    private var myGameAdapter: MyGameAdapter? = null

    /**
     * Null until the AppBarLayout reports its first offset.
     */
    private var appBarState: AppBarState? = null

    /**
     * 实名提示头部
     */
    private var realNameView: View? = null

    /**
     * Either a standalone inflated header added to the adapter or the ll_my_game view inside the
     * app bar, chosen by useScrollFlags in addMineGameHeader. It starts gone and is shown by
     * updateMyGameList or by a new super game.
     */
    private var headerMyGames: View? = null

    /**
     * True when columnCount is above 1; onRecommendListLoaded uses it to decide whether to enable
     * load-more and whether to complete a pending load-more. For example, maxPageCount() returning
     * 1 leaves load-more disabled.
     */
    protected fun hasMultipleColumns(): Boolean {
        return columnCount > 1
    }

    /**
     * Runs on Dispatchers.IO. The first time, previousGames is empty, so any non-empty game list
     * counts as a change. The rerank itself only runs when the user has tapped a recommended item,
     * and it is switched back to the main thread because callReRankFunction touches views.
     */
    private fun judgeBackFromGame() {
        launch(Dispatchers.IO) {
            val currId = ReRankInputParamsUtils.getGameList()
            if (!currId.isNullOrEmpty()) {
                currentGames = currId
            }
            L.d(logTag, "之前的游戏列表:", previousGames)
            L.d(logTag, "现在的游戏列表:", currentGames)
            //第一次进来   存旧数据   返回如果游戏列表有变化   再存一份新数据
            if (!currentGames.isNullOrEmpty() && previousGames != currentGames) {
                previousGames = currentGames
                if (focusedPosition != -1) {
                    withContext(Dispatchers.Main) {
                        // The view can be destroyed while the IO work runs, and callReRankFunction
                        // uses requireView, which would throw without this check.
                        if (view != null) callReRankFunction()
                    }
                    L.d(logTag, "调用重排函数")
                }
            }
        }
    }

    /**
     * 点击搜索框打开search页
     */
    private fun openSearch() {
        // When the youth-limit API returns true for this activity, the search page is not opened
        // and no search analytics event is sent.
        if (ModulesMgr.get(IYouthsLimitApi::class.java).cannotUseNeedShowDialog(activity)) {
            return
        }
        // The analytics event is sent only when navigation was actually attempted, that is, after
        // both the youth-limit check and this activity check pass.
        if (activity != null) {
            ModulesMgr.get(ISearchModule::class.java).gotoSearch(activity!!, searchHint)
            Analytics.kind(AnalyticsEventIds.搜索框)
                .put("page", "home")
                .send()
        }
    }


    /**
     * 重置最大曝光位置并上报所有条目的停留时长
     */
    private fun resetTrackState() {
        // Runs before a new list replaces the adapter data: every open record is reported first
        // and then dropped, so hide callbacks for the old rows find no stale entries in mMap.
        lastPlayedItem.first = -1
        lastPlayedItem.second = 0L
        reportAllTracks()
        mMap.clear()
    }

    /**
     * 为未计时的条目补记展示开始时间
     */
    private fun stampShowTime() {
        // Called from onResume. reportItemTrack sets showTime to 0 after each pause report, so
        // items still on screen restart timing here. For example, an item stamped at t=1000 and
        // paused at t=5000 reports 4000 ms; on resume at t=9000 it is stamped 9000, and the paused
        // interval is never counted.
        if (mMap.isNotEmpty()) {
            val now = System.currentTimeMillis()
            mMap.values.forEach {
                if (it["showTime"] == null || it["showTime"] as Long == 0L) {
                    it["showTime"] = now
                }
            }
        }
    }

    /**
     * 列表自动刷新
     */
    private fun refreshGameList() {
        // Automatic refresh path used by onResume: it shows the spinner when enabled, sets a 250
        // ms move animation (the pull-refresh path uses 0), requests refreshGames(3) and records
        // lastRefreshTime for the next interval check.
        if (refreshEnabled) requireView().findViewById<VerticalSwipeRefreshLayout>(
            R.id.refreshLayout
        ).setRefreshing(true)

        view?.findViewById<RecommendRecyclerView>(R.id.rv_home_header)?.itemAnimator?.moveDuration =
            250L
        refreshGames(3)
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Reports without removing records. Because reportItemTrack zeroes showTime, a second call
     * before stampShowTime runs sends nothing for the same items.
     */
    private fun reportAllTracks() {
        if (mMap.size > 0) {
            mMap.values.forEach {
                if (it.isNotEmpty()) {
                    reportItemTrack(it)
                }
            }
        }
    }

    /**
     * 页面不可用或当前不在首页tab时返回true
     */
    private fun isUiInvalid(): Boolean {
        // highlightGameItem checks this before showing any guide; tabPosition changes only through
        // MainTabChange events.
        return activity == null || isDetached || !isAdded || tabPosition != 0
    }

    /**
     * Requests refreshGames(2), jumps the grid to its first position and shows the spinner; the
     * isAdded guard is needed because requireView throws without a view.
     */
    override fun onHomeReselect() {
        if (!isAdded) return
        L.d("lyr", "onHomeReselect")
        refreshGames(2)
        requireView().findViewById<RecommendRecyclerView>(R.id.rv_home_header).scrollToPosition(0)
        if (refreshEnabled) requireView().findViewById<VerticalSwipeRefreshLayout>(
            R.id.refreshLayout
        ).setRefreshing(true)
    }

    /**
     * 显示学习机入口
     */
    private fun showStudyEntry() {

        // The listener opens study mode with activity!!. The guide is anchored to iv_233 in the
        // black theme and to left_layout otherwise, so both views must exist in the chosen layout.
        val studySwitch = object : StudyGuideListener {
            override fun onGuideClick() {
                ModulesMgr.get(IStudyModule::class.java)
                    .goStudyModel(activity!!, R.anim.zoom_in_study, R.anim.zoom_out_study, true)
            }
        }

        if (activity != null) {
            if (HomeToggleControl.isThemeBlack()) {
                StudyGuide.show(activity?.supportFragmentManager, requireView().findViewById<ImageView>(R.id.iv_233), studySwitch)
            } else {
                StudyGuide.show(activity?.supportFragmentManager, requireView().findViewById<LinearLayout>(R.id.left_layout), studySwitch)
            }
        }
    }

    /**
     * 更新消息气泡
     */
    private fun updateMessageBadge() {
        // Runs only in the non-black theme with messages enabled. Counts above 99 read "99+". The
        // number is shown only when non-zero, and the plain dot only when the count is 0 and the
        // module asks for it. For example, 0 unread with a pending notice shows just the dot, and
        // 120 unread shows "99+" with no dot.
        if (HomeToggleControl.isMessageOpen() && !HomeToggleControl.isThemeBlack()) {
            val unReadMsgNum = getImpl(IRecommendModule::class.java).getMessageNum()
            requireView().findViewById<TextView>(R.id.tv_message_num).text =
                if (unReadMsgNum > 99) "99+" else unReadMsgNum.toString()

            requireView().findViewById<ImageView>(R.id.iv_message_point)
                .visible(
                    getImpl(IRecommendModule::class.java).needShowNoticePoint()
                            && unReadMsgNum == 0
                )

            requireView().findViewById<TextView>(R.id.tv_message_num).visible(unReadMsgNum != 0)
        }
    }

    /**
     * 首页“已为您更新N款游戏”提示
     */
    private fun updateTips() {
        // While the channel expects a super-recommend app that 超级推荐 has not yet marked as shown,
        // the tip is skipped entirely.
        if (ChannelUtil.needShowSuperRecommendApp() && !超级推荐.isShown()) {
            return
        }

        // The tip appears only in the black theme, with its toggle on, and while the list is
        // scrolled to the very top.
        if (HomeToggleControl.isThemeBlack() && HomeToggleControl.isUpdateTipsOpen() && scrollOffset == 0) {
            //展示提示，1秒后隐藏
            launch {
                // The fade-in lasts 500 ms, and its start action first sets alpha to 0 and makes
                // the frame visible so the fade starts from transparent. The 1000 ms delay is
                // counted from the start of the fade-in, not from its end, and the fade-out then
                // hides the frame through its end action.
                requireView().findViewById<FrameLayout>(R.id.fl_update_num).animate()
                    .alpha(1f).setDuration(500).withStartAction {
                        requireView().findViewById<FrameLayout>(R.id.fl_update_num).alpha = 0f
                        requireView().findViewById<FrameLayout>(R.id.fl_update_num).visible()
                    }
                    .start()

                // The count comes from Random.nextInt(50), so it is a value from 0 to 49 inserted
                // into the %s placeholder.
                requireView().findViewById<TextView>(R.id.tv_update_num).text =
                    String.format("已为您更新%s款游戏", Random.nextInt(50))

                delay(1000)

                requireView().findViewById<FrameLayout>(R.id.fl_update_num).animate()
                    .alpha(0f).setDuration(1000).withEndAction { requireView().findViewById<FrameLayout>(R.id.fl_update_num).gone() }
                    .start()
            }
        }
    }

    /**
     * Pairs with the register call in initView so that no EventBus handler, several of which call
     * requireView, runs after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The login dialog is requested only when LockKV is unlocked and its tab list contains 10; the
     * after-login guide is attempted on every login result regardless.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        L.d("main LoginSuccessEvent")
        // 登录时弹窗,没有锁，且存在tab 再显示
        if (!LockKV.isLock && LockKV.getTabList().contains(10)) {
            recommendViewModule?.showLoginDialog()
        }
        HomeGuideHelper.showAfterLogin(context, childFragmentManager)
    }

    /**
     * The investigation is offered only when the V3 investigation toggle is on and no home guide
     * is currently showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPandoraBack(event: PandoraBackEvent) {
        L.d("kelan_pandora")
        if (getImpl(IInvestigationModule::class.java)
                .isToggleV3() && !HomeGuideHelper.isShowing()
        ) {
            InvestigationUtils.showIfNeed(activity)
        }
    }

    /**
     * scrollOffset captured at each resume. onPause reports maxScrollY minus this value; for
     * example, resuming at 300 with a recorded maximum of 1200 sends dScrollY 900. maxScrollY is
     * never reset, so it can include scrolling from earlier visits.
     */
    private var resumeScrollY = 0

    override fun onPause() {
        // Clears everything posted to this fragment's own handler field before the base pause
        // runs.
        handler.removeCallbacksAndMessages(null)
        super.onPause()
        L.d("HomeScroll", "resumeScrollY=$resumeScrollY,maxScrollY=$maxScrollY")
        Analytics.kind(AnalyticsEventIds.HomeScrollYPause).put("resumeScrollY", resumeScrollY)
            .put("maxScrollY", maxScrollY).put("maxVisiblePos", maxVisiblePos)
            .put("dScrollY", maxScrollY - resumeScrollY).send()
        L.d("rowan_analytics", "onPause", mMap)
        // Pauses the shared "home_key" player and closes the timing of every visible item, so time
        // spent away is not counted as exposure.
        AssistPlayer.get("home_key").pause()
        reportAllTracks()
    }

    /**
     * Set after each automatic and initial refresh; onResume measures the time since then to
     * decide on an auto-refresh.
     */
    private var lastRefreshTime: Long = 0

    /**
     * A refreshIntervalMinutes of 0 becomes 3, and a negative value disables the auto-refresh.
     * Deep in the list, past the preload threshold, the refresh waits 30 minutes instead. Example:
     * with 3 minutes and 5 minutes away, a user near the top is refreshed, while one at item 150
     * is not.
     */
    override fun onResume() {
        super.onResume()

        L.d("LYR 是否刷新了列表", homeAdapter.data.size)


        // Snapshot taken before any refresh in this method, so dScrollY in onPause counts
        // scrolling from this resume onward.
        resumeScrollY = scrollOffset

        val timeFromLast = System.currentTimeMillis() - lastRefreshTime
        L.d("rowan_analytics", "onResume", timeFromLast, mMap.size, mMap)
        checkRealName()
        // Restarts exposure timing for the records that onPause reported and zeroed.
        stampShowTime()
        var re = refreshIntervalMinutes
        if (re == 0) {
            re = 3
        }
        // The gameViewModule check skips the refresh before loadFirstData, and 60 * 1000 converts
        // minutes to milliseconds for the comparison with timeFromLast.
        if (gameViewModule != null && timeFromLast > re * 60 * 1000 && re > 0) {
            L.d(logTag, "${re}分钟内强制刷新", ", timeFromLast :", timeFromLast)
            if (isAtLoadMoreThreshold()) {
                if (timeFromLast > 30 * 60 * 1000) {
                    refreshGameList()
                }
            } else {
                refreshGameList()
            }
        }
        // Records the deepest visible position shortly after resume, even if the user never
        // scrolls.
        scheduleScrollCheck()
        checkNoInteresting()


        // The black theme always re-applies its status bar. In the other theme, only the collapsed
        // state is re-applied here, as a white bar with dark text; other states keep whatever bar
        // is currently set.
        if (HomeToggleControl.isThemeBlack()) {
            updateStatusBar()
        } else {
            if (appBarState == AppBarState.COLLAPSED) {
                L.d("lyr", "收缩状态")
                activity.let { act ->
                    if (act != null) {
                        ActivityTracker.setStatusBar(act, statusColor = R.color.white)
                        ActivityTracker.setDarkStatusBarText(act)
                    }
                }
            }
        }



        updateMessageBadge()
        // Rerank work runs only when the rerank toggle is on and ActivityCallbacks reports that a
        // game was played.
        if (reRankEnabled && ActivityCallbacks.hasPlayedGame()) {
            L.d(logTag, "玩过游戏，返回到首页")
            judgeBackFromGame()
        }
    }

    /**
     * Stores the main tab index for isUiInvalid; moving to any tab other than 0 dismisses the home
     * guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChange(event: MainTabChange) {
        L.i("kelan_tab_event", event.position)
        tabPosition = event.position
        if (event.position != 0) {
            HomeGuideHelper.dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdate(event: UserUpdateEvent) {
        L.d("RealNameDelegate", "onUserUpdate")
        checkRealName()
    }

    /**
     * After 200 ms, reads the last visible position and raises maxVisiblePos if it is larger. The
     * cast relies on initLayoutManager having installed a GridLayoutManager, and nothing is
     * scheduled when there is no view.
     */
    private fun scheduleScrollCheck() {
        val rv = view?.findViewById<RecommendRecyclerView>(R.id.rv_home_header)

        rv?.let {
            it.handler.postDelayed({
                val pos: Int = (it.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                if (pos > maxVisiblePos) {
                    maxVisiblePos = pos
                }
            }, 200)
        }
    }

    /**
     * Copies the toggles into fields first because later setup reads them, for example
     * addMineGameHeader reads useScrollFlags. useScrollFlags is true when my games sits in the app
     * bar or the black theme is active.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogFragmentObserver(this)
        Analytics.kind(AnalyticsEventIds.HomeRecommendFragmentLifecycle).put(
            "des",
            "HomeRecommendFragment.onViewCreated()"
        ).put("step", 5).send()
        refreshIntervalMinutes = HomeToggleControl.refreshIntervalMinutes()
        reRankEnabled = HomeToggleControl.isReRankOpen()
        useScrollFlags = HomeToggleControl.isMyGameInAppBar() || HomeToggleControl.isThemeBlack()
        // In the non-black theme, scroll flags of 0 keep the collapsing header fixed. SCROLL plus
        // ENTER_ALWAYS plus SNAP lets it scroll away with the list, reappear on any downward
        // scroll and settle fully open or closed.
        if (!HomeToggleControl.isThemeBlack()) {
            (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).layoutParams as AppBarLayout.LayoutParams).run {
                if (!useScrollFlags) {
                    scrollFlags = 0
                } else {
                    scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                            AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                }
            }
        }

        initAppBarListener()

        if (HomeToggleControl.isThemeBlack()) {
            initHomeBlack3()
        } else {
            // Global builds show the global search group with its own search icon and hide iv_233,
            // while other builds show the China search group with view_search as the click target;
            // both open the same search.
            if (LibBuildConfig.IS_GLOBAL) {
                requireView().findViewById<Group>(R.id.gp_china_search).goneGroup()
                requireView().findViewById<Group>(R.id.gp_global_search).visibleGroup()
                requireView().findViewById<ImageView>(R.id.iv_233).gone()
                requireView().findViewById<ImageView>(R.id.iv_gl_search)
                    .setOnAntiViolenceClickListener {
                        openSearch()
                    }
            } else {
                requireView().findViewById<Group>(R.id.gp_china_search).visibleGroup()
                requireView().findViewById<Group>(R.id.gp_global_search).goneGroup()
                requireView().findViewById<View>(R.id.view_search).setOnAntiViolenceClickListener {
                    openSearch()
                }
            }
        }


        //学习机开关
        val isStudyToggleOpen = HomeToggleControl.isStudyToggleOpen()
        // A tap opens study mode when the toggle is on and the settings page otherwise, sending a
        // different analytics event for each case.
        requireView().findViewById<ImageView>(R.id.iv_233).setOnAntiViolenceClickListener {
            if (isStudyToggleOpen) {
                ModulesMgr.get(IStudyModule::class.java)
                    .goStudyModel(activity!!, R.anim.zoom_in_study, R.anim.zoom_out_study, true)
                Analytics.kind(AnalyticsEventIds.WorkWechatLearningMachineEntranceClick).send()
            } else {
                ModulesMgr.get(ISettingModule::class.java)
                    .goSettingActivity(activity)
                Analytics.kind(AnalyticsEventIds.WorkWechatSetPageEntranceClick).send()
            }
        }

        // Returning true consumes the long press in both cases, so it never falls through to the
        // click listener, even when study mode is off and nothing opens.
        requireView().findViewById<ImageView>(R.id.iv_233).setOnLongClickListener {
            if (isStudyToggleOpen) {
                ModulesMgr.get(ISettingModule::class.java)
                    .goSettingActivity(activity)
                Analytics.kind(AnalyticsEventIds.WorkWechatSetPageEntranceClick).send()
            }
            return@setOnLongClickListener true
        }

        // With study on, the entry guide runs and iv_233 (black theme) or iv_233_text becomes
        // visible. With study off, the black theme replaces iv_233 with iv_233_single, which opens
        // settings.
        if (isStudyToggleOpen) {
            showStudyEntry()
            if (HomeToggleControl.isThemeBlack()) {
                requireView().findViewById<ImageView>(R.id.iv_233).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_233_text).visibility = View.VISIBLE
            }
        } else {
            if (HomeToggleControl.isThemeBlack()) {
                requireView().findViewById<ImageView>(R.id.iv_233_single).visible()
                requireView().findViewById<ImageView>(R.id.iv_233).gone()
                requireView().findViewById<ImageView>(R.id.iv_233_single).setOnClickListener {
                    ModulesMgr.get(ISettingModule::class.java)
                        .goSettingActivity(activity)
                    Analytics.kind(AnalyticsEventIds.WorkWechatSetPageEntranceClick).send()
                }
            }
        }

    }

    /**
     * Runs on IO only while the 不感兴趣 guide is enabled and not yet shown. A game played at least
     * once for under 3 minutes in total (3 * 60 * 1000 ms) triggers the 不感兴趣 handler directly. For
     * example, 90 seconds over one play qualifies, but 5 minutes does not. Without a database row,
     * playCount falls back to 0 and nothing happens.
     */
    private fun checkNoInteresting() {
        if (getImpl(IRecommendModule::class.java)
                .isToggleNoInteresting() && !ExGuideHelper.isNoInterestingShown()
        ) {
            launch(Dispatchers.IO) {
                if ((MetaDBHelper.getMetaAppInfoDao()
                        .getMetaAppInfoByPkg(currentPackageName)?.totalPlayTime
                        ?: 0L) < 3 * 60 * 1000
                ) {
                    //玩过游戏才展示
                    if ((MetaDBHelper.getMetaAppInfoDao()
                            .getMetaAppInfoByPkg(currentPackageName)?.playCount
                            ?: 0L) > 0
                    ) {
                        L.d("kelan_dialog")
                        onEvent(不感兴趣(currentPackageName, true))
                    }
                }
            }
        }
    }

    /**
     * Routes every AppBarLayout offset change into onAppBarOffsetChanged.
     */
    private fun initAppBarListener() {
        requireView().findViewById<AppBarLayout>(R.id.recommend_two_appBarLayout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {


                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    onAppBarOffsetChanged(verticalOffset)

                }
            })
    }

    /**
     * verticalOffset is 0 when the bar is fully open and negative as it collapses. The cases are
     * tested in order, and the status bar is updated only when the state changes, not on every
     * pixel. Example: with a range of 300 px, -300 is COLLAPSED and -150 is IDLE, while in the
     * black theme anything within 20 dp of the top still counts as EXPANDED.
     */
    private fun onAppBarOffsetChanged(verticalOffset: Int) {
        var shouldUpdate = false

        when {
            verticalOffset == 0 -> {
                if (appBarState != AppBarState.EXPANDED) {
                    L.d("lyr", "展开状态")
                    appBarState = AppBarState.EXPANDED
                    shouldUpdate = true
                }
            }
            HomeToggleControl.isThemeBlack() && Math.abs(verticalOffset) < 20.dp -> {
                if (appBarState != AppBarState.EXPANDED) {
                    appBarState = AppBarState.EXPANDED
                    shouldUpdate = true
                }
            }
            Math.abs(verticalOffset) >= requireView().findViewById<AppBarLayout>(R.id.recommend_two_appBarLayout).totalScrollRange -> {
                if (appBarState != AppBarState.COLLAPSED) {
                    L.d("lyr", "收缩状态")
                    appBarState = AppBarState.COLLAPSED
                    shouldUpdate = true
                }
            }
            else -> {
                if (appBarState != AppBarState.IDLE) {
                    L.d("lyr", "展开-收缩状态之间")
                    appBarState = AppBarState.IDLE
                    shouldUpdate = true
                }
            }
        }

        if (shouldUpdate) {
            updateStatusBar()
        }
    }

    /**
     * Stops if the activity is gone or finishing. ViewModelProvider(this) scopes both view models
     * to this fragment, so repeated calls return the same instances, and every observer here uses
     * the fragment itself as lifecycle owner.
     */
    override fun loadFirstData() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        recommendViewModule = ViewModelProvider(this).get(RecommendViewModule::class.java)
        gameViewModule = ViewModelProvider(this).get(
            GameViewModule::class.java
        ).apply {
            setInvisibleView(true)
        }

        // Own-games changes go to updateMyGameList, and play-permission changes go to
        // updateRealName.
        recommendViewModule?.myGames
            ?.observe(this) { myApps ->
                updateMyGameList(myApps)
            }

        recommendViewModule?.playGameState
            ?.observe(this) { playGameBean ->
                updateRealName(playGameBean)
            }

        // homeRecommendHeaderView is lateinit and assigned in initNewGameHeader, so initData must
        // run before this line. Global builds hide the count, while other builds show each emitted
        // gameNum.
        if (LibBuildConfig.IS_GLOBAL) {
            homeRecommendHeaderView.findViewById<TextView>(R.id.tv_game_num).gone()
        } else {
            recommendViewModule?.gameNum
                ?.observe(this) {
                    homeRecommendHeaderView.findViewById<TextView>(R.id.tv_game_num)?.text = it?.toString()
                }

        }

        // Each new list first clears the adapter's insert flag so that insertGames can add its
        // block again, then replaces the data. After that, when the toggle's space count is
        // positive, it asks for space items with a gap of 5 on 5-column layouts and 4 otherwise.
        gameViewModule?.apply {
            recommendGames
                .observe(
                    this@HomeRecommendFragment
                ) {
                    homeAdapter.setInsertAdded(false)
                    onRecommendListLoaded(it)

                    val spaceCount = HomeToggleControl.insertSpaceCount()

                    //插入努力中推荐
                    if (spaceCount > 0) {
                        val gap = if (HomeColumnHelper.getColumnCount() == 5) 5 else 4
                        insertSpaceItems(spaceCount, gap)
                    }
                }
        }

        // Marks the first load as status 0 and starts the auto-refresh clock; my games are loaded
        // only when refreshRecommendData's super-recommend condition allows it.
        refreshGames(0)
        lastRefreshTime = System.currentTimeMillis()
        refreshRecommendData()

        checkRealName()

        recommendViewModule?.fetchConfig()
        // Each emission is a pair of status and optional rows. Complete and End append any rows
        // before closing the load-more state, Fail only marks the failure, and other statuses are
        // ignored.
        gameViewModule?.loadMoreState?.observe(this, Observer {
            when (it.first) {
                LoadMoreStatus.Complete -> {
                    if (!it.second.isNullOrEmpty()) {
                        homeAdapter.addData(it.second!!)
                    }
                    loadMoreModule?.loadMoreComplete()
                }
                LoadMoreStatus.Fail -> {
                    loadMoreModule?.loadMoreFail()
                }
                LoadMoreStatus.End -> {
                    if (!it.second.isNullOrEmpty()) {
                        homeAdapter.addData(it.second!!)
                    }
                    loadMoreModule?.loadMoreEnd()
                }
            }
        })

        // The block goes after two rows: index 8 with 4 columns and 10 with 5. It is added only
        // when the adapter already holds more items than that index and no block is present. For
        // example, with 4 columns it needs at least 9 items.
        gameViewModule?.insertGames?.observe(this, Observer {
            //插入热门拉新 当前数据大于一行 且不存在当前数据
            val gap = if (HomeColumnHelper.getColumnCount() == 5) 5 else 4
            val startIndex = gap * 2
            if (homeAdapter.data.size > startIndex && homeAdapter.isInsertAdded().not()) {
                // The wrapper takes its name, package and id from the first entry, and the catch
                // keeps the defaults when that read fails. Every child is flagged as an insert,
                // and the wrapper gets item type 6.
                val dataBeanX = RecommendGamesEntity.DataBeanX.DataBean()
                try {
                    dataBeanX.insertGameName = it?.get(0)?.insertGameName
                    dataBeanX.packageName = it?.get(0)?.packageName
                    dataBeanX.id = it?.get(0)?.id ?: 0L
                } catch (e: Throwable) {
                    // 列表为空时保留默认值
                }

                val list = it?.toMutableList()
                list?.forEach {
                    it.setInsert(true)
                }
                dataBeanX.setChildData(list)
                dataBeanX.setItemType(6)
                // Setting the flag before adding prevents a second emission from inserting another
                // block until the next recommendGames list clears it.
                homeAdapter.setInsertAdded(true)
                homeAdapter.addData(startIndex, dataBeanX)
            }


        })

        // The loading overlay is hidden once all observers are set up, not when data arrives; the
        // skeleton rows cover the wait.
        InvestigationUtils.showIfNeed(activity)
        requireView().findViewById<LoadingStateView>(R.id.loadingStateView).hideLoading()
    }

    /**
     * 显示消息中心
     */
    private fun initMessage() {

        // The black theme has no message entry, so nothing here runs for it.
        if (HomeToggleControl.isThemeBlack()) return

        // Exactly one of the message frame and message_space is visible, depending on the toggle,
        // so the title row keeps its layout either way.
        requireView().findViewById<FrameLayout>(R.id.fl_message)
            .visible(HomeToggleControl.isMessageOpen())

        requireView().findViewById<Space>(R.id.message_space)
            .visible(!HomeToggleControl.isMessageOpen())

        if (!HomeToggleControl.isMessageOpen()) return
        requireView().findViewById<ImageView>(R.id.iv_message).setOnAntiViolenceClickListener {
            ModulesMgr.get(IHomeModule::class.java).goUser(it.context)
        }
        updateMessageBadge()

    }

    /**
     * 检查实名状态
     */
    private fun checkRealName() {
        // The check itself runs on IO, and any result appears through the playGameState observer
        // set up in loadFirstData.
        launch(Dispatchers.IO) {
            recommendViewModule?.checkRealName()
        }
    }

    /**
     * The black theme uses 3 spans, and the other theme uses HomeColumnHelper's count. The lookup
     * subtracts headerLayoutCount because RecyclerView positions include headers; for example,
     * with 3 headers, position 5 is data index 2. Full-span items take the whole row, and all
     * others take one span.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initLayoutManager() {
        val spanCount = if (HomeToggleControl.isThemeBlack()) {
            3
        } else {
            HomeColumnHelper.getColumnCount()
        }
        val layoutManager = GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false)

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (homeAdapter.isFullSpan(position - homeAdapter.headerLayoutCount)) {
                    return spanCount
                }
                return 1
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_home_header).layoutManager = layoutManager

        // Returning false lets the list still handle the touch; any touch simply hides an open
        // 不感兴趣 popup first.
        if (getImpl(IRecommendModule::class.java).isToggleNoInteresting()) {
            requireView().findViewById<RecyclerView>(R.id.rv_home_header)
                .setOnTouchListener { _, _ ->
                    homeAdapter.hideNoInteresting()
                    false
                }
        }

        // The video helper's listener is added next to the scroll listener in initData; both
        // receive every scroll.
        requireView().findViewById<RecyclerView>(R.id.rv_home_header)
            .addOnScrollListener(videoScrollHelper.getScrollListener())

        // Applies only to 2-column layouts. cell is 12% of the screen width, and children at even
        // adapter positions get a left inset of 1.13 cells and a right inset of 0.5 cells. For
        // example, 1080 px gives cell 129.6, so the left inset is 146 px and the right is 64 px;
        // odd positions get no offset.
        if (HomeColumnHelper.getColumnCount() == 2) {
            val dm = resources.displayMetrics
            val cell = dm.widthPixels * 0.12
            requireView().findViewById<RecyclerView>(R.id.rv_home_header)
                .addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val index: Int = parent.getChildAdapterPosition(view)
                        if (index % 2 != 0) return
                        outRect.left = (cell * 1.13).toInt()
                        outRect.right = (cell * 0.5).toInt()
                    }
                })
        }
    }

    /**
     * Works on a copy of the adapter data so that later adapter changes do not affect it; a null
     * first entry means the skeleton is still showing, so nothing runs. The last visible position
     * is read on the main thread before switching to IO, and the list is refreshed with status 2
     * only when that position is above 0.
     */
    private fun callReRankFunction() {
        val recommendList = homeAdapter.data.toList()
        if (recommendList.isNotEmpty() && recommendList[0] != null) {
            val rv = requireView().findViewById<RecommendRecyclerView>(R.id.rv_home_header)
            val layoutM = rv.layoutManager as GridLayoutManager
            val findLastPosition = layoutM.findLastVisibleItemPosition()
            L.d(logTag, "recommendList[size = ${recommendList.size}]")
            launch(Dispatchers.IO) {
                collectRerankMethods(recommendList)
                if (findLastPosition > 0) {
                    withContext(Dispatchers.Main) {
                        refreshGames(2)
                    }
                }
            }
        } else {
            L.d(logTag, "推荐列表不能为空 ", "recommendList =", recommendList)
        }
    }

    /**
     * Used only for the black theme. The title height is 48 dp plus the status bar height, and the
     * collapsing toolbar keeps a status-bar-high strip when collapsed, so the title is never drawn
     * under the system bar.
     */
    private fun initHomeBlack3() {
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnAntiViolenceClickListener {
            openSearch()
        }

        requireView().findViewById<TextView>(R.id.tv_game_lib).setOnAntiViolenceClickListener {

        }

        requireView().findViewById<ImageView>(R.id.iv_download).setOnAntiViolenceClickListener {
            Analytics.kind(HomeEventIds.downloadClick).send()
            openMyGame()
        }

        (requireView().findViewById<FrameLayout>(R.id.cl_home_title).layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
            height = 48.dp + DeviceUtil.getStatusBarHeight()
            requireView().findViewById<FrameLayout>(R.id.cl_home_title).layoutParams = this
        }

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).minimumHeight =
            DeviceUtil.getStatusBarHeight()

        // With the title background toggle off, fl_bg gets a fixed solid colour instead of its
        // layout background.
        if (!HomeToggleControl.isTitleBgOpen()) {
            requireView().findViewById<FrameLayout>(R.id.fl_bg)
                .setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * Same branch as the img_myGame click: when unlocked with tab 10 present, it opens the user
     * page, and otherwise the my-game page with category 3602. The analytics event is sent either
     * way.
     */
    private fun openMyGame() {
        if (!LockKV.isLock && LockKV.getTabList().contains(10)) {
            Log.d("开关", "首页")
            ModulesMgr.get(IHomeModule::class.java).goUser(context!!)
        } else {
            ModulesMgr.get(IMyGameModule::class.java).gotoMyGame(activity, ResIdBean.newInstance().setCategoryID(3602))
        }

        Analytics.kind(AnalyticsEventIds.up_down_settings_click).send()
    }

    /**
     *  列表是否加载到预加载阈值
     */
    private fun isAtLoadMoreThreshold(): Boolean {
        try {
            val rv = requireView().findViewById<RecommendRecyclerView>(R.id.rv_home_header)
            val itemManager: GridLayoutManager = rv.layoutManager as GridLayoutManager

            val firstPosition = itemManager.findLastVisibleItemPosition()
            val countSize = firstPosition - homeAdapter.headerLayoutCount

            if (countSize >= preloadThreshold) {
                return true
            }

        } catch (e: Throwable) {
            return false
        }
        return false
    }


    /**
     * Builds the notice as detail text followed by a link text. Both spans run from content.length
     * to the end, so only the appended part is coloured and clickable; for example, 10 detail
     * characters plus 4 link characters cover 10..14. LinkMovementMethod is what lets the
     * ClickableSpan receive taps, and the transparent highlight removes the press tint.
     */
    private fun initRealNameView() {
        realNameView =
            LayoutInflater.from(context)
                .inflate(R.layout.include_home_real_name, null)
        val txPrivacyView: TextView? = realNameView?.findViewById(R.id.tvHomeRealNameNotice)
        val content: String = ResStrings.getString(R.string.home_real_name_show_detail)
        val ss: SpannableStringBuilder = SpannableStringBuilder(content)
        ss.append(ResStrings.getString(R.string.home_real_name_notice))
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF9500")),
            content.length, ss.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ModulesMgr.get(IRealNameModule::class.java).gotoNoticeActivity(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, content.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txPrivacyView?.text = ss
        txPrivacyView?.movementMethod = LinkMovementMethod.getInstance()
        txPrivacyView?.highlightColor = Color.TRANSPARENT
        // The header is filled with the reason-0 defaults, added to the adapter, and kept gone
        // until updateRealName decides to show it.
        updateRealNameView()
        realNameView?.let { homeAdapter.addHeaderView(it) }

        realNameView?.gone()

    }

    /**
     * The prompt shows only when playing is blocked with reason 1 or 2; any other result hides it.
     */
    private fun updateRealName(playGameBean: IRealNameModule.PlayGameBean) {
        L.d(
            "RealNameDelegate",
            "updateRealName=" + playGameBean.canPlayGame + "," + playGameBean.canNotPlayReason
        )
        if (!playGameBean.canPlayGame && (playGameBean.canNotPlayReason == 1 || playGameBean.canNotPlayReason == 2)) {
            val reason = playGameBean.canNotPlayReason
            updateRealNameView(reason)
            realNameView?.visible()
        } else {
            realNameView?.gone()
        }
    }

    /**
     * Reasons 1, 2 and 5 each set a message and button text, and any other value leaves the
     * current texts as they are. The click listener is replaced on each call, so it always carries
     * the latest reason, and a tap sends RealNameNextClick with that reason.
     */
    private fun updateRealNameView(reason: Int = 0) {
        L.d("RealNameDelegate.updateRealNameView", "reason=$reason")
        val tvHomeRealNameContent: TextView? =
            realNameView?.findViewById(R.id.tvHomeRealNameContent)
        val tvHomeRealNameNext: TextView? = realNameView?.findViewById(R.id.tvHomeRealNameNext)
        when (reason) {
            1 -> {
                tvHomeRealNameContent?.text = ResStrings.getString(R.string.home_real_name_need_login)
                tvHomeRealNameNext?.text = ResStrings.getString(R.string.home_real_name_login)
            }

            2 -> {
                tvHomeRealNameContent?.text = ResStrings.getString(R.string.home_real_name_need_auth)
                tvHomeRealNameNext?.text = ResStrings.getString(R.string.home_go_auth)
            }
            5 -> {
                tvHomeRealNameContent?.text = ResStrings.getString(R.string.home_real_name_need_auth2)
                tvHomeRealNameNext?.text = ResStrings.getString(R.string.home_go_auth)
            }
        }
        tvHomeRealNameNext?.setOnAntiViolenceClickListener {
            trackRealNameExposure(reason)
        }
    }

    private fun trackRealNameExposure(reason: Int) {
        Analytics.kind(AnalyticsEventIds.RealNameNextClick)
            .put("reason", reason)
            .send()

    }

    /**
     * Assigned by initNewGameHeader; loadFirstData writes the game count into it, and
     * highlightGameItem passes it to the super game guide.
     */
    lateinit var homeRecommendHeaderView: View

    /**
     * Largest scrollOffset reached; it also triggers the update of maxVisiblePos in the scroll
     * listener.
     */
    private var maxScrollY: Int = 0

    /**
     * Without scroll flags, a standalone my-games header is inflated, later added to the adapter,
     * and the in-layout copy is hidden. With scroll flags, the in-layout ll_my_game inside the app
     * bar is used instead. Both start gone until there is data.
     */
    private fun addMineGameHeader() {
        if (!useScrollFlags) {
            headerMyGames = LayoutInflater.from(context)
                .inflate(R.layout.include_home_mine_game, null)
            requireView().findViewById<View>(R.id.ll_my_game).visibility = View.GONE
        } else {
            headerMyGames = requireView().findViewById<View>(R.id.ll_my_game)
        }
        headerMyGames?.visibility = View.GONE


        // Nested scrolling is off so that the horizontal row does not take part in the vertical
        // scroll of the app bar and list. The item layout follows the theme.
        rvMyGames = headerMyGames!!.findViewById(R.id.rv_my_games)
        rvMyGames.isNestedScrollingEnabled = false
        myGameAdapter =
            MyGameAdapter(if (HomeToggleControl.isThemeBlack()) R.layout.adapter_my_game_black else R.layout.adapter_my_game, this, null)

        rvMyGames.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvMyGames.adapter = myGameAdapter

        headerMyGames?.findViewById<View>(R.id.iv_my_game_list)?.let {
            it.setOnAntiViolenceClickListener {
                openMyGame()
            }
        }

        // Mirrors openMyGame's branch but sends the my-games entry click event instead of the
        // settings event.
        headerMyGames?.findViewById<ImageView>(R.id.img_myGame)?.let {
            it.setOnAntiViolenceClickListener {
                if (!LockKV.isLock && LockKV.getTabList().contains(10)) {
                    ModulesMgr.get(IHomeModule::class.java).goUser(context!!)
                } else {
                    ModulesMgr.get(IMyGameModule::class.java).gotoMyGame(activity, ResIdBean.newInstance().setCategoryID(3602))
                }
                Analytics.kind(AnalyticsEventIds.登录界面_我的游戏_游戏入口点击)
                    .send()
            }
        }

        // Added to the adapter only in the standalone case, after the adapter was attached in
        // initData; the app bar copy is already in the view tree.
        if (!useScrollFlags) {
            homeAdapter.addHeaderView(headerMyGames!!)
        }

    }

    /**
     * Set in onViewCreated from the toggles; refreshIntervalMinutes defaults to 3 until then.
     * maxVisiblePos is raised by the scroll listener and scheduleScrollCheck, and sent in onPause.
     */
    private var useScrollFlags = false
    private var reRankEnabled = false
    private var refreshIntervalMinutes = 3
    private var maxVisiblePos: Int = 0

    /**
     * Status values used in this class are 0 for the first load, 1 for pull refresh, 2 for
     * reselect or rerank, 3 for auto-refresh, 4 for ForceRefreshEvent and 6 after an
     * investigation. The id of the deepest recommended item shown goes along with the request, and
     * the shared video is paused.
     */
    fun refreshGames(refreshStatus: Int) {
        L.d("rowan_recGame", "refreshStatus=$refreshStatus", lastPlayedItem)
        gameViewModule?.let {
            it.loadRecommendGames(
                HomeToggleControl.recommendType(), "3001",
                preloadThreshold, refreshStatus,
                lastPlayedItem.second.toLong(),
                columnCount
            )
        }
        AssistPlayer.get("home_key").pause()
    }


    /**
     * The title header is added to the adapter, but its content is forced to 1 px high and
     * invisible, so it takes almost no space while still giving the game count and guide code a
     * view to use.
     */
    private fun initNewGameHeader() {
        homeRecommendHeaderView =
            LayoutInflater.from(context).inflate(R.layout.include_newly_game_title, null)
        homeAdapter.addHeaderView(homeRecommendHeaderView)
        val newGameContent = homeRecommendHeaderView.findViewById<LinearLayout>(R.id.llNewGameContent)
        val contentParams = newGameContent.layoutParams as ViewGroup.LayoutParams
        contentParams.height = 1
        newGameContent.layoutParams = contentParams
        homeRecommendHeaderView.findViewById<LinearLayout>(R.id.llNewGameContent).invisible()
    }

    /**
     * Configures the shared "home_key" player as muted, looping and auto-playing at full width,
     * and attaches it to this fragment; refreshGames and onPause pause the same instance by key.
     */
    private fun initPlayer() {
        val player = AssistPlayer.get("home_key").setMute(true).setLooping(true).setAutoPlay(true)
        player.setOnPlayerEventListener(PlayerEventListener(HomeVideoHelper::onPlayerEvent))
            .attach(context, this)
            .setAspectRatio(AspectRatio.AspectRatio_FILL_WIDTH)
    }

    /**
     * Registration delivers any stored sticky SuperRecommendEvent or ProtocolAgreedEvent to their
     * handlers immediately, as EventBus does for sticky subscribers.
     */
    override fun initView(root: View) {
        EventBus.getDefault().register(this)
        initPlayer()
        initMessage()
    }

    override fun getLayoutId(): Int {
        return if (HomeToggleControl.isThemeBlack()) R.layout.fragment_home_tab_black else R.layout.fragment_home_tab
    }

    /**
     * Main tab index from the last MainTabChange; it starts at 0, the only value isUiInvalid
     * accepts.
     */
    private var tabPosition = 0

    /**
     * Sticky, so an event posted before registration still arrives. A null gameId is ignored. A
     * protocol state of 0 fetches right away; otherwise the id waits in pendingSuperGameId for
     * ProtocolAgreedEvent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(superRecommendEvent: SuperRecommendEvent) {
        if (superRecommendEvent.gameId != null) {
            if (ProtocolDialogUtils.getProtocolState() == 0) {
                L.e("kelan_super_743")
                fetchRecommendGameInfo(superRecommendEvent.gameId)
            } else {
                L.e("kelan_super_746")
                pendingSuperGameId = superRecommendEvent.gameId
            }
        }
    }

    /**
     * Gives the root delegate 12 dp horizontal padding, a 48 dp top margin and the recommend
     * background, after the base class applies its own settings.
     */
    override fun applyRootDelegate(delegate: IRootViewDelegate?) {
        super.applyRootDelegate(delegate)
        delegate?.let {
            val padding = DisplayUtil.dip2px(12f)
            it.setPaddingLeft(padding)
            it.setPaddingRight(padding)

            val marginTop = DisplayUtil.dip2px(48f)
            it.setMarginTop(marginTop)

            val background = R.drawable.home_recommend_bg
            it.setBackground(background)
        }
    }

    /**
     * Super game id saved while the protocol state is not 0; ProtocolAgreedEvent uses it in
     * preference to the channel default.
     */
    private var pendingSuperGameId: Long? = null

    /**
     * 超级推荐 is marked shown before the request is made, so any later call, whether from initData,
     * ProtocolAgreedEvent or the vest guide, only initialises the appointment dialog with false. A
     * null result from loadSupperRecommendApp ends the flow without showing a guide or
     * initialising that dialog.
     */
    private fun fetchRecommendGameInfo(offerId: Long?) {
        Analytics.kind(AnalyticsEventIds.HomeRecommendFragmentLifecycle).put(
            "des",
            "fetchRecommendGameInfo()"
        ).put("step", 1).send()
        if (!超级推荐.isShown()) {
            超级推荐.markShown()
            L.e("kelan_super_")
            Analytics.kind(AnalyticsEventIds.超级推荐_弹窗前异常)
                .send()
            ModulesMgr.get(IGameDetailModule::class.java)
                .loadSupperRecommendApp(offerId) {
                    L.e("kelan_super_", it.toString())
                    if (it != null) {
                        L.e("showRecommendGameGuide pkgName:${it.packageName}")
                        // An app counts as already owned when its gid or its package matches any
                        // entry in the my-games adapter. Only a new app is put at the front and
                        // makes the header visible, but both cases register it with the download
                        // module and try the highlight.
                        var existSuperGame = false
                        val myGames = myGameAdapter?.data
                        if (myGames != null) {
                            for (info3 in myGames) {
                                if (it.gid == info3.gid || TextUtils.equals(
                                        it.packageName,
                                        info3.packageName
                                    )
                                ) {
                                    existSuperGame = true
                                }
                            }
                        }


                        Analytics.kind(AnalyticsEventIds.展位游戏曝光)
                            .put("gameId", it.gid)
                            .put("existSuperGame", if (existSuperGame) "1" else "0")
                            .send()

                        if (!existSuperGame) {
                            headerMyGames?.visibility = View.VISIBLE
                            myGameAdapter?.addData(0, it)
                            L.e("kelan_super_")
                        } else {
                            L.e("kelan_super_err")
                        }

                        ModulesMgr.get(IDownloadModule::class.java)
                            .insertSuperAppInfo(it, true)
                        highlightGameItem(it)
                        //初始化预约弹窗
                        ModulesMgr.get(IAppointmentModule::class.java).initDialog(true)

                    }
                }
        } else {
            ModulesMgr.get(IAppointmentModule::class.java).initDialog(false)
            L.e("kelan_super_err")
        }
    }

    /**
     * Waits 5 seconds before requesting refreshGames(4); the coroutine belongs to this fragment,
     * so it cannot run after the fragment's scope ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: ForceRefreshEvent) {
        L.d("force refresh game list in seconds")
        launch {
            delay(5000)
            L.d("force refresh game list now!")
            refreshGames(4)
        }
    }

    /**
     * Shows the loading overlay, waits 1 second, refreshes with status 6 only if
     * InvestigationUtilV2 asks for it, then hides the overlay in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(investigation: InvestigationEntity) {
        L.d("问卷调查选择结束后, 刷新推荐接口")
        launch {
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).visible()
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showLoading()
            delay(1000)
            if (InvestigationUtilV2.needRefresh()) {
                refreshGames(6)
            }
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).hideLoading()
        }
    }

    /**
     * 不感兴趣引导
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: 不感兴趣) {
        // After a 300 ms delay, the guide appears only if the event's package still matches the
        // item at focusedPosition and the fragment is resumed. The shown flag is checked again
        // after the delay because another event may have shown the guide meanwhile. It is marked
        // before attaching, so a failed attach is not retried. The trigger channel is "not dur"
        // for a game played at least once and "not play" otherwise.
        if (!ExGuideHelper.isNoInterestingShown() && getImpl(
                IRecommendModule::class.java
            ).isToggleNoInteresting()
        ) {
            launch {
                delay(300)
                val one = homeAdapter.getItem(focusedPosition)?.packageName
                L.d("kelan_dialog", "NoInterestingEvent", event.packageName, one, isResumed, event.isPlayed)
                if (event.packageName == one && isResumed) {
                    if (ExGuideHelper.isNoInterestingShown()) {
                        return@launch
                    }
                    try {
                        ExGuideHelper.markNoInterestingShown()
                        (homeAdapter.getViewByPosition(
                            focusedPosition + homeAdapter.headerLayoutCount,
                            R.id.iv
                        ) as ImageView).let {
                            it.tag = "no_interesting"
                            ExCardHelper.attach(it)
                        }
                        Analytics.kind(HomeEventIds.不感兴趣入口曝光)
                            .put(
                                "Trigger_channel",
                                if ((MetaDBHelper.getMetaAppInfoDao()
                                        .getMetaAppInfoByPkg(currentPackageName)?.playCount
                                        ?: 0L) > 0
                                ) "not dur" else "not play"
                            )
                            .send()
                    } catch (e: Throwable) {
                        // 引导展示失败时忽略
                    }
                }
            }
        }
    }

    /**
     * Runs 500 ms later on rvMyGames. It searches my games for the app's gid and needs that row's
     * icon to be laid out. With the UI on the home tab, it either shows the V3 investigation once
     * or shows the super game guide anchored on the icon and reloads my games. If the row is off
     * screen, nothing is shown.
     */
    private fun highlightGameItem(me: MetaAppInfo) {
        L.e("kelan_super_")
        rvMyGames.postDelayed({
            if (!guideShowing) {
                if (myGameAdapter?.data!!.isNotEmpty()) {
                    for (index in myGameAdapter!!.data.indices) {
                        if (me.gid == myGameAdapter!!.data[index].gid) {
                            L.e("kelan_super_")
                            val lm = rvMyGames.layoutManager
                            val view = lm?.findViewByPosition(index)
                            val endIconImage: ImageView? = view?.findViewById(R.id.iv_my_game)
                            L.e("kelan_super_", endIconImage, view)
                            if (endIconImage != null) {
                                Analytics.kind(AnalyticsEventIds.展位游戏icon曝光)
                                    .put("gameId", me.gid)
                                    .send()
                                if (!isUiInvalid()) {
                                    if (getImpl(IInvestigationModule::class.java)
                                            .isToggleV3() && !ExGuideHelper.isInvestigationShown()
                                    ) {
                                        L.e("kelan_super_")
                                        InvestigationUtils.show()
                                    } else {
                                        L.e("kelan_super_")
                                        guideShowing = true
                                        HomeGuideHelper.showSuperGameGuide(
                                            rvMyGames.context,
                                            this@HomeRecommendFragment.childFragmentManager,
                                            endIconImage,
                                            this@HomeRecommendFragment.homeRecommendHeaderView,
                                            me.appName
                                        )
                                        recommendViewModule?.loadMyGames()
                                    }
                                }
                            }
                        } else {
                            L.e("kelan_super_err")
                        }
                    }
                } else {
                    L.e("kelan_super_err")
                }
            } else {
                L.e("kelan_super_err")
            }
        }, 500)
    }

    /**
     * Sticky, and skipped when a vest helper exists that refuses guides. A pending id from
     * SuperRecommendEvent wins; otherwise a channel that needs a super-recommend app fetches with
     * a null id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProtocolAgreedEvent) {
        val impl = ImplProvider.get(IVestHomeHelper::class.java)
        if (impl != null && !impl.canShowGuide()) return
        L.i("kelan_permission_after_protocol")
        if (pendingSuperGameId != null) {
            L.e("kelan_super_756")
            fetchRecommendGameInfo(pendingSuperGameId)
        } else if (ChannelUtil.needShowSuperRecommendApp()) {
            L.e("kelan_super_759")
            fetchRecommendGameInfo(null)
        }
    }

    /**
     * A push only refreshes the message badge, which itself does nothing in the black theme or
     * with messages off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushUpdateEvent) {
        L.i("kelan_PushUpdateEvent")
        updateMessageBadge()
    }

    /**
     * Item 停留时长埋点上报
     */
    private fun reportItemTrack(params: HashMap<String, Any>) {
        if (params.isEmpty()) {
            return
        }
        val showTime = params["showTime"]
        if (showTime is Long) {
            if (showTime > 0) {
                params["showTime"] = System.currentTimeMillis() - showTime
                L.d("rowan_analytics", "sendAnalytics", params)
                Analytics.kind(AnalyticsEventIds.列表停留时间)
                    .put(params)
                    .send()
            }
            params["showTime"] = 0L  //清零
        }
    }

    /**
     * The toggles are read before the finishing-activity check, so these fields are set even when
     * the rest of the setup is skipped.
     */
    override fun initData() {
        preloadThreshold = HomeToggleControl.loadThreshold()
        columnCount = HomeToggleControl.maxPageCount()
        refreshEnabled = HomeToggleControl.isPullRefreshOpen()

        Analytics.kind(AnalyticsEventIds.HomeRecommendFragmentLifecycle).put(
            "des",
            "HomeRecommendFragment.initData()"
        ).put("step", 4).send()
        if (activity == null || activity!!.isFinishing) {
            return
        }


        //搜索提示语
        ViewModelProvider(this).get(
            SearchViewModel::class.java
        ).apply {
            loadSearchHint()
            this.searchHint.observe(this@HomeRecommendFragment) {
                view?.findViewById<TextView>(R.id.tv_search_hint)?.text = it
                this@HomeRecommendFragment.searchHint = it
            }
        }

        Analytics.kind(AnalyticsEventIds.HomeRecommendFragmentLifecycle).put(
            "des",
            "HomeRecommendFragment.initData()"
        ).put("step", 3).send()
        // The layout manager must be in place before the adapter and its span lookup are used.
        initLayoutManager()

        //初始化空数据加载骨架图
        homeAdapter.replaceData(ArrayList<RecommendGamesEntity.DataBeanX.DataBean?>().apply {
            // Forty null rows act as skeleton placeholders until onRecommendListLoaded turns the
            // skeleton off and replaces them; code reading the data must allow for null entries.
            for (i in 0 until 40) {
                add(null)
            }
        })

        //如果点开的不是推荐列表的游戏，清除上轮记录
        homeAdapter.setItemHideListener { item: RecommendGamesEntity.DataBeanX.DataBean, i: Int ->
            if (mMap.isEmpty()) {
                return@setItemHideListener
            }
            // Keys combine adapter position, id and package, for example "7_42_a.b", so the same
            // game at two positions gets two records. A hidden item's record is removed and
            // reported at once.
            val key = "${i}_${item.id}_${item.packageName}"
            val stamp = mMap.remove(key)
            if (stamp != null) {
                reportItemTrack(stamp)
            }
        }


        // The record is created once with libra and reused on later shows. Each show overwrites
        // the request fields and restamps showTime, and merges the ResId map into both the record
        // and the Event1167 payload.
        homeAdapter.setItemShowListener { item, i, resIdBean ->
            gameViewModule?.let { module ->
                val classifyId = item.id
                val key = "${i}_${classifyId}_${item.packageName}"
                var itemStamp = mMap[key]

                val headerCount = if (HomeColumnHelper.getColumnCount() == 5) 5 else 4
                if (itemStamp == null) {
                    itemStamp = HashMap(headerCount * 2)
                    itemStamp["libra"] = module.libra
                    mMap[key] = itemStamp
                }


                itemStamp["reqId"] = if (item.reqId.isNullOrEmpty()) module.reqId else item.reqId!!
                itemStamp["reqCount"] = module.reqCount
                itemStamp["isSpec"] = item.isSpec
                itemStamp["isRec"] = item.isRec
                itemStamp["showTime"] = System.currentTimeMillis()
                itemStamp["adapterPos"] = i
                itemStamp["gameId"] = classifyId
                itemStamp["gPackageName"] = item.packageName ?: ""


                resIdBean.setReqId(if (item.reqId.isNullOrEmpty()) module.reqId else item.reqId!!)
                resIdBean.setIsSpec(item.isSpec)
                resIdBean.setGameId(classifyId.toString())
                if (reRankEnabled && ActivityCallbacks.hasPlayedGame()) {
                    itemStamp["rerank_method"] = item.reRankMethod ?: ""
                    resIdBean.setReRankMethod(item.reRankMethod)
                    ReRankInputParamsUtils.addShownItem(item)
                }
                itemStamp.putAll(ResIdHelper.buildResIdMap(resIdBean))
                // Only recommended items with a positive id count, and only a deeper position
                // replaces the stored one; showing rows 3 and 9 and then 5 leaves position 9.
                if (item.isRec && classifyId > 0 && lastPlayedItem.first < i) {
                    lastPlayedItem.first = i
                    lastPlayedItem.second = classifyId
                }
                Analytics.kind(AnalyticsEventIds.Event1167)
                    .put(ResIdHelper.buildResIdMap(resIdBean))
                    .send()
            }
        }

        // When enabled, a pull sets the move animation to 0 so rows jump into place, and requests
        // refreshGames(1); when disabled, the layout cannot be pulled at all.
        if (refreshEnabled) {
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.refreshLayout).setEnabled(true)
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.refreshLayout)
                .setColorSchemeResources(R.color.color_FF4F00)
            //下拉刷新监听
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.refreshLayout).apply {
                setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        Analytics.kind(AnalyticsEventIds.列表下拉刷新).send()

                        view?.findViewById<RecommendRecyclerView>(R.id.rv_home_header)?.itemAnimator?.moveDuration =
                            0
                        refreshGames(1)
                    }
                })
            }
        } else {
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.refreshLayout).setEnabled(false)
        }

        // Load-more stays off until onRecommendListLoaded configures it after the first real list.
        homeAdapter.loadMoreModule?.isEnableLoadMore = false

        // Headers are added after the adapter is attached, in the order my games (standalone case
        // only), real-name prompt, new-games title, which sets their order at the top of the list.
        requireView().findViewById<RecyclerView>(R.id.rv_home_header).adapter = homeAdapter

        //我的游戏
        addMineGameHeader()
        //实名提示
        initRealNameView()
        //新游精品
        initNewGameHeader()

        // Adds every dy to scrollOffset and refreshes maxVisiblePos only when a new maximum depth
        // is reached; the cast works because GridLayoutManager extends LinearLayoutManager.
        requireView().findViewById<RecommendRecyclerView>(R.id.rv_home_header)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollOffset += dy
                    if (scrollOffset > maxScrollY) {
                        maxScrollY = scrollOffset
                        maxVisiblePos = (requireView().findViewById<RecommendRecyclerView>(R.id.rv_home_header)
                            .layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()
                    }
                }
            })

        Analytics.kind(AnalyticsEventIds.HomeRecommendFragmentLifecycle).put(
            "des",
            "initData()"
        ).put("needShowSuperRecommendApp", ChannelUtil.needShowSuperRecommendApp())
            .put("step", 2).send()


        //超级推荐接口
        if (ChannelUtil.needShowSuperRecommendApp() && ProtocolDialogUtils.getProtocolState() == 0) {
            L.e("kelan_super_486")
            fetchRecommendGameInfo(null)
        } else {
            //新人引导
            HomeGuideHelper.showGuide(context, childFragmentManager)
            //初始化预约弹窗
            ModulesMgr.get(IAppointmentModule::class.java).initDialog(false)
        }

        //展位弹窗
        val showPositionImpl = ImplProvider.get(IVestHomeHelper::class.java)
        // When a vest helper is present, its guide callback can start the super-recommend flow
        // with its own id, subject to the 超级推荐 shown flag.
        showPositionImpl?.showGuide {
            L.e("kelan_super_495")
            fetchRecommendGameInfo(it)
        }

    }

    /**
     * Only the black theme reacts, by expanding the app bar with animation and then performing the
     * same refresh and jump as onHomeReselect.
     */
    override fun onTabReselected() {
        if (HomeToggleControl.isThemeBlack()) {
            requireView().findViewById<AppBarLayout>(R.id.recommend_two_appBarLayout).setExpanded(true, true)
            onHomeReselect()
        }
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun getPageName(): String {
        return "首页推荐tab"
    }

    /**
     * Equivalent to loading my games unless the channel needs a super-recommend app that has not
     * been shown yet; in that case the list is loaded after the guide, from highlightGameItem.
     */
    private fun refreshRecommendData() {
        if ((ChannelUtil.needShowSuperRecommendApp() && 超级推荐.isShown()) || (!ChannelUtil.needShowSuperRecommendApp())
        ) {
            recommendViewModule?.loadMyGames()
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment; onPause clears it.
     */
    private val handler = Handler()

    /**
     * Exposure records keyed by position, id and package. Entries are added by the show listener,
     * removed by the hide listener, and the whole map is cleared when a new list replaces the
     * data.
     */
    private var mMap = HashMap<String, HashMap<String, Any>>()


    /**
     * 保存各游戏的重排方式
     */
    private fun collectRerankMethods(items: List<RecommendGamesEntity.DataBeanX.DataBean?>) {
        // Keeps items that have both a rerank method and a package, then stores each under
        // "rerank_method_" plus the package, so a later list with the same package overwrites the
        // value. It runs on IO from callReRankFunction.
        val collectRerankMethodItem: MutableList<RecommendGamesEntity.DataBeanX.DataBean> =
            ArrayList()
        for (item in items) {
            if (!(item!!.reRankMethod.isNullOrEmpty() || item.packageName.isNullOrEmpty())) {
                collectRerankMethodItem.add(item)
            }
        }
        for (item in collectRerankMethodItem) {
            MetaKV.putString("rerank_method_" + item.packageName, item.reRankMethod)
        }
    }


    /**
     * 根据AppBar状态修改状态栏
     */
    private fun updateStatusBar() {
        // The black theme always uses ActivityTracker's default bar. The other theme uses white
        // for COLLAPSED and the bg_home_title drawable for any other state, null included, and
        // switches to dark text only on collapse; nothing here switches the text back.
        if (activity != null) {
            if (HomeToggleControl.isThemeBlack()) {
                ActivityTracker.setStatusBar(activity!!)
            } else {
                val statusColor = if (appBarState == AppBarState.COLLAPSED) {
                    R.color.white
                } else {
                    R.drawable.bg_home_title
                }
                L.d("lyr", appBarState, "修改状态栏背景为", statusColor)
                ActivityTracker.setStatusBar(requireActivity(), statusColor = statusColor)
                if (appBarState == AppBarState.COLLAPSED) {
                    L.d("lyr", "修改状态栏字体颜色为黑色")
                    ActivityTracker.setDarkStatusBarText(activity!!)
                }
            }
        }

    }

    /**
     * Null until the first list arrives, so it doubles as a flag that load-more has been
     * configured.
     */
    private var loadMoreModule: BaseLoadMoreModule? = null

    /**
     * Stops the spinner and clears the skeleton flag for every emission. Only a non-empty list
     * resets tracking and replaces the rows, so an empty or null result keeps the current rows.
     * Load-more is configured once, enabled only for multiple columns, and its listener calls
     * loadMore with columnCount.
     */
    private fun onRecommendListLoaded(items: List<RecommendGamesEntity.DataBeanX.DataBean>?) {
        if (refreshEnabled) requireView().findViewById<VerticalSwipeRefreshLayout>(
            R.id.refreshLayout
        ).setRefreshing(false)
        if (hasMultipleColumns()) {
            loadMoreModule?.loadMoreComplete()
        }
        homeAdapter.setShowSkeleton(false)
        if (!items.isNullOrEmpty()) {
            resetTrackState()
            homeAdapter.replaceData(items)
            updateTips()
        }

        if (loadMoreModule == null) {
            loadMoreModule = homeAdapter.loadMoreModule
            if (hasMultipleColumns()) {
                loadMoreModule?.run {
                    isEnableLoadMore = true
                    preLoadNumber = HomeToggleControl.preLoadNumber()
                    setOnLoadMoreListener(object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            gameViewModule?.let {
                                it.loadMore(columnCount)
                            }
                        }
                    })
                }
            } else {
                loadMoreModule?.isEnableLoadMore = false
            }
        }
    }


    /**
     * A null list leaves the header as it is, an empty list hides it, and a non-empty list
     * replaces the rows and shows it.
     */
    private fun updateMyGameList(myApps: ArrayList<MetaAppInfo>?) {
        if (myApps != null) {
            if (myApps.size > 0) {
                headerMyGames?.visibility = View.VISIBLE
                myGameAdapter?.replaceData(myApps)
            } else {
                headerMyGames?.visibility = View.GONE
            }
        }
    }

    /**
     * Item click handler built when the fragment is constructed. It reads gameViewModule at tap
     * time, so taps before loadFirstData do nothing. It opens the detail page with a MetaAppInfo
     * copied from the item, and saves focusedPosition and currentPackageName for the return
     * checks.
     */
    private val homeAdapter = NewGameAdapter { item, i, resIdBean ->

        val module = gameViewModule
        if (module != null) {
            val querysRedBean = MetaAppInfo().apply {
                gid = item.id
                packageName = item.packageName
                name = item.displayName
                iconUrl = item.iconUrl
                appDownCount = item.appDownCount
                versionName = item.appVersionName
                apkSize = item.fileSize
                descs = item.briefIntro
                cdnUrl = item.cdnUrl
            }
            Analytics.kind(AnalyticsEventIds.点击icon游戏)
                .put("pkg", item.packageName)
                .put("position", i)
                .send()

            resIdBean.setGameId(querysRedBean.gid.toString())
            resIdBean.setReqId(if (item.reqId.isNullOrEmpty()) module.reqId else item.reqId!!)
            resIdBean.setIsSpec(item.isSpec)
            if (reRankEnabled && ActivityCallbacks.hasPlayedGame()) {
                resIdBean.setReRankMethod(item.reRankMethod)
            }

            reportRecommendClick(
                module.libra, module.reqId, module.reqCount, item.isRec, item.isSpec, item.id, querysRedBean.packageName, i, resIdBean
            )

            ModulesMgr.get(IGameDetailModule::class.java)
                .gotoDetail(context, querysRedBean, resIdBean)
            focusedPosition = i
            currentPackageName = item.packageName ?: ""

            Analytics.kind(AnalyticsEventIds.活跃用户入口曝光)
                .put("adapterPos", i)
                .put("gameId", item.id)
                .put("gPackageName", item.packageName)
                .put("reqId", module.reqId)
                .put("libra", module.libra)
                .put("reqCount", module.reqCount)
                .put("isSpec", item.isSpec)
                .put(ResIdHelper.buildResIdMap(resIdBean))
                .send()


            // With rerank active, the tapped item is recorded and the list is reranked right away,
            // so the refresh with status 2 can start while the detail page is opening.
            if (reRankEnabled && ActivityCallbacks.hasPlayedGame()) {
                ReRankInputParamsUtils.addClickedItem(item)
                callReRankFunction()
            }
        }

    }
    /**
     * Created once with the fragment; initLayoutManager attaches its scroll listener to the grid.
     */
    private val videoScrollHelper = RecommendVideoScrollHelper()

    /**
     * Tag shared by the rerank, back-from-game and auto-refresh code paths in this class.
     */
    private val logTag = "new recommend"
}
