/*
 * Checks the detail page's web tabs on the page opened from the feed's second game, with
 * WebPages.PageScripts installed as a shadow. Before each test it opens the page and waits until
 * the fragment for tab id 2 exists and has its app info. The tests then work on that fragment's
 * WebView through Robolectric's shadow: its last loaded URL, its bridge, the JavaScript it ran,
 * and its WebViewClient's error callbacks. tab looks fragments up by tab id and returns null until
 * the pager has made one. close destroys the page and then closes AppStart.
 */
package com.meta.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.gamedetail.fragment.GameDetailTabWebFragment;
import com.meta.gamedetail.mv.GameDetailCompatActivity;
import com.meta.pojos.event.LoginResultEvent;
import com.meta.web.WebPages;
import com.meta.web.js.JsBridgeApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The detail page's tab pages, on the page opened as the user opens it: a game tapped on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageScripts.class)
public class GameDetailTabsTest {
    private ActivityController<GameDetailCompatActivity> page;
    private GameDetailCompatActivity detail;

    @Before
    public void openFromHome() throws Exception {
        // The second game of the feed: 萌宠大作战 (gid 1002).
        Intent intent = HomeGameTap.tap(1);
        page = Robolectric.buildActivity(GameDetailCompatActivity.class, intent).setup();
        detail = page.get();
        // Both conditions are needed: the fragment can exist before its app info arrives, and the
        // tests read the gid 1002 URL built from it.
        assertTrue(AppStart.await(() -> tab(2) != null && tab(2).getAppInfo() != null));
    }

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        AppStart.close();
    }

    /** The tab page of the tab id, once the pager has made it. */
    private GameDetailTabWebFragment tab(int tabId) {
        // Only fragments now in the activity's fragment manager are searched, and the first one
        // with a matching tab id is returned.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameDetailTabWebFragment && ((GameDetailTabWebFragment) f).getTabId() == tabId) {
                return (GameDetailTabWebFragment) f;
            }
        }
        return null;
    }

    @Test
    public void commentsTabLoadsItsPageWithTheBridgeAndHearsTheSignIn() {
        WebView web = tab(2).getWebView();
        // The loaded URL is passed as the failure message, so a wrong address appears in the test
        // report.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("gameserv/GameDetail/comment?gid=1002"));
        assertTrue(shadowOf(web).getJavascriptInterface("MetaX") instanceof JsBridgeApi);
        // A successful sign-in posted on the default bus must reach the comments page as a
        // nativeLogin() call once the main looper is idle.
        EventBus.getDefault().post(new LoginResultEvent(true));
        AppStart.idle();
        assertEquals("nativeLogin()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backFromAWebScoreTheCommentsTabLoadsItsPageAgain() {
        WebView web = tab(2).getWebView();
        // Loading a blank page first changes the last loaded URL, so the check below can only pass
        // if the comments page is loaded again.
        web.loadUrl("about:blank");
        // The isRefresh flag in the id_web_data store, followed by a pause and resume, is what
        // makes the tab reload its page.
        MMKVManager.getMMKV(RuntimeEnvironment.getApplication(), "id_web_data").putString("isRefresh", "1");
        page.pause().resume();
        AppStart.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("gameserv/GameDetail/comment?gid=1002"));
    }

    @Test
    public void aFailedDetailPageShowsThePlaceholderAndIsReported() throws Exception {
        GameDetailTabWebFragment comments = tab(2);
        WebView web = comments.getWebView();
        // AppStart keeps events from earlier steps, so the test counts from this size rather than
        // from zero.
        int before = AppStart.events("event_game_detail_web_error").size();
        // Another request's error leaves the page as it is.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("http://127.0.0.1/img/a.png"), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        // An HTTP error on the detail address of gid 1002, unlike the image error above, hides the
        // WebView.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("http://127.0.0.1/gameserv/GameDetail/detail?gid=1002"), null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, comments.requireView().findViewById(R.id.webPlaceHolder).getVisibility());
        assertTrue(AppStart.await(() -> AppStart.events("event_game_detail_web_error").size() == before + 1));
        // The new event sits at index before, and its params carry tab id 2.
        assertEquals(2, AppStart.events("event_game_detail_web_error").get(before).getAsJsonObject("params").get("tabId").getAsInt());
    }

    private static WebResourceRequest request(String url) {
        // isForMainFrame is false for both requests, yet they lead to different outcomes, so the
        // fragment decides by the URL and not by the main-frame flag.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
