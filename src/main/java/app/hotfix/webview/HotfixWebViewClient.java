/*
 * Times the first page a WebView starts, from page start to finish, and reports the duration once
 * as an analytics event.
 */
package app.hotfix.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.analytics.Analytics;

import app.hotfix.WebHotfixEvents;

public class HotfixWebViewClient extends WebViewClient {
    /**
     * Null until the first page start; set to an empty string after reporting so onPageStarted
     * does not capture another URL.
     */
    public String firstUrl = null;
    public long pageStartTime = 0;

    @Override
    public void onPageFinished(WebView view, String finishedUrl) {
        if (finishedUrl != null && finishedUrl.equals(firstUrl)) {
            // Counts from the latest page start, e.g. 1000 ms to 1450 ms sends 450.
            long loadTime = System.currentTimeMillis() - pageStartTime;
            firstUrl = "";
            Analytics.kind(WebHotfixEvents.INSTANCE.getRealLoadTimeEvent()).put("time", loadTime).send();
        }
        super.onPageFinished(view, finishedUrl);
    }

    @Override
    public void onPageStarted(WebView view, String startedUrl, Bitmap favicon) {
        pageStartTime = System.currentTimeMillis();
        if (firstUrl == null) {
            firstUrl = startedUrl;
        }
        super.onPageStarted(view, startedUrl, favicon);
    }
}
