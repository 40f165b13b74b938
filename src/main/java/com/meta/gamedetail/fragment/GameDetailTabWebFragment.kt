/*
 * Shows one web-page tab of a game detail screen. Fragment arguments supply the tab name, tab id,
 * starting URL and resource id bean. parseArguments loads that URL and binds an activity-scoped
 * view model, whose app info reaches updateView; for comment and brief tabs, updateView swaps in a
 * URL built from the game id. A custom WebViewClient routes every clicked link itself and treats
 * failures on the detail service path as errors that hide the page behind a placeholder. The event
 * bus is registered only between onViewCreated and onDestroyView, so login and withdrawal events
 * reach loadJs only while the view exists.
 */
package com.meta.gamedetail.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.analytics.event.AnalyticsEvent
import app.core.util.url.GameAnalyticsEvents
import app.hotfix.webview.HotfixWebViewClient
import com.meta.analytics.Analytics
import com.meta.common.ext.gone
import com.meta.common.ext.set
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.GameDetailCompatViewModel
import com.meta.gamedetail.mv.view.MetaNestedScrollLayout
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.interfaces.business.withdrawal.EventWithDrawState
import com.meta.web.frag.BaseWebFragment
import com.meta.web.webview.MetaWebView
import events.bus.core.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class GameDetailTabWebFragment : BaseWebFragment() {
    // The brief tab reads these through getAppInfo(), getTabId(), webView and resIdBean.
    @get:JvmName("appInfoValue")
    var appInfo: MetaAppInfo? = null
        private set
    var extraResIdBean: ResIdBean? = null
        private set

    @get:JvmName("tabIdValue")
    var tabId: Int = 0
        private set
    lateinit var viewModel: GameDetailCompatViewModel

    @get:JvmName("webViewValue")
    protected var webView: MetaWebView? = null

    fun getAppInfo() = appInfo

    fun getTabId() = tabId

    val resIdBean: ResIdBean
        @JvmName("resIdBeanValue") get() = getResIdBean()

    /**
     * MAIN thread mode delivers the event on the UI thread, which is the thread WebView calls must
     * run on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        if (loginEvent.isLoginSuccess) {
            webView?.loadJs("nativeLogin")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_game_detail_tab_web

    override fun getPageName(): String {
        return "游戏详情页-$tabName"
    }

    /**
     * With no bean in the arguments, this falls back to ResIdBean.empty(), so callers never get
     * null.
     */
    override fun getResIdBean(): ResIdBean = extraResIdBean ?: ResIdBean.empty()

    /**
     * Ignores the given bean, so the resource id only ever comes from the arguments.
     */
    override fun setResId(bean: ResIdBean?) {}


    override fun isPreloadEnabled(): Boolean = false

    private var tabName: String = ""

    /**
     * Holds the last URL sent to the web view; every load path compares against it so the same
     * page is not reloaded.
     */
    private var currentUrl2: String = ""
    override fun parseArguments() {
        // A missing name becomes "unknow", which then appears in getPageName.
        tabName = arguments?.getString("KEY_TAB_NAME") ?: "unknow"
        tabId = arguments?.getInt("KEY_TAB_ID", tabId) ?: tabId
        val tmpUrl = arguments?.getString("url") ?: ""
        extraResIdBean = arguments?.getSerializable("EXTRA_RES_ID") as ResIdBean?
        if (currentUrl2 != tmpUrl) {
            currentUrl2 = tmpUrl
            webView?.let {
                it.loadUrl(currentUrl2)
                // The start time is set only on the first load, so later URL changes do not
                // restart the timing.
                if (loadStartTime <= 0L) loadStartTime = System.currentTimeMillis()
            }
        }
        initViewModel()
    }

    /**
     * Starts true and flips once, so reportLoadTime sends at most one event per instance. Example:
     * a load started at 1000 ms and reported at 1450 ms gives loadTime 450; if no load was
     * started, loadTime is 0.
     */
    private var loadReported = true
    private var loadStartTime = 0L
    fun reportLoadTime() {
        if (loadReported) {
            loadReported = false
            val cost =
                if (loadStartTime > 0L) (System.currentTimeMillis() - loadStartTime) else 0L
            Analytics.kind(AnalyticsEvent.gameDetailWebLoadTime()).put("loadTime", cost).put("loadUrl", currentUrl2)
                .put("type", tabId).send()
        }
    }

    /**
     * When a content view already exists, it is returned instead of inflating a new one, so the
     * same web view survives view recreation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = contentView
        if (contentView != null) {
            return contentView
        }
        return super.onCreateView(inflater, container)
    }

    @CallSuper
    open fun updateView(info: MetaAppInfo) {
        appInfo = info
        // Only comment and brief tabs with a positive gid rebuild their URL; every other tab keeps
        // the URL from the arguments. Example: gid 0 leaves currentUrl2 unchanged.
        if (TabInfo.isCommentTab(tabId) && info.gid > 0) {
            val url = TabInfo.getCommentUrl(info.gid)
            if (currentUrl2 != url) {
                currentUrl2 = url
                webView?.loadUrl(currentUrl2)
            }
        } else if (TabInfo.isBriefTab(tabId) && info.gid > 0) {
            val originUrl = info.cdnUrl
            val url = TabInfo.getBriefUrl(info.gid, originUrl)
            if (currentUrl2 != url) {
                currentUrl2 = url
                webView?.loadUrl(currentUrl2)
            }
        }
        L.d("mingyu_gamedetail", "updateView", currentUrl2)
    }


    @CallSuper
    override fun onBindViews(root: View) {
        // The field is assigned before initWebView runs; both look up the same R.id.web view.
        webView =
            requireView().findViewById(R.id.web)
        initWebView(requireView().findViewById(R.id.web))
    }

    fun reLoadUrlOnBackFromScore() {
        runOnBaseFragment {
            // Reloads currentUrl2 without rebuilding it, and only on brief or comment tabs.
            if (TabInfo.isBriefTab(tabId) || TabInfo.isCommentTab(tabId)) {
                webView?.loadUrl(currentUrl2)
            }
            L.d("mingyu_gamedetail", "reLoadUrlOnBackFromScore")
        }
    }

    open fun onWebUrlError() {
        runOnBaseFragment {
            webView?.let {
                it.gone()
                requireView().findViewById<FrameLayout>(R.id.webPlaceHolder).visible()
            }
        }
        // The error event is sent even when webView is null, with gameId 0 if no app info has
        // arrived yet.
        Analytics.kind(AnalyticsEvent.gameDetailWebError())
            .put("gameId", appInfo?.gid ?: 0)
            .put("tabId", tabId).send()
    }

    fun initWebView(webView: MetaWebView) {
        injectJsBridge(webView)
        webView.webChromeClient = GameDetailTabWebChromeClient(this@GameDetailTabWebFragment)
        webView.webViewClient = object : HotfixWebViewClient() {

            // Returning true for every URL keeps the web view from navigating on its own; inner
            // URLs are loaded into the same view explicitly.
            override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
                if (GameAnalyticsEvents.isInnerUrl(s)) {
                    view?.loadUrl(s)
                } else if (GameAnalyticsEvents.isSchemeUrl(s)) {
                    GameAnalyticsEvents.openScheme(context, s)
                } else {
                    GameAnalyticsEvents.openExternal(context, s)
                }

                return true
            }

            // Devices before M report load errors only through this overload
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // From M on, the request-based overload handles errors, so returning here keeps
                // one failure from calling onWebUrlError twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                // Only the detail service URL counts as a page failure; failing images or scripts
                // are ignored. This overload matches the full URL, while the others match only the
                // path.
                if (failingUrl?.contains("gameserv/GameDetail/detail") == true) {
                    L.d("mingyu_gamedetail", "onReceivedError.failingUrl=$failingUrl")
                    onWebUrlError()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return
                }
                val urlPath = request?.url?.path
                if (urlPath?.contains("gameserv/GameDetail/detail") == true) {
                    L.d("mingyu_gamedetail", "onReceivedError.url=${request?.url}")
                    onWebUrlError()
                }
            }

            // HTTP error responses are filtered the same way, with no API-level guard.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                val urlPath = request?.url?.path
                if (urlPath?.contains("gameserv/GameDetail/detail") == true) {
                    L.d("mingyu_gamedetail", "onReceivedHttpError.url=${request?.url}")
                    onWebUrlError()
                }
            }
        }
    }

    fun initViewModel() {
        // 绑定 ViewModel
        viewModel =
            ViewModelProvider(requireActivity()).get(
                GameDetailCompatViewModel::class.java
            )
        viewModel.appInfoLiveData().observe(this, Observer {
            updateView(it)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(withdrawState: EventWithDrawState) {
        if (withdrawState.success) {
            webView?.loadJs("withdrawSuccess")
        }
    }

    /**
     * Nothing is prepared here; loading is driven by parseArguments and updateView.
     */
    override fun onPrepareData() {

    }

    override fun getWebView(): MetaWebView? {
        return webView
    }

    open fun onWebProgressChanged(webView: WebView?, newProgress: Int) {
        L.d("mingyu_gamedetail", "onWebDispatchProgressChanged", newProgress, webView?.height)
        // Runs on every progress step; requireView throws if the view has already been destroyed.
        requireView().findViewById<MetaNestedScrollLayout>(R.id.scrollerLayout).resetScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after the view exists, and unregistered before it is torn down, so event
        // handlers only act while views are present.
        AppEventBus.getInstance().register(this)
    }

    override fun onDestroyView() {
        AppEventBus.getInstance().unregister(this)
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(
            tabId: Int,
            url: String,
            tabName: String,
            resIdBean: ResIdBean?
        ): GameDetailTabWebFragment {
            val fragment = GameDetailTabWebFragment()
            // These keys must match the ones read in parseArguments. A null resIdBean is stored as
            // is and read back as a nullable ResIdBean.
            val bundle = Bundle()
            bundle["KEY_TAB_NAME"] = tabName
            bundle.putInt("KEY_TAB_ID", tabId)
            bundle["url"] = url
            bundle.putSerializable("EXTRA_RES_ID", resIdBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
