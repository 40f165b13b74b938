/*
 * Runs the search screen, showing one of three panels at a time: the default lists (history, hot
 * keys, recommended games), typing suggestions, or the result list. Data comes from a
 * SearchViewModel whose LiveData streams are each routed to one handler in observeViewModel.
 * Typing asks the view model for suggestions; submitting through the button, the keyboard action,
 * an event-bus keyword or the route argument goes through search(), and results come back through
 * onResultLoaded to be replaced or appended. The isRequesting, isLoadingMore and hasMore flags
 * gate paging. The back key steps from results to suggestions, then to default, then finishes.
 */
package com.meta.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.record.ResIdBean
import com.meta.common.utils.OneClickUtil
import com.meta.config.LibBuildConfig
import com.meta.net.http.core.ErrorMessage
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.base.analytics.TDAnalytics
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.search.adapter.NewSearchResultAdapter
import com.meta.search.adapter.SearchHistoryAdapter
import com.meta.search.adapter.SearchRecommendAdapter
import com.meta.search.adapter.SearchRelevancyAdapter
import com.meta.search.adapter.SearchTagsAdapter
import com.meta.search.bean.RelevancyModel
import com.meta.search.bean.ResultModel
import com.meta.search.bean.SearchHotKeyBeanData
import com.meta.search.viewmodel.SearchViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.search.model.IndexedAppInfo
import app.search.model.TaggedAppInfo
import app.search.model.TextHolder
import app.search.config.SearchEvents
import app.search.analytics.SearchAnalytics
import app.search.ui.ScrollPaging
import app.shared.ui.util.ResStrings as ResourceStrings
import com.meta.location.helper.RouterInjector
import com.meta.location.helper.KeyboardUtil
import core.router.api.launcher.ArouterHelper
import events.bus.core.AppEventBus

/**
 * 搜索页
 * 通过切换默认、联想、结果三种布局来展示不同的搜索状态.
 */
@Route(path = "/search/search", name = "搜索页")
class SearchActivity : BaseKtActivity() {
    private var viewModel: SearchViewModel? = null
    private var tagsAdapter: SearchTagsAdapter? = null
    private var historyAdapter: SearchHistoryAdapter? = null
    private var recommendAdapter: SearchRecommendAdapter? = null
    private var resultAdapter: NewSearchResultAdapter? = null
    private var relevancyAdapter: SearchRelevancyAdapter? = null
    /**
     * True from search() until onResultLoaded runs; while set, search() and loadMore() both return
     * early.
     */
    private var isRequesting = false
    /**
     * True from loadMore() until onResultLoaded runs; blocks further page requests and new
     * searches meanwhile.
     */
    private var isLoadingMore = false
    /**
     * Copied from the last result's isHasMore; starts true so the first loadMore is not refused
     * before any result has arrived.
     */
    private var hasMore = true
    /**
     * Makes onRelevancyLoaded discard responses and stops the watcher from requesting suggestions;
     * the watcher resets it to false after every text change.
     */
    private var ignoreTextChange = false
    /**
     * Last non-empty text typed; it is reset to "" only when the box is emptied by deleting
     * characters.
     */
    private var inputText: String? = null
    /**
     * Keyword behind the current result list; loadMore pages with it and the analytics calls
     * report it.
     */
    private var searchKeyword: String? = null
    /**
     * Keyword of the suggestion list on screen; handleBack compares it with inputText, and
     * showDefault resets it to "".
     */
    private var relevancyKey: String? = null
    /**
     * Null until the first show call, so the first showDefault or search is never skipped by the
     * state guards.
     */
    private var state: SearchState? = null

    /**
     * Route argument injected in onCreate; when it is non-empty, the screen opens straight into a
     * search for it.
     */
    @JvmField
    @Autowired(name = "key")
    var key: String? = null

    enum class SearchState {
        DEFAULT, RELEVANCY, RESULT
    }

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun getActName(): String {
        return "搜索"
    }

