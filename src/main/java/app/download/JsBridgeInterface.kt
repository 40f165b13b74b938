/*
 * Exposes four script-callable methods to a WebView page; each logs its argument and hands it
 * unchanged to the shared JsBridgeHelper, with no checks done here.
 */
package app.download

import android.webkit.JavascriptInterface
import com.meta.p4n.trace.L
import com.meta.web.js.JsBridgeHelper

class JsBridgeInterface(@JvmField val bridgeHelper: JsBridgeHelper) {
    @JavascriptInterface
    fun InstallAPP(url: String) {
        L.d("zalrelia, installAPP", url)
        bridgeHelper.installApkFromUrl(url)
    }

    @JavascriptInterface
    fun OpenAPP(packageName: String) {
        L.d("zalrelia, openAPP", packageName)
        bridgeHelper.launchPackage(packageName)
    }

    @JavascriptInterface
    fun Browser(url: String) {
        L.d("zalrelia, browser", url)
        bridgeHelper.openBrowser(url)
    }

    /**
     * Returns nothing to the calling script, so any result of the check has to come back through
     * the helper.
     */
    @JavascriptInterface
    fun CheckInstall(packageName: String) {
        L.d("zalrelia, checkInstall", packageName)
        bridgeHelper.checkInstall(packageName)
    }
}
