/*
 * Shows a search tab in one of two modes, chosen once from SearchTabConfig in initView: a paged
 * three-column grid of games for the selected title, or a classify list linked to the title list.
 * initView builds the views and adapters, and loadData then creates the view model, subscribes to
 * its LiveData and asks for the titles. In the grid mode, each title change or retry clears the
 * grid and requests page 1. Each request is stamped with a fresh requestTag, and page results
 * whose tag differs from the latest one are dropped. pageNumber tracks the last page asked for.
 */
package com.meta.searchtab

import android.util.SparseIntArray
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.shared.ui.resid.ResIdHelper
import app.core.search.binder.CacheCleaner
import app.search.tabconfig.SearchTabConfig
import app.core.search.linkage.ClassifyLinkage
import app.core.analytics.event.AnalyticsEvent
import app.core.widget.loadmore.LoadMoreFooterView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.drakeet.multitype.MultiTypeAdapter
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.record.ResIdBean
import com.meta.common.utils.OneClickUtil
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.searchtab.adapter.AdapterClassifyTitleList
import com.meta.searchtab.adapter.SearchOnePageRvAdapter
import com.meta.searchtab.bean.BeanClassifyList
import com.meta.searchtab.bean.BeanClassifyTitle
import com.meta.searchtab.bean.GamesBean
import com.meta.searchtab.bean.SearchGamesData
import com.meta.searchtab.viewmodle.NewSearchTabViewModel
import kotlinx.android.synthetic.main.fragment_new_search.*

class NewSearchTabFragment : BaseKtFragment() {

    private var searchAdapter: SearchOnePageRvAdapter? = null
    private var loadMoreModule: BaseLoadMoreModule? = null

    private var classifyAdapter: MultiTypeAdapter? = null
    // Assigned only in loadData, so requestGames (reached from title clicks, retries and
    // load-more) must not run before loadData.
    private lateinit var searchViewModel: NewSearchTabViewModel

    // Fixed in initView and used afterwards to decide which adapter, observers and loading
    // behaviour apply, so it must be set before initAdapters and initViewModel run.
    private var isNewStyle: Boolean = false
    // Indexed by the clicked title position in selectTitle, so its order must match the rows shown
    // by titleAdapter.
    private val classifyTitles = ArrayList<BeanClassifyTitle>()

    private var titleAdapter: AdapterClassifyTitleList? = null
    private var classifyLinkage: ClassifyLinkage? = null

    // Starts at 1. The load-more listener increments it before requesting, a failed load-more
    // decrements it so a retry asks for the same page, and clearSearchResults resets it to 1.
    private var pageNumber = 1
    // Tag of the latest game list request; responses carrying another tag are ignored
    private var requestTag = ""
    override fun shouldLazyLoad(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_search
    }

    // The order matters: the title adapter must exist before initEvents attaches its click
    // listener, because the null-safe call would otherwise skip the listener without any error.
    override fun initView(root: View) {
        if (LibBuildConfig.IS_GLOBAL){
            tv_new_search_title.gone()
        }
        isNewStyle = SearchTabConfig.isTabLabelPageEnabled
        updateLoadingState()
        initTitleAdapter()
        initAdapters()
        initEvents()
    }

    // The grid mode starts on a loading state until the first page arrives. The classify mode
    // never uses this state view, so it is hidden.
    private fun updateLoadingState() {
        if (isNewStyle) {
            loading_state_view_search_toggle.showLoading()
        } else {
            loading_state_view_search_toggle.showContent()
            loading_state_view_search_toggle.gone()
        }
    }

    private fun initTitleAdapter() {
        titleAdapter = AdapterClassifyTitleList(R.layout.item_new_search_classify_title, classifyTitles)
        recycler_new_search_classify_title.layoutManager = LinearLayoutManager(context)
        recycler_new_search_classify_title.adapter = titleAdapter
    }

    private fun initEvents() {
        relative_new_search_top_search.setOnAntiViolenceClickListener {
            val search = ModulesMgr.get(ISearchModule::class.java)
            search.gotoSearch(context!!)
        }

        titleAdapter?.setOnItemClickListener { _, _, position -> selectTitle(position) }

        // Both retry paths restart from page 1 for the currently selected title.
        loading_state_view_search_toggle?.setErrorClickListener { clearSearchResults() }
        loading_state_view_search_toggle?.setEmptyClickListener { clearSearchResults() }
    }

    override fun loadData() {
        initViewModel()
        searchViewModel.loadClassifies()
    }

