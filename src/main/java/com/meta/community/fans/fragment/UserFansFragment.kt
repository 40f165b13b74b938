/*
 * Shows a paged list of users for either the signed-in user or the user in otherUuid: position 1
 * is the fans list, and any other value is the follow list. newInstance puts otherUuid and
 * position into the arguments and hands over the count listener. initView reads them, builds the
 * adapter with its load-more hook and starts observing the view model. The lazy loadData call then
 * reads the signed-in user and requests the first page. Each emitted page updates the shared
 * userList, the adapter and the empty view, and refreshed pages report their total to the
 * listener.
 */
package com.meta.community.fans.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.community.R
import com.meta.community.bean.UserFansBean
import com.meta.community.fans.fragment.adapter.UserFansAdapter
import com.meta.community.fans.fragment.viewmodel.UserFansViewModel
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.login.ILoginModule
import base.core.feature.support.UserCountListener
import base.core.m.support.LoadMoreFooterView
import base.core.feature.events.FollowChangeEvent
import base.core.feature.kit.AnalyticsPage
import com.meta.location.helper.ResourceStrings
import infra.kit.kit.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFansFragment : BaseKtFragment() {

    private var otherUuid: String? = null
    private var loadMoreModule: BaseLoadMoreModule? = null
    private var adapter: UserFansAdapter? = null
    private lateinit var viewModel: UserFansViewModel
    private var currentUserUuid: String? = null
    /**
     * Assigned only through setUserFansCount, which newInstance calls, so it must be set before a
     * refreshed page reaches updateCounts or access throws.
     */
    private lateinit var userFansCount: UserCountListener
    /**
     * Mirrors the adapter's data so updateEmptyView can judge emptiness without reading the
     * adapter.
     */
    private val userList: MutableList<UserFansBean.DataBean.UserListBean> = ArrayList()
    /**
     * 0 selects the follow list and 1 the fans list; it is nullable because initView reads it with
     * arguments?.getInt.
     */
    private var position: Int? = 0
    /**
     * Analytics source sent by openHomePage, recomputed in initView as "5" for position 0 and "6"
     * for anything else, including null.
     */
    private var source: String = "5"

    companion object {
        fun newInstance(
            position: Int,
            otherUuid: String?,
            userFansCount: UserCountListener
        ): UserFansFragment {
            val fragment = UserFansFragment()
            val args = Bundle().apply {
                putString("otherUuid", otherUuid)
                putInt("position", position)
                // The listener is a live object, so it is set on the fragment directly instead of
                // being put in the bundle.
                fragment.setUserFansCount(userFansCount)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 刷新关注列表的监听
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 关注用户列表刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FollowChangeEvent) {
        // Only the follow list reloads when a follow changes; the fans list ignores these events.
        if (position == 0) {
            viewModel.refreshData(otherUuid, position)
        }
    }

    override fun getLayoutId() = R.layout.fragment_user_fans

    /**
     * 粉丝，关注列表为空的UI状态
     */
    private fun updateEmptyView() {
        if (userList.isEmpty()) {
            val empty = requireView().findViewById<RelativeLayout>(R.id.rl_user_fans_empty)
            empty.visibility = View.VISIBLE
            // The list counts as the user's own when otherUuid is null or blank or equals
            // currentUserUuid, which loadData sets. For example, position 1 while viewing someone
            // else shows user__other_fans_empty.
            val text: String? = if (otherUuid.isNullOrBlank() || TextUtils.equals(currentUserUuid, otherUuid)) {
                if (position != 1) {
                    ResourceStrings.getString(R.string.user_follow_empty)
                } else {
                    ResourceStrings.getString(R.string.user_fans_empty)
                }
            } else {
                if (position != 1) {
                    ResourceStrings.getString(R.string.user_other_follow_empty)
                } else {
                    ResourceStrings.getString(R.string.user__other_fans_empty)
                }
            }
            val tv = requireView().findViewById<TextView>(R.id.tv_user_fans_empty)
            tv.text = text
        } else {
            val empty = requireView().findViewById<RelativeLayout>(R.id.rl_user_fans_empty)
            empty.visibility = View.GONE
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserFansViewModel::class.java)
        // Each emission pairs a LoadMoreStatus with an optional page; Fail only marks the
        // load-more as failed, and statuses other than Fail, End and Complete change nothing in
        // the list.
        viewModel.getFansData().observe(viewLifecycleOwner, { response ->
            val loadMoreStatus = response.first
            when (loadMoreStatus) {
                LoadMoreStatus.Fail -> {
                    getLoadMoreModule()?.loadMoreFail()
                }
                LoadMoreStatus.End -> {
                    val bean: UserFansBean.DataBean? = response.second
                    if (bean != null) {
                        updateList(bean)
                    }
                    if (bean != null) {
                        updateCounts(bean)
                    }
                    getLoadMoreModule()?.loadMoreEnd()
                }
                LoadMoreStatus.Complete -> {
                    val bean: UserFansBean.DataBean? = response.second
                    if (bean != null) {
                        updateList(bean)
                    }
                    if (bean != null) {
                        updateCounts(bean)
                    }
                    getLoadMoreModule()?.loadMoreComplete()
                }
                else -> {
                }
            }
            // The initial loading panel is hidden after the first emission of any status,
            // including a failure.
            val llLoading = requireView().findViewById<LinearLayout>(R.id.ll_loading)
            if (llLoading.visibility == View.VISIBLE) {
                llLoading.visibility = View.GONE
            }
        })
    }

    /**
     * 打开个人主页
     */
    private fun openHomePage(position: Int) {
        Analytics.kind(AnalyticsPage.AnalyticsEvent.toKind()).put("source", source).send()
        // This position is the clicked adapter index, which shadows the fragment's list-type
        // field.
        val id = adapter?.data?.get(position)?.uuid
        context?.let {
            ModulesMgr.get(ICommunityModule::class.java).gotoHomePage(it, currentUserUuid, id,"3")
        }
    }

    fun getPosition(): Int? {
        return position
    }

    /**
     * Called lazily because isNeedLazyLoad returns true; viewModel already exists by then because
     * initView sets it up.
     */
    override fun loadData() {
        //获取当前登录用户Id
        currentUserUuid = ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId
        // 加载列表
        viewModel.refreshData(otherUuid, position)
    }

    fun getLoadMoreModule(): BaseLoadMoreModule? {
        return loadMoreModule
    }

    fun getOtherUuid(): String? {
        return otherUuid
    }

    /**
     * Passes the total of a refreshed page to the fans or follow count listener.
     */
    private fun updateCounts(bean: UserFansBean.DataBean) {
        // Totals are reported only with a refreshed first page, so appended pages do not overwrite
        // the count.
        if (!bean.isRefresh) return
        // position 1 reports the fans count and 0 the follow count; a null or other value reports
        // nothing.
        if (null != position && position == 1) {
            L.d("粉丝关注数", bean.total)
            userFansCount.userFansCount(bean.total)
        } else if (position == 0) {
            L.d("粉丝关注数", bean.total)
            userFansCount.userFollowCount(bean.total)
        }
    }

    fun setUserFansCount(userFansCount: UserCountListener) {
        this.userFansCount = userFansCount
    }

    override fun isNeedLazyLoad() = true

    override fun initView(root: View) {
        AppEventBus.getInstance().register(this)

        otherUuid = arguments?.getString("otherUuid")
        // If the key is missing, getInt returns 0, so the list defaults to follows; with no
        // arguments at all the value is null.
        position = arguments?.getInt("position")
        source = if (position == 0) "5" else "6"

        requireView().findViewById<RecyclerView>(R.id.rv_user_fans).layoutManager =
            LinearLayoutManager(context)
        adapter = UserFansAdapter(userList)
        requireView().findViewById<RecyclerView>(R.id.rv_user_fans).adapter = adapter
        adapter?.loadMoreModule?.loadMoreView = LoadMoreFooterView()
        loadMoreModule = adapter?.loadMoreModule
        // Each scroll-to-end request passes the current otherUuid and position so the view model
        // loads the next page of the same list.
        loadMoreModule?.setOnLoadMoreListener {
            L.d("用户中心加载更多", "数据")
            viewModel.loadMoreData(getOtherUuid(), getPosition())
        }
        // The observer must be set up after the adapter and loadMoreModule exist, because its
        // callback uses both.
        initViewModel()
        adapter?.setOnItemClickListener { _, _, position -> openHomePage(position) }
    }

    /**
     * Replaces the list on refresh, otherwise appends the loaded page.
     */
    private fun updateList(bean: UserFansBean.DataBean) {
        val userListBeans = bean.userList
        // On refresh, userList is cleared and the adapter's data is replaced; otherwise the page
        // is appended. Either way, userList then gains the page, so it tracks the adapter. For
        // example, a refresh with 3 users gives 3, and a following page of 2 gives 5.
        if (bean.isRefresh) {
            userList.clear()
            adapter?.replaceData(userListBeans ?: arrayListOf())
        } else userListBeans?.let { adapter?.addData(it) }
        if (!userListBeans.isNullOrEmpty()) userList.addAll(userListBeans)
        updateEmptyView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in initView, so events stop arriving once the view and its
        // findViewById lookups are gone.
        AppEventBus.getInstance().unregister(this)
    }

    override fun getPageName() = "fragmentUserFans"

    /*
 当你的Fragment变成对用户不可见的时候
 */
    override fun onFragmentInvisible() {
    }
}
