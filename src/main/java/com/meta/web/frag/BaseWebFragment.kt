/*
 * Base fragment for pages shown in a MetaWebView that times how long each URL stays on screen and
 * sends that time as a WEB_PAGE_DURATION analytics event. onUrlChanged, onPause and onResume share
 * currentUrl and pageStartTime. A URL change or a pause reports the time since pageStartTime for
 * the URL being left, and a resume or a new URL restarts the clock. Subclasses supply the web view
 * and the resource id. This class adds the script bridges, applies the window styling a page asks
 * for, and passes package progress to a download ad controller.
 */
package com.meta.web.frag

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import app.common.analytics.event.AnalyticsEvent
import app.download.JsBridgeInterface
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.event.OnPkgProgressEvent
import com.meta.web.ad.DownloadAdController
import com.meta.web.js.JsBridgeApi
import com.meta.web.js.JsBridgeHelper
import com.meta.web.util.ZalreLiaUtil
import com.meta.web.webview.MetaWebView
import kotlinx.coroutines.launch

abstract class BaseWebFragment : BaseKtFragment() {

    /**
     * One day in milliseconds (86,400,000), the upper bound for a reported stay.
     */
    private val maxDurationMs = 24 * 60 * 60 * 1000L

    private var currentUrl: String? = null
    private var pageStartTime: Long = 0L
    /**
     * Set to true only here and never cleared; read back through isActivityStatusFlagSet.
     */
    private var activityStatusFlag: Boolean = false

    var contentView: View? = null

    private var downloadAdController: DownloadAdController? = null

    abstract fun setResId(resId: ResIdBean?)

    abstract fun getResIdBean(): ResIdBean?

    open fun getWebView(): MetaWebView? {
        return null
    }

    /** Whether the page may load before it shows; a detail tab loads only as it shows. */
    open fun isPreloadEnabled(): Boolean = true

    open fun onPageReady() {

    }

    override fun onPageStart() {

    }

    override fun isPageStatisticsEnabled(): Boolean {
        return false
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    open fun releaseAdController() {
        release()
    }

    fun setActivityStatusFlag() {
        activityStatusFlag = true
    }

    /**
     * An equal URL does nothing, so repeated callbacks for one page neither report nor restart the
     * timer.
     */
    fun onUrlChanged(newUrl: String?) {
        L.d("web_url_time", "url变化了！", this, newUrl)
        if (!TextUtils.equals(newUrl, currentUrl)) {
            if (isEmptyUrl(currentUrl)) { //如果是第一次进入，那么仅将url设置为新url，不作统计
                currentUrl = newUrl
                pageStartTime = System.currentTimeMillis()
            } else { //页面内跳转
                // Reports the stay on the URL being left before currentUrl is overwritten.
                reportDuration("$currentUrl")
                currentUrl = newUrl
                pageStartTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 页面标题
     */

    private var pageTitle: String? = null

    fun setPageTitle(title: String?) {
        pageTitle = title
    }

    fun getPageTitle(): String? {
        return pageTitle
    }

    /** The page's URL as the page last finished loading it. */
    fun getCurrentUrl(): String? = currentUrl

    /** The page's own action that its script asks for; none unless a page has one. */
    open fun performAction() {}

    fun setPageStartTime(time: Long) {
        pageStartTime = time
    }

    /**
     * Treats the literal text "null" as empty too, because a string template of a null value
     * produces that text.
     */
    fun isEmptyUrl(url: String?): Boolean {
        return url == null || TextUtils.equals(url, "null") || TextUtils.isEmpty(url)
    }

    fun isActivityStatusFlagSet(): Boolean {
        return activityStatusFlag
    }

    open fun setActivityStatusMode(isFullSreen: Boolean) {
        applyTo { activity ->
            activity.window.decorView.systemUiVisibility =
                if (isFullSreen) View.SYSTEM_UI_FLAG_FULLSCREEN else View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Does not reset pageStartTime, so callers restart the clock themselves, as onUrlChanged and
     * onResume do. A start of 0 means no clock was started, and nothing is sent. For example, a
     * stay of 300 ms is dropped, 2,000 ms is sent, and anything over 86,400,000 ms is dropped.
     */
    fun reportDuration(url: String?) {
        if (pageStartTime == 0L) return
        val duration = System.currentTimeMillis() - pageStartTime
        //仅统计停留500ms到24小时之间的时长
        if (duration in 500..maxDurationMs) {
            L.d("web_url_time", "发送统计", url, duration)
            Analytics.kind(AnalyticsEvent.WEB_PAGE_DURATION.getKind())
                .put("duration", duration)
                .put("url", url)
                .send()
        }
    }

    override fun onPause() {
        super.onPause()
        L.d("web_url_time", "onPause", currentUrl)
        // With no URL loaded yet there is nothing to time.
        if (isEmptyUrl(currentUrl)) {
            return
        }
        reportDuration("$currentUrl")
    }

    override fun onResume() {
        super.onResume()
        L.d("web_url_time", "onResume", currentUrl)
        // Restarts the clock so that time spent paused is not counted for the current URL.
        pageStartTime = System.currentTimeMillis()
    }

    open fun injectJsBridge(webView: MetaWebView) {
        val jsBridgeHelper = JsBridgeHelper(this, webView)
        // Page scripts reach the bridge as "MetaX". The second interface, under "android", is
        // added only when ZalreLiaUtil.isShowZalreLia is set, and both interfaces share one
        // JsBridgeHelper.
        webView.addJsBridge(JsBridgeApi(jsBridgeHelper), "MetaX")
        if (ZalreLiaUtil.isShowZalreLia) {
            webView.addJavascriptInterface(JsBridgeInterface(jsBridgeHelper), "android")
        }
    }

    open fun setActivityStatusDrawable(drawable: Drawable) {
        applyTo { activity ->
            activity.window.setBackgroundDrawable(drawable)
        }
    }

    fun onDownloadGame(metaAppInfo: MetaAppInfo, resIdBean: ResIdBean?) {
        // Each call builds a new controller and replaces the previous reference, so progress
        // events reach only the latest download.
        launch {
            applyTo { activity ->
                downloadAdController = DownloadAdController(activity, metaAppInfo, resIdBean)
            }
        }
    }

    fun forwardPkgProgress(event: OnPkgProgressEvent) {
        // Does nothing until onDownloadGame has created a controller.
        downloadAdController?.onDownloadProgress(event)
    }

    open fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        L.d("WebActivity.onActivityResultForward.requestCode=$requestCode,resultCode=$resultCode")
        // Only request code 3 is passed to the page, as a boolean that tells usagePermissionResult
        // whether the result was RESULT_OK.
        if (requestCode == 3) {
            val webView = getWebView()
            webView?.callJs("usagePermissionResult", resultCode == Activity.RESULT_OK)
        }
    }

}
