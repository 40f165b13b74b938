package com.meta.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.shared.ui.tab.IBaseTab
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.base.delegate.IRootViewDelegate
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of the app's fragments: shows getLayoutId(), calls initView once the view exists, then initData
 * and loadFirstData (or loadFirstData on the first resume when isLazyLoad()), and runs coroutines until
 * the fragment is destroyed.
 */
abstract class BaseKtFragment : Fragment(), CoroutineScope by MainScope() {

    private var firstDataLoaded = false

    abstract fun getLayoutId(): Int

    /** The page's name in analytics; the fragment's name unless the page gives one. */
    open fun getPageName(): String = getFragmentName()

    open fun getFragmentName(): String = javaClass.simpleName

    open fun getFragmentTag(): String = getFragmentName()

    open fun initView(root: View) = init(root)

    open fun init(root: View) {
        onBindViews(root)
        bindViews(root)
        init()
        initView()
        onViewCreated(root)
    }

    /** Sets the page's texts, after initView. */
    open fun updateTexts() {}

    open fun initData() {}

    open fun loadFirstData() = loadData()

    open fun loadData() = loadPage()

    open fun loadPage() = loadMore()

    open fun isLazyLoad(): Boolean = shouldLazyLoad()

    open fun shouldLazyLoad(): Boolean = isLazyLoadEnabled()

    open fun isLazyLoadEnabled(): Boolean = useLazyLoad()

    open fun useLazyLoad(): Boolean = shouldDelayLoad()

    open fun shouldDelayLoad(): Boolean = enableLazyLoad()

    /** Watches the page's view model, after initData. */
    open fun observeViewModel() {}

    /** Runs once, when the page first shows, after onLazyInit. */
    open fun onLazyLoad() {}

    /** Loads the page's data anew. */
    open fun reloadData() = loadData()

    /** Whether the page takes the back key itself. */
    open fun isBackEnabled(): Boolean = true

    /** Checks that the page's screen is still open. */
    open fun checkActivityAlive() {}

    /** The page shows, or is hidden, as a tab. */
    open fun onVisible() {}

    open fun onInvisible() = onFragmentInvisible()

    fun getFragmentContext(): Context = requireContext()

    /** Puts the page back to its start, as a tab that is picked again. */
    open fun onPageReset() {}

    fun getPageContext(): Context = requireContext()

    fun hostContext(): Context = requireContext()

    /** False for a page that stays below the status bar. */
    open fun isFullScreen(): Boolean = true

    /** Runs once, when the page first shows. */
    open fun onLazyInit() {
        onFirstVisible()
        onLazyLoad()
    }

    /** Leaves the page's screen. */
    fun navigateBack() {
        activity?.finish()
    }

    fun finishPage() = navigateBack()

    fun closePage() = navigateBack()

    /** The back key on the page: it leaves the page's screen unless the page takes it. */
    open fun onBackPressed() = closePage()

    /** Lets the page go, as the back key does. */
    open fun release() = onBackPressed()

    /** Runs the block with the page's screen, while it has one. */
    fun applyTo(block: (FragmentActivity) -> Unit) {
        activity?.let(block)
    }

    /** The page starts showing. */
    open fun onPageStart() {}

    /** Whether the page's time shown is counted. */
    open fun isPageStatisticsEnabled(): Boolean = true

    /** Whether the page hears the event bus. */
    open fun isEventBusEnabled(): Boolean = false

    /** Lets a module that wraps the page's root (youth mode) style it. */
    open fun applyRootDelegate(delegate: IRootViewDelegate?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    /** The page's view: getLayoutId() inflated. */
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        root.fitsSystemWindows = !isFullScreen()
        // Youth mode may cover the main screen's tab pages.
        if (this !is IBaseTab) return root
        val delegate = ModulesMgr.get(IYouthsLimitApi::class.java).getRootViewDelegate(this) ?: return root
        return delegate.wrap(root).also { rootViewDelegate = delegate; applyRootDelegate(delegate) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        parseArguments()
        initListener()
        updateTexts()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onPrepareData()
        initData()
        observeViewModel()
        if (!isLazyLoad()) {
            loadFirst()
        }
    }

    override fun onResume() {
        super.onResume()
        loadFirst()
    }

    private fun loadFirst() {
        if (!firstDataLoaded) {
            firstDataLoaded = true
            onLazyInit()
            loadFirstData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onInvisible() else onVisible()
    }
    // The video pages' hooks: bindViews, init, initView and onViewCreated(root) with the view (from init(root)),
    // then initListener; onFirstVisible and onLazyLoad with the first load, and loadMore as its data.
    open fun bindViews(root: View) {}
    open fun init() {}
    open fun initView() {}
    open fun onViewCreated(root: View) {}
    open fun initListener() {}
    open fun onFirstVisible() {}
    open fun loadMore() {}
    open fun enableLazyLoad(): Boolean = isNeedLazyLoad()
    open fun isSwipeEnabled(): Boolean = false
    open fun enableSwipeBack(): Boolean = isSwipeEnabled()
    open val isNeedStatistic: Boolean get() = true

    // The withdrawal pages' hooks: checkAlipayInstalled (a page's own check, which nothing here calls yet);
    // requestData to load anew; the ways to leave the page and reach its screen.
    open fun checkAlipayInstalled() {}
    open fun requestData() {}
    open fun isStatusBarTransparent(): Boolean = false
    fun getHostContext(): Context = requireContext()
    fun goBack() = navigateBack()
    fun withActivity(block: FragmentActivity.() -> Unit) { activity?.block() }
    fun runWithActivity(block: (FragmentActivity) -> Unit) { activity?.let(block) }

    // The fans list's hooks: whether the first load waits for the first resume; the page is hidden.
    open fun isNeedLazyLoad(): Boolean = true
    open fun onFragmentInvisible() {}
    // The detail tabs' hooks: onBindViews finds the page's views (from init(root)), parseArguments reads the
    // arguments once the views exist (after initView), onPrepareData before initData.
    open fun onBindViews(root: View) {}
    open fun parseArguments() {}
    open fun onPrepareData() {}
    /** Runs the block while the page is added and has its view. */
    fun runOnBaseFragment(block: BaseKtFragment.() -> Unit) { if (isAdded && view != null) block() }
    fun getSafeContext(): Context = context ?: LibApp.context

    /** Youth mode's cover over this tab page, when it has one. */
    var rootViewDelegate: IRootViewDelegate? = null

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
