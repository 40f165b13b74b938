package app.hotfix.webview;

import android.app.Activity;
import android.webkit.WebView;
import com.meta.analytics.Analytics;
import com.meta.analytics.Event;
import com.meta.box.AppStart;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The web load-time event: the page engine reports the pages' starts and finishes to the client (here the
 * test is the engine); the first URL's load time is sent once, later pages send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixWebViewClientTest {
    private static final String EVENT = "event_web_real_load_time";

    @After
    public void tearDown() {
        AppStart.close();
    }

    @Test
    public void theFirstPagesLoadTimeIsSentOnce() throws Exception {
        Activity activity = AppStart.launch();
        WebView webView = new WebView(activity);
        HotfixWebViewClient client = new HotfixWebViewClient();
        webView.setWebViewClient(client);
        String first = System.getProperty("app.server") + "webserver/first.html";
        String second = System.getProperty("app.server") + "webserver/second.html";
        int before = AppStart.events(EVENT).size();

        // A redirect within the first page: its time counts from the last start.
        client.onPageStarted(webView, first, null);
        client.onPageStarted(webView, second, null);
        client.onPageFinished(webView, second);
        client.onPageFinished(webView, first);
        assertTrue(AppStart.await(() -> AppStart.events(EVENT).size() > before));
        assertTrue(AppStart.events(EVENT).get(before).getAsJsonObject("params").get("time").getAsLong() >= 0);

        client.onPageStarted(webView, second, null);
        client.onPageFinished(webView, second);
        client.onPageStarted(webView, first, null);
        client.onPageFinished(webView, first);
        // A report sent after the later pages has arrived: any report of theirs would have too.
        int marks = AppStart.events("test_mark").size();
        Analytics.kind(new Event("test_mark", "")).send();
        assertTrue(AppStart.await(() -> AppStart.events("test_mark").size() > marks));
        assertEquals(before + 1, AppStart.events(EVENT).size());
    }
}
