/*
 * Hosts one web page in an embedded web view and links it to native app flows. initView reads the
 * url, game package and record bean that newInstance stored in the arguments. It then installs a
 * page client that keeps inner links in the view and sends app or other links outside, and a
 * chrome client that tracks progress and passes file picking to a helper. If the game-detail page
 * fails to load, openNativeGameDetail reads the game fields from the failing url, opens the native
 * detail screen and closes this page. The load timer, the one-shot load-time report and resumeTime
 * are shared state read by these callbacks.
 */
package com.meta.web.frag

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.core.analytics.event.AnalyticsEvent
import app.core.util.url.GameAnalyticsEvents
import app.hotfix.webview.HotfixWebViewClient
import app.zalrelia.ZalreLiaEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.set
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.tryCatch
import com.meta.common.ext.toast
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.withdrawal.EventWithDrawState
import com.meta.web.R
import com.meta.web.webview.FileChooserChromeClient
import com.meta.web.webview.MetaWebView
import com.meta.webhotfix.WebHotfixCore
import java.net.URLDecoder
import kotlinx.android.synthetic.main.frag_web.*
import events.bus.core.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class WebFragment : BaseWebFragment() {

    /**
     * Created in initView only when an activity is attached; onShowFileChooser and
     * forwardActivityResult use it without a check, so it must be initialized before either runs.
     */
    private lateinit var fileChooserChromeClient: FileChooserChromeClient
    private var gamePkg: String? = null

    //加载超时定时器
    private var loadTimer: CountDownTimer? = null

    /**
     * True means the load-time event is still pending. reportLoadTime clears it on its first run,
     * so the event is sent at most once per instance even though progress above 70 arrives many
     * times.
     */
    private var loadReported = true

    /**
     * Set on the first onResume only and kept after that; while it is 0, reportLoadTime reports a
     * load time of 0.
     */
    private var resumeTime = 0L

    /**
     * Empty when no url argument was passed. It is also the url that decides whether the load
     * report counts as detail or other.
     */
    private var defaultUrl = ""

    private var resIdBean: ResIdBean? = null

    override fun getFragmentTag(): String = "Fragment:GameWebFragment"

    override fun getResIdBean(): ResIdBean? = resIdBean

    override fun setResId(bean: ResIdBean?) {
        resIdBean = bean
    }


    override fun getLayoutId(): Int = R.layout.frag_web

    override fun initView(root: View) {
        AppEventBus.getInstance().register(this)
        // These keys must match the ones newInstance writes.
        defaultUrl = arguments?.getString("url") ?: ""
        gamePkg = arguments?.getString("gamePkg")
        resIdBean = arguments?.getSerializable(ResIdBean.bundleKey()) as ResIdBean?
        L.d("WebActivity.defaultUrl=$defaultUrl")
        // On the game-detail page the back icon and progress text start visible unless web hotfix
        // is on; progress above 70 hides them again.
        if (defaultUrl.contains("webserver/gameserv/GameDetail/detail.html") && !WebHotfixCore.isEnabled()) {
            toggleControls(true)
        }
        // Only urls the bridge module accepts get a timer. If onPageFinished has not cancelled it
        // within 5000 ms, the bridge is told of a load error and a failure event is sent. The 1000
        // ms ticks do nothing.
        if (ModulesMgr.get(IGameBridgeModule::class.java).isFromGameBriage(defaultUrl)) {
            loadTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    ModulesMgr.get(IGameBridgeModule::class.java).notifyLoadWebError()
                    Analytics.kind(ZalreLiaEvents.INSTANCE.livenessWebLoadFailEvent).send()
                }
            }.apply { start() }
        }
        GameAnalyticsEvents.getDrawable(defaultUrl)?.let {
            setActivityStatusDrawable(it)
        }
        // The guard keeps the first helper if initView runs again on the same instance.
        if (!::fileChooserChromeClient.isInitialized && activity != null) {
            fileChooserChromeClient = FileChooserChromeClient(activity as BaseKtActivity)
        }
        // A non-blank package sets the activity status flag, which onBackPressed checks to choose
        // its branch.
        if (!gamePkg.isNullOrBlank()) {
            setActivityStatusFlag()
        }
        ivGameWebBack?.setOnAntiViolenceClickListener {
            closePage()
        }
        tvGameWebProgress?.setOnAntiViolenceClickListener {
            activity?.toast("内容装填中。。")
        }
        wvGameWeb.webViewClient = object : HotfixWebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                L.d("WebActivity.onPageFinished.url=$url")
                // Cancelling here stops the timer from reporting a failure after the page has
                // finished.
                loadTimer?.cancel()
                onUrlChanged(url)
                setPageStartTime(System.currentTimeMillis())
                if (!WebHotfixCore.isEnabled()) {
                    avlivLoading?.hide()
                }
            }

            // Returns true in every branch, so the web view never navigates by itself. Inner urls
            // are loaded explicitly after their status drawable is applied, app urls open an app,
            // and any other url goes to an outside browser.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                L.d("WebActivity.overrideUrl=$url")
                if (GameAnalyticsEvents.isInnerUrl(url)) {
                    GameAnalyticsEvents.getDrawable(url)?.let {
                        setActivityStatusDrawable(it)
                    }
                    webView?.loadUrl(url)
                } else if (GameAnalyticsEvents.isAppUrl(url)) {
                    GameAnalyticsEvents.openApp(context, url)
                } else {
                    GameAnalyticsEvents.openBrowser(context, url)
                }
                return true
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This request-based overload acts only from API 23 and the older overload below
                // only before it, so on a given device one of them handles the detail-page
                // fallback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
                val uri = request?.url
                // Only failures whose path contains the game-detail page trigger the native
                // fallback, with isNetwork 0 and the error code; failures on other resources are
                // ignored.
                if (uri?.path?.contains("webserver/gameserv/GameDetail/detail.html") == true) {
                    L.d("WebActivity.onReceivedError.url=${request?.url}")
                    openNativeGameDetail(uri, 0, error?.errorCode ?: 0, error?.description?.toString())
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                response: WebResourceResponse?
            ) {
                val uri = request?.url
                // HTTP failures of the detail page pass isNetwork 1 with the status code and
                // reason phrase; a missing response gives code 0.
                if (uri?.path?.contains("webserver/gameserv/GameDetail/detail.html") == true) {
                    L.d("WebActivity.onReceivedHttpError.url=${request?.url}")
                    openNativeGameDetail(
                        uri,
                        1,
                        response?.statusCode ?: 0,
                        response?.reasonPhrase
                    )
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
                if (failingUrl?.contains("webserver/gameserv/GameDetail/detail.html") == true) {
                    L.d("WebActivity.onReceivedError.failingUrl=$failingUrl")
                    // Before API 23 only the failing url string is available, so it is parsed into
                    // a Uri for the same fallback.
                    openNativeGameDetail(Uri.parse(failingUrl), 0, errorCode, description)
                }
            }
        }
        wvGameWeb.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Above 70 percent the page counts as loaded: controls and spinner hide unless
                // hotfix is on, and the one-shot load-time report fires. At or below 70 the
                // spinner is shown.
                if (newProgress > 70) {
                    if (!WebHotfixCore.isEnabled()) {
                        toggleControls(false)
                        avlivLoading?.hide()
                    }
                    reportLoadTime()
                } else {
                    if (!WebHotfixCore.isEnabled()) {
                        avlivLoading?.show()
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the web view the chooser is handled, so the helper has to
                // answer filePathCallback later; the picked result reaches it through
                // forwardActivityResult.
                fileChooserChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                return true
            }
        }

        wvGameWeb.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the back key's ACTION_DOWN is consumed; every other key or action returns
                // false and follows the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) { //按下
                    if (wvGameWeb.canGoBack()) { //覆盖默认的后退机制
                        wvGameWeb.goBack() //返回上一页面
                    } else {
                        closePage()
                    }
                    return true //已处理
                }
                return false
            }
        })
    }

    override fun onBackPressed() {
        // With the flag set and no package, the back action goes to the page as callSystemBack.
        // With a package, the game app is launched first and then the default back runs. Without
        // the flag, web history is walked before leaving.
        if (isActivityStatusFlagSet()) {//直达app，强制返回app首页
            if (gamePkg.isNullOrBlank()) {
                wvGameWeb.loadJs("callSystemBack")
            } else {
                applyTo { fragmentActivity ->
                    ModulesMgr.get(IPlayModule::class.java).launchApp(
                        fragmentActivity,
                        gamePkg,
                        getResIdBean(),
                        true
                    )
                }
                super.onBackPressed()
            }
        } else {
            if (wvGameWeb.canGoBack()) {
                wvGameWeb.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops login or withdrawal events from reaching a destroyed web view.
        // Cancelling the timer keeps its onFinish from reporting an error after the page is gone.
        AppEventBus.getInstance().unregister(this)
        wvGameWeb.removeAllViews()
        wvGameWeb.destroy()
        loadTimer?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        // Only a successful login is forwarded to the page, as the nativeLogin script call.
        if (loginEvent.isLoginSuccess) {
            wvGameWeb.loadJs("nativeLogin")
        }
    }


    private fun toggleControls(isShow: Boolean) {
        if (isShow) {
            ivGameWebBack?.visible()
            tvGameWebProgress?.visible()
        } else {
            ivGameWebBack?.gone()
            tvGameWebProgress?.gone()
        }
    }

    /**
     * Example: first resume at 1,000 ms and progress passing 70 at 3,500 ms give loadTime 2,500.
     * The type is detail when defaultUrl contains the game-detail path, otherwise other.
     */
    private fun reportLoadTime() {
        if (loadReported) {
            loadReported = false
            var loadTime = 0L
            if (resumeTime > 0L) {
                loadTime = System.currentTimeMillis() - resumeTime
            }
            val type = if (defaultUrl.contains("webserver/gameserv/GameDetail/detail.html")) {
                "detail"
            } else {
                "other"
            }
            Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getLoadTimeEvent())
                .put("loadTime", loadTime)
                .put("loadUrl", defaultUrl)
                .put("type", type)
                .send()
        }
    }


    override fun onResume() {
        super.onResume()
        // Only the first resume sets the time, so returning from the background does not restart
        // the load measurement.
        if (resumeTime <= 0L) {
            resumeTime = System.currentTimeMillis()
        }
    }

    /**
     * Example: a query of gameId=42, cdnUrl=a%2520b and packageName=a.b gives gid 42, cdnUrl "a b"
     * and packageName a.b. getQueryParameter decodes once and URLDecoder decodes again. Unknown
     * keys are ignored and a blank cdnUrl is left unset.
     */
    open fun openNativeGameDetail(
        uri: Uri,
        isNetwork: Int,
        errorCode: Int,
        errorMsg: String?
    ) = tryCatch {
        val metaAppInfo = MetaAppInfo()
        for (key in uri.queryParameterNames) {
            when (key) {
                "gameId" -> {
                    // A non-numeric gameId makes toLong throw inside tryCatch, so the event,
                    // navigation and close below are skipped.
                    metaAppInfo.gid = uri.getQueryParameter(key)?.toLong() ?: 0L
                }

                "cdnUrl" -> {
                    uri.getQueryParameter(key)?.let {
                        if (it.isNotBlank()) {
                            metaAppInfo.cdnUrl = URLDecoder.decode(it, "utf-8")
                        }
                    }
                }

                "packageName" -> {
                    metaAppInfo.packageName = uri.getQueryParameter(key)
                }
            }
        }
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.getNativeDetailEvent())
            .put("cdnUrl", metaAppInfo.cdnUrl)
            .put("gameId", metaAppInfo.gid)
            .put("packageName", metaAppInfo.packageName)
            .put("isNetwork", isNetwork)
            .put("url", uri.toString())
            .put("errorCode", errorCode)
            .put("errorMsg", errorMsg ?: "")
            .send()
        ModulesMgr.get(IGameDetailModule::class.java).gotoNativeDetail(
            activity,
            metaAppInfo,
            resIdBean
        )
        // The page closes only after the native detail screen has been requested.
        closePage()
    }

    override fun getWebView(): MetaWebView? = wvGameWeb

    override fun loadPage() {
        // The bridge is injected before the url loads, and the spinner is hidden up front when
        // hotfix is on.
        injectJsBridge(wvGameWeb)
        if (WebHotfixCore.isEnabled()) {
            avlivLoading?.hide()
        }
        wvGameWeb.loadUrl(defaultUrl)
    }

    override fun onPageReady() {
        wvGameWeb.loadJs("callSystemHome")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(withdrawState: EventWithDrawState) {
        // Only a successful withdrawal is passed to the page, as the withdrawSuccess script call.
        if (withdrawState.success) {
            wvGameWeb.loadJs("withdrawSuccess")
        }
    }

    override fun forwardActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.forwardActivityResult(requestCode, resultCode, intent)
        // The base class handles the result first; the helper then gets it to finish a pending
        // file chooser.
        fileChooserChromeClient.onActivityResult(requestCode, resultCode, intent)
    }

    companion object {
        /**
         * gamePkg may be null; initView then leaves the status flag unset, and onBackPressed falls
         * back to web history.
         */
        fun newInstance(
            url: String,
            gamePkg: String?,
            resIdBean: ResIdBean?
        ): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle().also {
                it["url"] = url
                it["gamePkg"] = gamePkg
                it.putSerializable(ResIdBean.bundleKey(), resIdBean)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
