/*
 * Shows the tools-style user tab: a header with the current user's avatar and name, a settings
 * entry, an optional customer-service entry and a list of tool groups loaded through
 * UserTabViewModel. loadData observes the view model's groups, sorts them by their sort value,
 * patches them (a renamed entry in the first group, plus record and liveness entries in the group
 * whose name matches the other-functions string) and hands them to the adapter. The liveness lock
 * lookup runs alongside the tab load, so setUserActiveView either edits the list already shown or
 * only records livenessShown for the observer to apply when data arrives. Login and user-update
 * events from the app event bus refresh the header while the view exists. Clicks reach onTabClick,
 * which picks the web module, the record or liveness screens, or router navigation by the tab's
 * URL.
 */
package com.meta.user.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.analytics.constant.FloatBallToggleControl
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ToastUtil
import com.meta.lock.controller.LockController
import com.meta.p4n.trace.L
import com.meta.pojos.event.LoginResultEvent
import com.meta.pojos.event.UserUpdateEvent
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.user.R
import com.meta.user.adapter.UserTabOfToolsAdapter
import com.meta.user.fragment.bean.Tab
import com.meta.user.fragment.bean.UserActiveUrlBean
import com.meta.web.util.ZalreLiaUtil
import com.meta.widget.LoadingStateView
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.space.control.ClickEvents
import app.space.control.PortraitEvents
import app.zalrelia.ZalreLiaEvents
import core.router.api.launcher.ArouterHelper
import app.core.analytics.event.AnalyticsEvent
import app.shared.ui.tab.IBaseTab
import com.meta.location.helper.ResourceStrings
import events.bus.core.AppEventBus

class UserTabOfToolsFragment : BaseKtFragment(), IBaseTab {

    /**
     * Created lazily on first use and scoped to this fragment, so retries and reloads reuse the
     * same view model and the LiveData observed in loadData.
     */
    private val userTabViewModel by lazy { ViewModelProvider(this)[UserTabViewModel::class.java] }

    /**
     * Null until initView runs, which is why later code reaches it through safe calls.
     */
    private var adapter: UserTabOfToolsAdapter? = null

    /**
     * Position, within the sorted group list, of the other-functions group. It starts at 2 and
     * changes only when a group name matches, so with no match the record and liveness entries
     * still go to position 2 whenever more than two groups exist.
     */
    private var otherFuncsIndex: Int = 2

    // 列表还没加载时，标记需要显示活跃度tab
    private var livenessShown = false