    private fun initViewModel() {
        searchViewModel = ViewModelProvider(this).get(NewSearchTabViewModel::class.java)
        searchViewModel.getTopHint().observe(this) { hint -> setTopHint(hint) }
        // In the grid mode, a new title list triggers a fresh first-page request for whichever
        // title is selected.
        searchViewModel.getClassifyTitles().observe(this) { titles ->
            setClassifyTitles(titles)
            if (isNewStyle) {
                clearSearchResults()
            }
        }

        if (isNewStyle) {
            observeSearchData()
        } else {
            observeClassifyData()
        }
    }

    private fun observeSearchData() {
        // Each pair holds the page data and the tag of the request that produced it. A pair whose
        // tag differs from requestTag belongs to an older request and is skipped, so a slow reply
        // for a previous title cannot overwrite the current grid.
        searchViewModel.getFirstPageData().observe(this) { pair ->
            if (pair.second != requestTag) {
                return@observe
            }
            showFirstPage(pair.first)
        }

        // An empty or null message skips the toast, but the error state is still shown. Tapping
        // that state retries through clearSearchResults.
        searchViewModel.getErrorMessage().observe(this) { error ->
            if (!error.isNullOrEmpty()) {
                ToastUtil.showShort(error)
            }
            loading_state_view_search_toggle.showError()
        }

        searchViewModel.getLoadMoreData().observe(this) { pair ->
            if (pair.second != requestTag) {
                return@observe
            }
            val data = pair.first
            val games = data?.games
            L.d("search_tab_page 加载更多请求到的size" , games?.size)
            // An empty or missing page ends paging without adding rows. Otherwise the rows are
            // appended and the isEnd flag decides whether the footer ends or allows another load.
            if (games.isNullOrEmpty()) {
                loadMoreModule?.loadMoreEnd()
                return@observe
            }

            searchAdapter?.addData(games)
            if (data!!.isEnd) {
                loadMoreModule?.loadMoreEnd()
            } else {
                loadMoreModule?.loadMoreComplete()
            }
        }
        // This observer does not compare request tags. It only rolls back the page counter so the
        // footer's retry refetches the same page.
        searchViewModel.getLoadMoreFail().observe(this) {
            pageNumber--
            loadMoreModule?.loadMoreFail()
        }
    }

    private fun observeClassifyData() {
        searchViewModel.getClassifyList().observe(this) { list ->
            setClassifyList(list)
        }
        searchViewModel.getClassifyCounts().observe(this) { counts ->
            setClassifyCounts(counts)
        }
    }

    private fun initAdapters() {
        if (isNewStyle) {
            initSearchAdapter()
        } else {
            initClassifyAdapter()
        }
    }

