/*
 * Lists withdrawal records for one currency type, with data from a view model scoped to this
 * fragment. initData registers observers for the loading state and for the records, then starts
 * the load. The loading state decides which LoadingStateView panel shows, and each records value
 * replaces the contents of the list shared with the adapter. Swipe-to-refresh, taps on the error
 * or empty panel, and requestData all call refresh. The title's right text opens a help web page.
 */
package com.meta.withdrawal.mv.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.widget.LoadingStateView
import com.meta.widget.TitleBarLayout
import com.meta.widget.recyclerview.MetaRecyclerView
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.adapter.WithdrawalHistoryAdapter
import com.meta.withdrawal.mv.bean.WithDrawRecordBean
import com.meta.withdrawal.mv.viewmodel.WithdrawalHistoryViewModel
import app.withdraw.events.WithdrawEvents

class WithdrawalHistoryFragment : BaseKtFragment() {
    lateinit var viewModel: WithdrawalHistoryViewModel
    lateinit var adapter: WithdrawalHistoryAdapter
    /**
     * The adapter holds this same list instance, so updateRecords changes it in place and then
     * notifies the adapter.
     */
    val records = ArrayList<WithDrawRecordBean.DataBean>()
    private var currencyType = ""

    companion object Factory {
        /**
         * A null currency type is stored as null, and initData reads it back as the "CASH"
         * default.
         */
        fun newInstance(currencyType: String?): WithdrawalHistoryFragment {
            val fragment = WithdrawalHistoryFragment()
            fragment.arguments = Bundle().apply {
                putString("currency_type", currencyType)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_withdrawal_history
    }

    override fun initView(root: View) {
        requireView().findViewById<TitleBarLayout>(R.id.titleBar).setBackClickCallback {
            goBack()
        }
        requireView().findViewById<TitleBarLayout>(R.id.titleBar).setRightTxtClickCallback {
            ModulesMgr.get(IWebModule::class.java)
                .gotoWebActivity(getHostContext(), LibBuildConfig.WEB_BASE_URL + "v1/explain/help/exampleapp", null);
        }
        requireView().findViewById<LoadingStateView>(R.id.loadingStateView)
            .setErrorAndEmptyClickListener{
                // viewModel is assigned only in initData; these listeners reach it only when
                // triggered, so initView can set them up before it exists.
                viewModel.refresh()
            }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            viewModel.refresh()
        }

        // updateRecords notifies this adapter, so it must exist before the first records value
        // arrives.
        adapter = WithdrawalHistoryAdapter(this, records)
        requireView().findViewById<MetaRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        currencyType =
            arguments?.getString("currency_type") ?: "CASH"
        viewModel = ViewModelProviders.of(this).get(WithdrawalHistoryViewModel::class.java)
        // With the fragment as lifecycle owner, values are delivered only while it is at least
        // started.
        viewModel.loadingState.observe(this, Observer { updateLoadingState(it) })
        viewModel.records.observe(this, Observer { updateRecords(it) })
        // The observers are registered before the load starts.
        viewModel.loadRecords(currencyType)
        Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawRecordOpen()).send()
    }

    override fun requestData() {
        // Relies on initData having already assigned viewModel.
        viewModel.refresh()
    }

    /**
     * A loaded list shows; any other state that is neither loading nor empty falls through to the error view.
     */
    private fun updateLoadingState(loadingState: Int?) {
        if (viewModel.isLoading(loadingState)) {
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showLoading()
        } else if (viewModel.isLoadSuccess(loadingState)) {
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showContent()
        } else if (viewModel.isEmpty(loadingState)) {
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showEmpty()
        } else {
            requireView().findViewById<LoadingStateView>(R.id.loadingStateView).showError()
        }
    }

    private fun updateRecords(records: List<WithDrawRecordBean.DataBean>?) {
        // The spinner is stopped before the empty check, so a null or empty result still ends a
        // pull-to-refresh.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing){
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
        // A null or empty result keeps the rows already shown; the empty panel is driven by the
        // loading state instead.
        if (records.isNullOrEmpty()) return
        this.records.clear()
        this.records.addAll(records)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName() = "提现记录fragment"
    override fun isLazyLoad() = false
}