    /**
     * Only a successful login refreshes the header; a failed one leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        if (loginEvent.isLoginSuccess) {
            refreshUserInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: UserUpdateEvent) {
        refreshUserInfo()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroyView, so the subscribers, which call requireView(),
        // only receive events while the fragment has a view.
        AppEventBus.getInstance().register(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppEventBus.getInstance().unregister(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_tab_of_tools

    override fun initView(root: View) {
        requireView().findViewById<MetaImageView>(R.id.img_user)
            .setImageResource(R.drawable.user_icon_head_defult)
        // Looked up with a safe call, so a layout without rl_Top just skips the listener.
        requireView().findViewById<RelativeLayout>(R.id.rl_Top)?.apply {
            setOnAntiViolenceClickListener {
                gotoHomePage()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_setting).apply {
            setOnAntiViolenceClickListener {
                openSettings()
            }
        }

        // The customer-service row is shown and wired only when the module reports the service
        // available; otherwise it is hidden.
        if (ModulesMgr.get(IKFModule::class.java).isCustomerServiceAvailable) {
            requireView().findViewById<LinearLayout>(R.id.ll_kf).visible()
            requireView().findViewById<LinearLayout>(R.id.ll_kf).apply {
                setOnAntiViolenceClickListener {
                    openCustomerService()
                }
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_kf).gone()
        }
        // Retry from the error or empty state requests the tabs again; the observer registered in
        // loadData handles the new result.
        requireView().findViewById<LoadingStateView>(R.id.loadingStateView).apply {
            setErrorAndEmptyClickListener {
                userTabViewModel.loadTabsOfTools()
            }
        }

        // The adapter starts empty; its callback passes the clicked tab and two indexes that
        // onTabClick compares against group positions.
        adapter = UserTabOfToolsAdapter(ArrayList()) { tab, srcIndex, targetIndex ->
            onTabClick(tab, srcIndex, targetIndex)
        }
        requireView().findViewById<MetaRecyclerView>(R.id.rv_my_tab)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {})

        requireView().findViewById<RecyclerView>(R.id.rv_my_tab).adapter = adapter
    }

    override fun loadData() {
        ModulesMgr.get(ICommunityModule::class.java).initEnterHomePageToggle()
        refreshUserInfo()
        // The fragment is the lifecycle owner, so the observer stops with the fragment's
        // lifecycle; every emission rebuilds the list shown.
        userTabViewModel.tabsOfToolsLiveData.observe(this) { toolsData ->
            L.d("devuser", "tabsOfToolsLiveData:${Gson().toJson(toolsData)}")
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).hide()
            // A null result or an empty data list shows the empty state and hides the list.
            if (toolsData?.data.isNullOrEmpty()) {
                requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showEmpty()
                requireView().findViewById<MetaRecyclerView>(R.id.rv_my_tab).gone()
            } else {
                requireView().findViewById<MetaRecyclerView>(R.id.rv_my_tab).visible()
                // Ascending by sort, e.g. groups with sort 3, 1, 2 come out in order 1, 2, 3, and
                // group indexes below refer to this order.
                val tabData = toolsData!!.data.sortedWith(Comparator { first, second ->
                    compareValues(first.sort, second.sort)
                })
                // 闲玩tab 特殊处理：替换为闲玩的名称和地址
                if (ZalreLiaUtil.isShowZalreLia) {
                    // Overwrites the second entry of the first sorted group; a null URL becomes an
                    // empty string. While the same flag is on, onTabClick treats a click with
                    // targetIndex 0 and srcIndex 1 as this entry.
                    tabData[0].tabList[1].apply {
                        this@apply.name = ResourceStrings.getString(R.string.zalrelia)
                        this@apply.url = ZalreLiaUtil.getZalreLiaUrl() ?: ""
                    }
                }

                // Every match overwrites the index, so the last matching group wins; e.g. groups
                // named A, other-functions, B give index 1.
                tabData.forEachIndexed { index, it ->
                    if (it.tabName == ResourceStrings.getString(R.string.user_tools_tab_other_funcs)) {
                        setOtherFuncsIndex(index)
                    }
                }

                // 加个录制tab,但是由于是开关，必须要tabData有数据，所以在后面加个判断
                if (FloatBallToggleControl.isUseRecordFloatBall()  ) {
                    // Bounds guard: with the default index 2 and only two groups, no record entry
                    // is added.
                    if(tabData.size > getOtherFuncsIndex()){
                        // An empty URL sends clicks into onTabClick's no-URL branch, where the
                        // entry is recognised by its my_record name.
                        val recordTab = Tab(
                            "",
                            ResourceStrings.getString(R.string.my_record),
                            "",
                            resId = R.drawable.icon_my_record
                        )
                        // Appends to the end of the group only when contains finds no equal Tab
                        // already there.
                        if (!tabData[getOtherFuncsIndex()].tabList.contains(recordTab)) {
                            tabData[getOtherFuncsIndex()].tabList.add(recordTab)
                        }
                    }
                }
                // livenessShown holds the latest lock result, so every load, reloads included,
                // adds the tab while it should be shown.
                if (livenessShown &&  tabData.size > getOtherFuncsIndex()) {
                    L.d("userActive 列表请求到数据", tabData.size)
                    val livenessTab = Tab(
                        "",
                        ResourceStrings.getString(R.string.leveness),
                        "",
                        resId = R.drawable.icon_liveness
                    )
                    // 检测一下再添加
                    if (!tabData[getOtherFuncsIndex()].tabList.contains(livenessTab)) {
                        // Inserted at the front of the group, unlike the record entry, which goes
                        // at the end.
                        tabData[getOtherFuncsIndex()].tabList.add(0, livenessTab)
                    }
                }
                adapter?.replaceData(tabData)
            }
        }

        // Tabs and the liveness lock are requested together; the lock callback may land before or
        // after the list, which setUserActiveView and livenessShown cover.
        userTabViewModel.loadTabsOfTools()
        loadLivenessLockInfo()
    }

    /**
     * The liveness lock is not queried again here, so livenessShown keeps its last result for the
     * reloaded list.
     */
    override fun reloadData() {
        refreshUserInfo()
        userTabViewModel.loadTabsOfTools()
    }