    /**
     * Matches the event-bus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.instance().unregister(this)
    }

    /**
     * Must run before initSearchInput and any search, because scrollToTop and the result handlers
     * read the adapters built here.
     */
    fun initView() {
        findViewById<View>(R.id.ib_back).setOnClickListener(clickListener)
        findViewById<View>(R.id.ib_del_search_key).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_search_btn).setOnClickListener(clickListener)
        findViewById<View>(R.id.ib_refresh_recommend).setOnClickListener(clickListener)
        findViewById<View>(R.id.ib_del_history).setOnClickListener(clickListener)
        initRecyclerViews()
        initLoadMoreListener()
        findViewById<View>(R.id.ib_del_search_key)?.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // On a fresh start the keyword becomes "" rather than null; it is read before initView so
        // the result adapter is built with it.
        searchKeyword = if (savedInstanceState != null) savedInstanceState.getString(KEY_INSTANCE_STATE_SEARCH_TERM) else ""
        super.onCreate(savedInstanceState)
        // Injection has to happen before the key check below, since it fills the key field.
        RouterInjector.instance.inject(this@SearchActivity)
        ArouterHelper.instance().inject(this)
        initView()
        // Must precede initData: viewModel is created here, and the null-safe calls in initData
        // would do nothing without it.
        observeViewModel()
        AppEventBus.instance().register(this)
        initData()
        initSearchInput()
        if (!TextUtils.isEmpty(key)) {
            search(key)
        } else {
            showDefault()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    fun loadMore() {
        // All three guards must pass: no first-page search in flight, no page already loading, and
        // the last response reported more data.
        if (!isRequesting && !isLoadingMore && hasMore) {
            isLoadingMore = true
            viewModel?.searchGames(searchKeyword)
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Non-empty text requests suggestions unless ignoreTextChange is set; the clear button
            // tracks whether the box has text.
            if (!TextUtils.isEmpty(s)) {
                inputText = s.toString()
                if (!ignoreTextChange) {
                    viewModel?.loadRelevancy(inputText)
                }
                findViewById<View>(R.id.ib_del_search_key)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.ib_del_search_key)?.visibility = View.GONE
                // before > 0 means characters were removed, so the user emptied the box; setting
                // an already empty box gives before == 0 and changes nothing.
                if (before > 0) {
                    inputText = ""
                    showDefault()
                }
            }
            // Cleared on every change, so the flag set by search() is used up by the next edit.
            ignoreTextChange = false
        }

        override fun afterTextChanged(s: Editable) {
        }
    }
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps on the same view within the utility's interval are dropped.
            if (OneClickUtil.checkQuikClick(v.id)) return
            when (v.id) {
                R.id.tv_search_btn -> searchFromInput()
                R.id.ib_back -> handleBack()
                R.id.ib_del_search_key -> clearInput()
                R.id.ib_refresh_recommend -> {
                    viewModel?.loadFeaturedGames()
                    Analytics.kind(SearchEvents.instance.switchEvent).send()
                }

                R.id.ib_del_history -> {
                    viewModel?.clearSearchHistory()
                    Analytics.kind(SearchEvents.instance.historyDelEvent).send()
                }
            }
        }
    }

    fun initSearchInput() {
        findViewById<EditText>(R.id.et_search_content)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Every editor action, whatever its id, submits the search; returning true consumes
            // it.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                searchFromInput()
                return true
            }
        })
        findViewById<EditText>(R.id.et_search_content)?.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_search_content)?.requestFocus()
    }

    fun initRecyclerViews() {
        //历史搜索
        historyAdapter = SearchHistoryAdapter(R.layout.adapter_search_tags, null)
        // One span laid out horizontally gives a single scrolling row of tags.
        val historyLayoutManager = GridLayoutManager(this, 1)
        historyLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        val historyRV = findViewById<RecyclerView>(R.id.rv_search_history)
        historyRV.layoutManager = historyLayoutManager
        historyRV.adapter = historyAdapter
        //热门搜索
        tagsAdapter = SearchTagsAdapter(R.layout.adapter_search_tags, null)
        val layoutManager = GridLayoutManager(this, 1)
        layoutManager.orientation = GridLayoutManager.HORIZONTAL
        val tagsRV = findViewById<RecyclerView>(R.id.rv_tags)
        tagsRV.layoutManager = layoutManager
        tagsRV.adapter = tagsAdapter
        //推荐游戏
        val recommendLayoutManager = GridLayoutManager(this, 4)
        val recommendRV = findViewById<RecyclerView>(R.id.rv_recommend)
        recommendRV.layoutManager = recommendLayoutManager
        recommendAdapter = SearchRecommendAdapter(this, null)
        recommendRV.adapter = recommendAdapter
        //联想结果
        val relevant = LinearLayoutManager(this)
        relevant.orientation = LinearLayout.VERTICAL
        val relevancyRV = findViewById<RecyclerView>(R.id.rv_relevancy)
        relevancyRV.layoutManager = relevant
        relevancyAdapter = SearchRelevancyAdapter(R.layout.adapter_search_relevancy, null)
        relevancyRV.adapter = relevancyAdapter
        //搜索结果
        resultAdapter = NewSearchResultAdapter(R.layout.adapter_search_result, null, searchKeyword)
        val resultLayoutManager = LinearLayoutManager(this)
        resultLayoutManager.orientation = LinearLayout.VERTICAL
        val resultRV = findViewById<RecyclerView>(R.id.rv_result)
        resultRV.layoutManager = resultLayoutManager
        resultRV.adapter = resultAdapter
    }

    /*** 初始化加载更多  */
    fun initLoadMoreListener() {
        // Scrolling rv_result calls loadMore, whose guards decide whether a page is requested.
        ScrollPaging().loadMoreOnScroll(
            findViewById(R.id.rv_result),
            object : ScrollPaging.OnLoadMoreListener2 {
                override fun onLoadMore() {
                    loadMore()
                }
            })
    }

    fun removeFooter() {
        resultAdapter?.removeAllFooterView()
    }

    fun addDotsFooter() {
        val footerView = TextView(this)
        footerView.text = "···"
        footerView.gravity = Gravity.CENTER
        // -1 is MATCH_PARENT for both width and height.
        footerView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        resultAdapter?.setFooterView(footerView)
    }

    /**
     * 显示默认状态
     */
    fun showDefault() {
        // Each show method returns early when its panel is already showing.
        if (state == SearchState.DEFAULT) return
        findViewById<View>(R.id.ll_default_list)?.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_relevancy)?.visibility = View.GONE
        findViewById<View>(R.id.ll_result)?.visibility = View.GONE
        // If the box has text, clearing it calls the watcher, which calls showDefault again before
        // state is set; that nested call finds the box already empty, so the recursion stops after
        // one level and inputText ends as "".
        clearInput()
        relevancyKey = ""
        state = SearchState.DEFAULT
    }

    /**
     * 显示联想搜索状态
     */
    fun showRelevancy() {
        if (state == SearchState.RELEVANCY) return
        findViewById<View>(R.id.ll_default_list)?.visibility = View.GONE
        findViewById<View>(R.id.ll_relevancy)?.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_result)?.visibility = View.GONE
        state = SearchState.RELEVANCY
    }

    /**
     * 显示结果状态
     */
    fun showResultLayout() {
        if (state == SearchState.RESULT) return
        findViewById<View>(R.id.ll_default_list)?.visibility = View.GONE
        findViewById<View>(R.id.ll_relevancy)?.visibility = View.GONE
        findViewById<View>(R.id.ll_result)?.visibility = View.VISIBLE
        state = SearchState.RESULT
        // The keyboard is hidden only on entering results; the other panels leave it as it is.
        KeyboardUtil.hide(this, findViewById(R.id.et_search_content))
    }

    /*** 收到关键词事件时执行搜索  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextHolder) {
        val text = event.text
        if (!TextUtils.isEmpty(text)) {
            search(text)
        }
    }

    /*** 点击游戏后打开详情页  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(taggedAppInfo: TaggedAppInfo) {
        // The position becomes 1-based for the record bean.
        val taggedIndex = taggedAppInfo.index + 1
        val appInfo = taggedAppInfo.appInfo
        val recordBean = ResIdBean.create()
            .setCategoryID(3401)
            .setParam1(taggedIndex)
            .setParamExtra(taggedAppInfo.tag)
            .setGameId(appInfo.gid.toString())
        // Only entries not marked isFromOther and with a positive gid use gotoDetail; the rest go
        // to gotoNativeDetail.
        if (!appInfo.isFromOther && appInfo.gid > 0) {
            ModulesMgr.get(IGameDetailModule::class.java)
                .gotoDetail(this, appInfo, recordBean)
            return
        } else {
            ModulesMgr.get(IGameDetailModule::class.java)
                .gotoNativeDetail(
                    this,
                    appInfo,
                    recordBean
                )
        }
    }

    /*** 点击游戏后打开详情页并上报  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IndexedAppInfo) {
        val recordBean = ResIdBean.create()
            .setCategoryID(3402)
            .setParam1(event.index + 1)
            .setGameId(event.appInfo.gid.toString())
        ModulesMgr.get(IGameDetailModule::class.java).gotoNativeDetail(this@SearchActivity, event.appInfo, recordBean)
        // After onCreate the keyword is at least "", so this is skipped only after search() was
        // called with a null key.
        if (searchKeyword != null) {
            SearchAnalytics.sendSearchApp(searchKeyword!!, event.appInfo.appName, event.appInfo.packageName, SearchEvents.instance.recommendGameEvent)
        }
    }

    fun initData() {
        // The five loads are independent; each reply arrives through the observer registered in
        // observeViewModel.
        viewModel?.loadFilter()
        viewModel?.loadFeaturedGames()
        viewModel?.loadHotKeys()
        viewModel?.loadSearchHistory()
        viewModel?.fetchSearchHint()
    }

    fun setHintText(text: String?) {
        // The hint is stored with a leading space, which searchFromInput trims off before
        // searching with it.
        findViewById<EditText?>(R.id.et_search_content)?.hint = " $text"
    }

    fun observeViewModel() {
        // Each LiveData is bound to this activity's lifecycle and routed to one handler.
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        viewModel?.searchResult?.observe(this, Observer { resultModel -> onResultLoaded(resultModel) })
        viewModel?.searchHint2?.observe(this, Observer { text -> setHintText(text) })
        viewModel?.featuredGames?.observe(this, Observer { metaAppInfos -> showRecommend(metaAppInfos) })
        viewModel?.hotKeys?.observe(this, Observer { searchHotKeyBeanData -> showHotKeys(searchHotKeyBeanData) })
        viewModel?.relevancyResult?.observe(this, Observer { relevancyModel -> onRelevancyLoaded(relevancyModel) })
        viewModel?.searchHistory?.observe(this, Observer{list->showHistory(list)})
        viewModel?.errorMessage?.observe(this, Observer { errorMessage -> showError(errorMessage) })
    }

    fun clearInput() {
        findViewById<EditText>(R.id.et_search_content)?.setText("")
    }

    /*** 搜索的加载结果处理  */
    fun onResultLoaded(resultModel: ResultModel) {
        // Both flags are cleared whichever request produced the result, so the next search or page
        // can start.
        if (isRequesting) {
            isRequesting = false
        }
        if (isLoadingMore) {
            isLoadingMore = false
        }
        // isMore chooses between appending a page and replacing the whole list.
        if (resultModel.isMore) {
            appendResult(resultModel)
        } else {
            showResult(resultModel)
        }
    }

    fun showRecommend(resultList: List<MetaAppInfo>?) {
        // The recommend panel is revealed even for a null or empty list.
        findViewById<View>(R.id.ll_recommend)?.visibility = View.VISIBLE
        recommendAdapter?.setList(resultList)
    }

    fun showHotKeys(hotKeys: List<SearchHotKeyBeanData?>?) {
        tagsAdapter?.setList(hotKeys)
    }

    fun showHistory(historyList: List<String?>) {
        // An empty list leaves the history panel's visibility unchanged; the adapter still
        // receives the list.
        if (historyList.isNotEmpty())
        findViewById<View>(R.id.ll_search_history)?.visibility = View.VISIBLE
        historyAdapter?.setList(historyList)
    }

    /**
     * 搜索的联想结果处理
     */
    fun onRelevancyLoaded(relevancyModel: RelevancyModel?) {
        // Stale replies are dropped. If the user types "ab" and then "abc", a late reply keyed
        // "ab" no longer equals inputText and is ignored.
        if (ignoreTextChange) {
            return
        }
        if (!TextUtils.isEmpty(inputText) && inputText == relevancyModel!!.key) {
            relevancyKey = relevancyModel.key
            relevancyAdapter?.setKeyword(relevancyModel.key)
            relevancyAdapter?.setList(relevancyModel.relevancyList)
            showRelevancy()
        }
    }

    fun showResult(resultModel: ResultModel) {
        // hasMore is set before updateFooter, so a loadMore call made there sees the new value.
        hasMore = resultModel.isHasMore
        resultAdapter?.setKeyword(searchKeyword)
        resultAdapter?.setList(resultModel!!.resultList)
        updateFooter(resultModel)
        showResultLayout()
        // Success analytics fire only when at least one result came back.
        if (resultModel!!.resultList.isNotEmpty()) {
            if (searchKeyword != null) {
                ModulesMgr.get(TDAnalytics::class.java).onEvent(this, "search_app_store", searchKeyword)
            }
            Analytics.kind(SearchEvents.instance.searchSuccessEvent).send()
        }
    }

    fun updateFooter(resultModel: ResultModel) {
        // Global builds add the dots footer only when more data exists and at least 10 items are
        // listed. Other builds always show the dots when more exists, and below 10 items they call
        // loadMore at once. For example, 6 items with isHasMore start a page request without any
        // scrolling.
        if (LibBuildConfig.IS_GLOBAL) {
            if (resultModel.isHasMore) {
                if ((resultAdapter?.itemCount ?: 0) >= 10) {
                    addDotsFooter()
                } else {
                    removeFooter()
                }
            } else {
                removeFooter()
            }
        } else {
            if (resultModel.isHasMore) {
                if ((resultAdapter?.itemCount ?: 0) < 10) {
                    loadMore()
                }
                addDotsFooter()
            } else {
                removeFooter()
            }
        }
    }

    /**
     * 记录错误信息
     * @param errorMessage 错误信息
     */
    fun showError(errorMessage: ErrorMessage?) {
        // Errors are only logged; no panel or flag is changed here.
        L.e(errorMessage!!.msg)
    }


    /**
     * 拼接结果
     * @param resultModel 结果
     */
    fun appendResult(resultModel: ResultModel) {
        hasMore = resultModel.isHasMore
        resultAdapter?.setKeyword(searchKeyword)
        resultAdapter?.addData(resultModel.resultList)
        val footerView = TextView(this)
        // Global builds: with more data and fewer than 10 items, or with no more data, the footer
        // says no more data; with more data and 10 or more items it has no text. Other builds show
        // the loading text and call loadMore below 10 items while more exists, otherwise the
        // no-more text.
        if (LibBuildConfig.IS_GLOBAL) {
            if (hasMore) {
                if ((resultAdapter?.itemCount ?: 0) < 10) {
                    footerView.text = ResourceStrings.getString(R.string.search_no_more_data)
                }
            } else {
                footerView.text = ResourceStrings.getString(R.string.search_no_more_data)
            }
        } else {
            if (hasMore) {
                footerView.text = ResourceStrings.getString(R.string.search_loading)
                if ((resultAdapter?.itemCount ?: 0) < 10) {
                    loadMore()
                }
            } else {
                footerView.text = ResourceStrings.getString(R.string.search_no_more_data)
            }
        }
        footerView.gravity = Gravity.CENTER
        val params = LinearLayout.LayoutParams(-1, -1)
        // Margins are in pixels, because LayoutParams takes raw values.
        params.topMargin = 15
        params.bottomMargin = 15
        footerView.layoutParams = params
        resultAdapter?.setFooterView(footerView)
        showResultLayout()
    }

    /*** 根据输入内容检索，输入为空时使用搜索框的hint文字  */
    fun searchFromInput() {
        // inputText is used when non-empty; otherwise the search falls back to the hint.
        if (!TextUtils.isEmpty(inputText)) {
            search(inputText)
        } else {
            //输入为空时取搜索框的hint
            val editText = findViewById<EditText>(R.id.et_search_content)
            if (!TextUtils.isEmpty(editText?.hint)) {
                val hint = editText?.hint.toString()
                var start = 0
                var end = hint.length - 1
                var s: CharSequence = hint
                var str = false
                // 去掉hint首尾的空白字符
                while (start <= end) {
                    var flag : Boolean
                    if (str == false) {
                         flag = s[start].code <= ' '.code
                    } else {
                        flag = s[end].code <= ' '.code
                    }
                    if (str == false) {
                        if (!flag) str = true
                        else start++
                    } else {
                        if (!flag) break
                        end--
                    }
                }
                s = s.subSequence(start, end + 1)
                search(s.toString())
                return
            }
        }
    }

    /**
     * 搜索应用
     * @param key 搜索关键词
     */
    fun search(key: String?) {
        // A new search is refused while a search or a page load is in flight.
        if (isRequesting || isLoadingMore) return
        isRequesting = true
        findViewById<EditText>(R.id.et_search_content)?.setText(key)
        findViewById<EditText>(R.id.et_search_content)?.setSelection(key?.length ?: 0)
        // Set after setText, so the watcher call that setText triggers has already run and
        // requested suggestions. The flag then stays true until the next edit, making
        // onRelevancyLoaded discard that reply.
        ignoreTextChange = true
        searchKeyword = key
        viewModel?.searchApps(key)
        // The keyword is saved to history at request time, before any result arrives.
        viewModel?.saveSearchHistory(key)
        scrollToTop()
        SearchAnalytics.sendSearchKey(key ?: "", SearchEvents.instance.searchKeyEvent)
    }

    /**
     * 滑动到顶部
     */
    fun scrollToTop() {
        // Scrolling is done only when the old list has items; an empty adapter is left alone.
        if (resultAdapter?.data?.isNotEmpty() == true) {
            findViewById<RecyclerView>(R.id.rv_result).scrollToPosition(0)
        }
    }


    fun handleBack() {
        // Results go back to suggestions only while the box still holds the suggested key.
        // Searching "ab" after its suggestions keeps both equal. Tapping the suggestion "abc"
        // changes inputText to "abc", so back goes to the default panel instead.
        if (state == SearchState.RESULT && !TextUtils.isEmpty(relevancyKey) && inputText == relevancyKey) {
            showRelevancy()
            return
        }
        if (state != SearchState.DEFAULT) {
            showDefault()
            return
        }
        finish()
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out)
    }

    companion object {
        /**
         * Bundle key read in onCreate to restore searchKeyword.
         */
        const val KEY_INSTANCE_STATE_SEARCH_TERM = "searchKey"
    }
}
