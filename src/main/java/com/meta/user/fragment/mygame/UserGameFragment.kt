/*
 * Shows the user's games in a three-column grid, filling a list shared with the adapter from
 * UserGameViewModel's LiveData and reporting the count and timestamp to the bound IUserTab. The
 * view model is refreshed on login events and on GameSeviceManager callbacks, both registered in
 * initView and unregistered in onDestroyView. Clicking a game opens its detail page unless it is
 * installed, in which case the game is launched with the tab disabled. Re-enabling waits for the
 * next onResume through pendingAction.
 */
package com.meta.user.fragment.mygame

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.listener.GameSeviceManager
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IHomeModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.user.R
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.user.fragment.mygame.adapter.UserMyGameAdapter
import com.meta.user.fragment.mygame.viewmodel.UserGameViewModel
import com.meta.user.view.GridItemDecoration

import kotlinx.android.synthetic.main.fragment_user_mygame.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.game.detail.user.IUserTab
import video.feed.listener.download.DownloadEvents
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.shared.ui.tab.IBaseTab
import app.shared.ui.resid.ResIdHelper as ReportParams
import events.bus.core.AppEventBus

class UserGameFragment : BaseKtFragment(), IBaseTab,
    UserMyGameAdapter.OnItemClickListener2 {

    companion object FACTORY {
            /**
             * The IUserTab is bound before the fragment is returned, because the observers,
             * refreshList and onItemClick all read the lateinit iUserCount.
             */
            fun newInstance(iUserTab: IUserTab): BaseKtFragment {
                val fragment = UserGameFragment()
                fragment.bindUserCount(iUserTab)
                return fragment
        }
    }

    lateinit var iUserCount :IUserTab
    lateinit var recyMygame: RecyclerView
    lateinit var userGameViewModel: UserGameViewModel
    /**
     * This same instance is handed to UserMyGameAdapter in initView, so refreshList updates the
     * grid by mutating it in place.
     */
    private var gameList: ArrayList<MyGameDetailEntry> = ArrayList()
    private lateinit var userMyGameAdapter: UserMyGameAdapter
    /**
     * Holds the reset to run on the next onResume; only the launch callback in onItemClick sets
     * it.
     */
    var pendingAction: (() -> Unit)? = null
    /**
     * True from the start of a launch until pendingAction runs or launchApp throws; clicks on
     * installed games are ignored meanwhile.
     */
    var launching = false

    fun bindUserCount(userCount: IUserTab) {
        iUserCount = userCount
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from both sources registered in initView, so no refresh reaches a fragment
        // whose view is gone.
        AppEventBus.getDefault().unregister(
            this
        )
        GameSeviceManager.unRegister(
            this
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        userGameViewModel.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCleanEvent(loginEvent: DownloadEvents) {
    }

    override fun onResume() {
        super.onResume()
        L.d("我的主页","onResume")
        // Runs the deferred launch reset and then clears it, so each stored reset runs at most
        // once.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_mygame

    /**
     * userGameViewModel is assigned in initView, so this needs initView to have run first.
     */
    override fun initData() {
        userGameViewModel.getGameListData()
            ?.observe(
                this,
                Observer {
                    refreshList(it)
                }
            )
        userGameViewModel.getTimestampData()
            ?.observe(this, object : Observer<Long> {
                override fun onChanged(t: Long) {
                    iUserCount.setTimestamp(t)
                }
            })
        userGameViewModel.loadData()
    }

    fun bindPlayButton() {
        tv_play
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ModulesMgr.get(IHomeModule::class.java).goHome(context!!)
                }


            })
    }

    fun refreshList(list: ArrayList<MyGameDetailEntry>?) {

        // Null or empty input shows the empty layout instead of the grid and reports a count of 0.
        if (list == null || list!!.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
            recyMygame.visibility = View.GONE
            iUserCount.setCount(0)
        } else {
            // The views are swapped back only when an earlier empty result hid the grid.
            if (recyMygame.visibility == View.GONE) {
                recyMygame.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
            }
            iUserCount.setCount(list.size)
            gameList.clear()
            gameList.addAll(list!!)
            userMyGameAdapter.notifyDataSetChanged()
        }
        L.d("recyclerview",recyMygame.height)

    }

    override fun initView(root: View) {
        AppEventBus.getDefault().register(this)
        userGameViewModel = ViewModelProvider(this).get(UserGameViewModel::class.java)

        recyMygame = root.findViewById(R.id.recycler_myGame)
        val decor = GridItemDecoration.Builder(getFragmentContext())
            .setHorizontalSpan(R.dimen.dp_1)
            .setVerticalSpan(R.dimen.dp_1)
            .setColorResource(R.color.color_diver)
            .setShowLastLine(true)
            .build()


        // Registered under getPageName(); the callback triggers the same refresh as a login event.
        GameSeviceManager.register(
            getPageName()
        ) { userGameViewModel.refresh() }

        recyMygame.addItemDecoration(decor)

        // Three vertical columns; the decoration above draws 1dp dividers, including after the
        // last row.
        recyMygame.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        userMyGameAdapter = UserMyGameAdapter(getFragmentContext(), gameList)
        recyMygame.adapter = userMyGameAdapter
        userMyGameAdapter.setOnItemClickListener(this)
        bindPlayButton()

    }

    override fun getPageName(): String {
        return "userMyGameFragment"
    }

    /**
     * Games that are not installed go to the detail page. Installed ones are launched: launching
     * blocks re-entry and the tab is disabled until the stored reset runs on a later onResume. If
     * launchApp throws, both are reset and the error is rethrown to the outer catch. The analytics
     * event is sent only when launchApp returns normally.
     */
    override fun onItemClick(i: Int, resid: ResIdBean, bean: MetaAppInfo) {
        try {
            if (!ModulesMgr.get(IPlayModule::class.java).isInstall(bean.packageName,bean.isVirtual)) {
                ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(context, bean, resid)
            } else {
                // Ignore clicks while a launch is still in progress
                if(launching){
                    return
                }
                iUserCount.setEnabled(false)
                launching = true
                try {
                    ModulesMgr.get(IPlayModule::class.java).launchApp(
                        context,
                        bean.packageName,
                        resid,
                        bean.isVirtual(), {
                            // The callback resets nothing itself; it stores the reset so that it
                            // happens when the fragment next resumes.
                            pendingAction = {
                                launching = false
                                iUserCount.setEnabled(true)
                            }
                        }
                    )
                } catch (th: Throwable) {
                    launching = false
                    iUserCount.setEnabled(true)
                    throw th
                }
                Analytics.kind(AnalyticsEventIds.myGameLaunch())
                    .put(ReportParams.build(resid))
                    .send()
            }
        } catch (th: Throwable) {
            // Any failure above, including one rethrown from launchApp, falls back to the detail
            // page.
            ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(context, bean, resid)
        }
    }

    override fun onVisible() {

    }

    override fun onInvisible() {
    }

    override fun useLazyLoad(): Boolean {
        return false
    }
}