    override fun getPageName() = "fragment:我的-工具版"

    override fun isBackEnabled(): Boolean {
        return false
    }

    override fun checkActivityAlive() {
        if (activity == null) {
            return
        } else if (activity!!.isFinishing) {
            return
        }
    }

    /**
     * Does nothing when nobody is logged in. A guest gets the default avatar and the
     * click-to-login text with the home-page links hidden; a full user gets name and avatar, with
     * the default image as fallback, and visible links.
     */
    private fun refreshUserInfo() {
        val loginModule: ILoginModule = ModulesMgr.get(ILoginModule::class.java)
        if (loginModule.isLogin) {
            if (loginModule.isGuestLogin) {
                // 游客登录
                requireView().findViewById<MetaImageView>(R.id.img_user)
                    .setImageResource(R.drawable.user_icon_head_defult)
                requireView().findViewById<TextView>(R.id.tv_userName).text =
                    ResourceStrings.getString(R.string.click_login)
                requireView().findViewById<TextView>(R.id.tv_goto_home_page)?.gone()
                requireView().findViewById<MetaImageView>(R.id.iv_goto_home_page)?.gone()
            } else {
                val remoteUser = loginModule.currentUser
                requireView().findViewById<TextView>(R.id.tv_userName).text =
                    remoteUser?.userName
                requireView().findViewById<MetaImageView>(R.id.img_user)
                    .loadImage(remoteUser?.userIcon, R.drawable.user_icon_head_defult)
                requireView().findViewById<TextView>(R.id.tv_goto_home_page)?.visible()
                requireView().findViewById<MetaImageView>(R.id.iv_goto_home_page)?.visible()
            }
        }
    }