    private fun initSearchAdapter() {
        searchAdapter = SearchOnePageRvAdapter(ArrayList())
        searchAdapter?.loadMoreModule?.loadMoreView = LoadMoreFooterView()
        loadMoreModule = searchAdapter?.loadMoreModule
        // pageNumber is incremented before the request, so the first load-more asks for page 2.
        loadMoreModule?.setOnLoadMoreListener {
            pageNumber++
            requestGames(pageNumber, titleAdapter?.getSelectedTitleId())
        }
        // With BaseLoadMoreModule, loading starts when this many items remain before the end of
        // the list, not only when the footer becomes visible.
        loadMoreModule?.preLoadNumber = 20

        // param1 and param2 are 1-based. For example, an item at adapter position 0 under the
        // title at index 2 is reported as param1 3 and param2 1. With no title adapter, param1
        // falls back to 1.
        searchAdapter?.setOnGameExposeListener { gamesBean, position ->
            val stat = ResIdBean().setCategoryID(4201)
                .setGameId(gamesBean.id.toString())
                .setParam1((titleAdapter?.getSelectedPosition() ?: 0) + 1)
                .setParam2(position + 1)
            Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getSearchEvent())
                .put(ResIdHelper.buildResIdMap(stat))
                .send()
        }

        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            if (OneClickUtil.checkQuikClick(view.id)) {
                return@setOnItemClickListener
            }
            // Rows that are not GamesBean are ignored.
            val item = adapter.getItem(position) as? GamesBean?:return@setOnItemClickListener
            val stat = ResIdBean().setCategoryID(4201)
                .setGameId(item.id.toString())
                .setParam1((titleAdapter?.getSelectedPosition() ?: 0) + 1)
                .setParam2(position + 1)
            ModulesMgr.get(IGameDetailModule::class.java)
                .gotoDetail(getPageContext(), item.convertGameToMetaAppInfoItem(item), stat, null)
        }

        // Uses the same content RecyclerView as the classify mode, with a three-column grid.
        recycler_new_search_classify_content.layoutManager = GridLayoutManager(requireContext(), 3)
        recycler_new_search_classify_content.adapter = searchAdapter
    }

    private fun initClassifyAdapter() {
        classifyAdapter = MultiTypeAdapter()
        classifyAdapter?.register(BeanClassifyList.DataBean::class.java, CacheCleaner(context))
        recycler_new_search_classify_content.layoutManager = LinearLayoutManager(context)
        recycler_new_search_classify_content.adapter = classifyAdapter
        // Only created in the classify mode. In the grid mode it stays null, so the calls made
        // through it in selectTitle and setClassifyCounts do nothing.
        classifyLinkage = ClassifyLinkage(
            recycler_new_search_classify_title,
            recycler_new_search_classify_content
        )
    }

    private fun selectTitle(position: Int) {
        // Read before setSelectedPosition so a repeated tap on the current title can be told apart
        // from a change.
        val sameTitle = titleAdapter?.getSelectedPosition() == position
        titleAdapter?.setSelectedPosition(position)
        // Records the 1-based position. For example, a tap at index 0 records 1.
        CacheCleaner.recordPosition(position + 1)
        classifyLinkage?.selectPosition(position)
        if (isNewStyle && !sameTitle) {
            clearSearchResults()
        }
        // The classify mode logs every title tap. The grid mode logs only when the title actually
        // changes, which is also the only case where it reloads.
        if (!isNewStyle || !sameTitle) {
            Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getTitleClickEvent())
                .put("titleName", classifyTitles[position].title)
                .put("titleId", classifyTitles[position].id)
                .send()
        }
    }

    // Clearing requestTag makes any in-flight responses stop matching. requestGames then assigns a
    // new tag, unless no title is selected, in which case no request is sent and the loading state
    // remains.
    private fun clearSearchResults() {
        searchAdapter?.data?.clear()
        searchAdapter?.notifyDataSetChanged()
        requestTag = ""
        pageNumber = 1
        loading_state_view_search_toggle.showLoading()
        requestGames(pageNumber, titleAdapter?.getSelectedTitleId())
    }

    private fun setTopHint(hint: String) {
        tv_new_search_top_hint.text = hint
    }

    private fun setClassifyTitles(titles: List<BeanClassifyTitle>) {
        classifyTitles.clear()
        classifyTitles.addAll(titles)
        titleAdapter?.refresh()
        titleAdapter?.notifyDataSetChanged()
    }

    // A null or empty first page clears the grid, ends paging and shows the empty state, whose tap
    // retries. Otherwise the data replaces the grid, and isEnd decides the footer state.
    private fun showFirstPage(data: SearchGamesData?) {
        val games = data?.games
        L.d("search_tab_page 第一页请求到的size" , games?.size)
        if (games.isNullOrEmpty()) {
            searchAdapter?.replaceData(ArrayList())
            loadMoreModule?.loadMoreEnd()
            loading_state_view_search_toggle.showEmpty()
            return
        }

        searchAdapter?.replaceData(games)
        // Reaching this line means games was non-empty, which could only come from a non-null
        // data.
        if (data!!.isEnd) {
            loadMoreModule?.loadMoreEnd()
        } else {
            loadMoreModule?.loadMoreComplete()
        }
        loading_state_view_search_toggle.showContent()
    }

    // A null tab returns without changing requestTag or sending a request.
    private fun requestGames(pageNo: Int, tab: String?) {
        if (tab == null) {
            return
        }
        // The tag joins the tab, the page number and the current millis. For example, tab "7",
        // page 3 and millis 1000 give "731000". Each call therefore gets a new tag, and only
        // responses carrying it are shown.
        requestTag = tab + pageNo + System.currentTimeMillis()
        // Page 1 goes through requestFirstPage, which feeds getFirstPageData. Later pages go
        // through requestPage, which feeds getLoadMoreData.
        if (pageNo == 1) {
            L.d("search_tab_page 请求游戏列表首页" , pageNo, tab)
            searchViewModel.requestFirstPage(
                1,
                tab,
                50,
                requestTag
            )
        } else {
            L.d("search_tab_page 请求游戏列表加载更多" , pageNo, tab)
            searchViewModel.requestPage(
                1,
                tab,
                pageNo,
                50,
                requestTag
            )
        }
    }

    // Replaces every item in the classify list at once.
    private fun setClassifyList(list: List<BeanClassifyList.DataBean>) {
        classifyAdapter?.items = list
        classifyAdapter?.notifyDataSetChanged()
    }

    // Passes the counts to the linkage, which exists only in the classify mode.
    private fun setClassifyCounts(sparseIntArray: SparseIntArray) {
        classifyLinkage?.setCounts(sparseIntArray)
    }

    override fun onPageReset() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getFragmentName(): String {
        return "NewSearchTabFragment"
    }
}