    private fun openSettings() {
        ArouterHelper.getInstance().build("/setting/settings").navigation(context)
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getSettingsEvent()).send()
    }

    /**
     * Returns early when detached. A logged-in non-guest opens the home page with their own UUID
     * for both user arguments; guests and logged-out users are sent to phone login with source 2.
     */
    private fun gotoHomePage() {
        if (!isAdded) {
            return
        }
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getHomePageEvent()).send()

        val loginModule: ILoginModule = ModulesMgr.get(ILoginModule::class.java)
        if (loginModule.isLogin && !loginModule.isGuestLogin) {
            val localUserUUID = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
            // Home-page navigation needs an attached activity, but the portrait click event below
            // is sent either way.
            activity?.let { act ->
                ModulesMgr.get(ICommunityModule::class.java).gotoHomePage(
                    act,
                    localUserUUID,
                    localUserUUID,
                    "3"
                )
            }
            Analytics.kind(PortraitEvents.instance.portraitClickEvent).put(
                "source", 8
            ).send()
        } else {
            loginModule.loginByPhone(activity!!, source = 2)
        }
    }

    private fun openCustomerService() {
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getCustomerServiceEvent()).send()
        ModulesMgr.get(IKFModule::class.java)
            .startCustomerService(requireActivity(), JSONObject())
    }

    /**
     * With the youth limit on, only a toast is shown. An empty livenessUrl skips the launch yet
     * still sends the click event.
     */
    private fun openLiveness() {
        if (getImpl(IYouthsLimitApi::class.java).isLimitOpened()) {
            ToastUtil.showShort(R.string.teenager_cant_use)
            return
        }
        if (!TextUtils.isEmpty(livenessUrl)) {
            // 拉起活跃
            ModulesMgr.get(IGameBridgeModule::class.java)
                .goLiveness(requireContext(), 0, null, livenessUrl)
        }
        Analytics.kind(ClickEvents.instance.liveClickEvent).send()
    }

    private fun onTabClick(tab: Tab, srcIndex: Int, targetIndex: Int) {
        if (!isAdded) {
            return
        }
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getTabClickEvent()).put("name", tab.name)
            .send()
        try {
            // 青少年模式开启时提示不可使用
            if (targetIndex != (adapter?.getData()?.size
                    ?: -1) && getImpl(IYouthsLimitApi::class.java).isLimitOpened()
            ) {
                ToastUtil.showShort(R.string.teenager_cant_use)
                return
            } else if (tab.url.isNullOrEmpty()) {
                if (targetIndex == getOtherFuncsIndex()) {
                    if (tab.name == ResourceStrings.getString(R.string.my_record)) {
                        Analytics.kind(ClickEvents.instance.recordClickEvent).put("placement", "me").send()
                        ModulesMgr.get(IGameRecordModule::class.java)
                            .gotoMyRecord(requireActivity())
                    }
                    if (tab.name == ResourceStrings.getString(R.string.leveness)) {
                        openLiveness()
                    }

                }
                return
            }

            // 闲玩tab 特殊处理,点击的是第1组第2个
            if (targetIndex == 0 && srcIndex == 1 && ZalreLiaUtil.isShowZalreLia) {
                ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                    requireContext(),
                    tab.url ?: "",
                    ResIdBean.newInstance(),
                    ResourceStrings.getString(R.string.zalrelia)
                )
                Analytics.kind(ZalreLiaEvents.INSTANCE.getEntranceClickEvent()).send()
                return
            }
            // Every other tab's URL is parsed and handed to the router.
            val url: Uri = Uri.parse(tab.url)

            ArouterHelper.getInstance().build(url).navigation(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getOtherFuncsIndex(): Int {
        return otherFuncsIndex
    }

    fun setOtherFuncsIndex(index: Int) {
        otherFuncsIndex = index
    }

    // ---------------------- 活跃度代码开始 --------------------

    // 活跃度的Url,用于拉起活跃
    private var livenessUrl = ""

    private fun loadLivenessLockInfo() {
        // The lookup's result arrives in the callback; only isHit equal to 1 with a non-empty URL
        // in the params shows the liveness entry.
        LockController.getLockInfoByKey("key_lock_user_active") { lockInfo ->
            L.d("userActive", lockInfo)
            // A null lockInfo counts as status 0, i.e. hidden.
            val status = lockInfo?.isHit ?: 0
            var userActiveUrlBean: UserActiveUrlBean? = null
            // Unparseable params leave the bean null, which takes the hide branch.
            try {
                userActiveUrlBean =
                    Gson().fromJson(lockInfo?.params, UserActiveUrlBean::class.java)
            } catch (e: Exception) {
            }
            if (status == 1 && userActiveUrlBean != null && !TextUtils.isEmpty(
                    userActiveUrlBean.url
                )
            ) {
                // Kept for openLiveness, which launches nothing while it stays empty.
                livenessUrl = userActiveUrlBean.url
                setUserActiveView(true)
            } else {
                setUserActiveView(false)
            }
        }
    }

    private fun setUserActiveView(isShow: Boolean) {
        // Runs on the main dispatcher so the flag and adapter change on the UI thread whatever
        // thread the lock callback uses.
        launch(Dispatchers.Main) {
            L.d("userActive 更新活跃值", isShow)
            // Set before the list checks, so when the list is still empty the observer in loadData
            // applies this result once tabs arrive.
            livenessShown = isShow
            val livenessTab = Tab("", ResourceStrings.getString(R.string.leveness), "", resId = R.drawable.icon_liveness)
            // 判断一下列表有没有数据，没有的话先标记一下
            if (adapter?.getData().isNullOrEmpty()){
                L.d("userActive 还没有列表，所以标记上", isShow)
                return@launch
            }
            val tabData = adapter!!.getData()
            // Returns when the other-functions group is out of range or has no entries.
            if (tabData.size <= getOtherFuncsIndex() || tabData[getOtherFuncsIndex()].tabList.isNullOrEmpty()) {
                L.d("userActive 没有其他功能列表", isShow)
                return@launch
            }
            if (isShow) {
                // Inserted at the front, matching where loadData puts the same entry.
                tabData[getOtherFuncsIndex()].tabList.add(0, livenessTab)
                L.d("userActive 更新列表了", isShow)
            } else {
                tabData[getOtherFuncsIndex()].tabList.remove(livenessTab)
                L.d("userActive 更新列表了", isShow)
            }
            // Hands the edited list back to the adapter to redraw.
            adapter?.replaceData(tabData)
        }
    }

    // ---------------------- 活跃度代码结束 ----------------------

}
