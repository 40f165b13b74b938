/*
 * Drives WebActivity and its WebFragment under Robolectric against StandInServer, opened from the
 * main screen through IWebModule or the game bridge's liveness entry. open() asks the module to
 * start the page and builds the activity from the started intent. close() destroys that activity
 * if one was opened and then closes the app. Tests call the shadowed WebView's WebViewClient and
 * WebChromeClient callbacks by hand in place of engine events, then read events, toasts and
 * started intents to see the reaction. status() fetches a URL's HTTP code, and request() wraps a
 * URL as a main-frame GET.
 */
package com.meta.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.box.AppStart;
import com.meta.common.record.ResIdBean;
import com.meta.config.LibBuildConfig;
import com.meta.pojos.event.LoginResultEvent;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule;
import com.meta.router.interfaces.func.web.IWebModule;
import com.meta.web.act.WebActivity;
import com.meta.webhotfix.WebHotfixCore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import server.StandInServer;

/** The web page screen (WebActivity with its WebFragment), opened through the web page module from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageScripts.class)
public class WebActivityTest {
    /**
     * The query holds non-ASCII text; status() converts the URL to ASCII before fetching it.
     */
    static final String PAGE = "webserver/gameserv/search/index.html?isGlobal=false&keyword=星际";
    /**
     * Launched anew before each test; open() hands it to the module as the context to start from.
     */
    private Activity main;
    private ActivityController<WebActivity> web;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        WebPages.routeToWebActivity();
        WebPages.PageScripts.scripts.clear();
    }

    @After
    public void close() {
        // JUnit makes a new instance per test, so web is still null when a test opened no page.
        if (web != null) web.pause().stop().destroy();
        AppStart.close();
    }

    private WebActivity open(String url, String title, String gamePkg) throws Exception {
        // Category 3401 goes into the ResIdBean the fragment later reports. A null gamePkg leaves
        // the page without a game tied to it.
        ModulesMgr.get(IWebModule.class).gotoWebActivity(main, url, ResIdBean.newInstance().setCategoryID(3401), title, gamePkg);
        web = WebPages.open(AppStart.started());
        return web.get();
    }

    @Test
    public void theModuleOpensThePageWithItsTitleAndBackClosesIt() throws Exception {
        String url = LibBuildConfig.getWEB_GAME_URL() + PAGE;
        WebActivity page = open(url, "搜索", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title).getVisibility());
        assertEquals("搜索", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tvGameWebUrl).getVisibility()); // debug builds only
        // The page loads with the app's common parameters appended once.
        String loaded = shadowOf(WebPages.webView(page)).getLastLoadedUrl();
        // The loaded URL is the given one plus '&' and the common parameters. Splitting on onlyId=
        // yields two parts only when it appears exactly once.
        assertTrue(loaded.startsWith(url + "&"));
        assertEquals(1, loaded.split("onlyId=").length - 1);
        assertEquals(200, status(loaded));
        assertEquals(3401, WebPages.fragment(page).getResIdBean().getCategoryID());

        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());

        // With no title the title bar is hidden.
        WebActivity untitled = open(url, null, null);
        assertEquals(View.GONE, untitled.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void linksLoadInPlaceOpenTheirAppOrTheBrowser() throws Exception {
        WebActivity page = open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "搜索", null);
        WebView view = WebPages.webView(page);
        String inner = LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/search/index.html?keyword=萌宠";
        // A page on the web game host is loaded in place: the call returns true, the loaded URL
        // changes and no activity starts.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, inner));
        assertEquals(inner, shadowOf(view).getLastLoadedUrl());
        assertNull(AppStart.nextStarted());

        // Other schemes start an activity with the URL as its data, and an outside https address
        // leaves as ACTION_VIEW while the view stays on the inner page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business");
        assertEquals(Uri.parse("weixin://dl/business"), AppStart.nextStarted().getData());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news");
        Intent browser = AppStart.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
        assertEquals(inner, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aDetailPageTheServerDoesNotHaveOpensTheNativeDetail() throws Exception {
        String url = LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/GameDetail/detail.html?gameId=1001&packageName=com.demo.stargame";
        int events = AppStart.events("event_web_detail_to_native").size();
        // With the web hotfix off, the detail page comes from the server, with the native back and loading text.
        WebHotfixCore.Companion.setEnabled(false);
        WebActivity page;
        try {
            page = open(url, null, null);
        } finally {
            // Turned back on in finally, so later tests run with the hotfix even if opening fails.
            WebHotfixCore.Companion.setEnabled(true);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivGameWebBack).getVisibility());
        WebView view = WebPages.webView(page);
        // The engine reports the server's answer to the page's request.
        String loaded = shadowOf(view).getLastLoadedUrl();
        int status = status(loaded);
        // The server has no such detail page (404). Handing that status to onReceivedHttpError
        // starts the native detail screen, finishes this page and sends the event with the game
        // id.
        assertEquals(404, status);
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, request(loaded),
                new WebResourceResponse("text/html", "utf-8", status, "Not Found", Collections.emptyMap(), null));
        Intent detail = AppStart.nextStarted();
        assertEquals("com.meta.gamedetail.mv.GameDetailActivityLegacy", detail.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertTrue(AppStart.await(() -> AppStart.events("event_web_detail_to_native").size() == events + 1));
        assertEquals(1001, AppStart.events("event_web_detail_to_native").get(events).getAsJsonObject("params").get("gameId").getAsLong());
    }

    @Test
    public void theLivenessPageThatDoesNotLoadInFiveSecondsIsReported() throws Exception {
        int events = AppStart.events("event_liveness_web_load_fail").size();
        String url = LibBuildConfig.getWEB_GAME_URL() + PAGE;
        ModulesMgr.get(IGameBridgeModule.class).goLiveness(main, 0, null, url);
        web = WebPages.open(AppStart.started());
        // Six seconds of main-looper time pass the five-second limit, so the timeout toast shows
        // and the failure event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("页面加载超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.await(() -> AppStart.events("event_liveness_web_load_fail").size() == events + 1));

        // A page that finishes in time is not reported.
        ModulesMgr.get(IGameBridgeModule.class).goLiveness(main, 0, null, url);
        WebActivity page = WebPages.open(AppStart.started()).get();
        // Here the load finishes first, so after the same six seconds the count stays at events +
        // 1.
        WebPages.finished(page, shadowOf(WebPages.webView(page)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(events + 1, AppStart.events("event_liveness_web_load_fail").size());
    }

    @Test
    public void theLoadTimesAreSentOnce() throws Exception {
        int loadTimes = AppStart.events("event_web_load_time").size();
        int realLoadTimes = AppStart.events("event_web_real_load_time").size();
        WebActivity page = open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "搜索", null);
        WebView view = WebPages.webView(page);
        // Progress climbs to 100 and the load finishes twice; each load-time event must still be
        // sent only once.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 80);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        WebPages.finished(page, shadowOf(view).getLastLoadedUrl());
        WebPages.finished(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(AppStart.await(() -> AppStart.events("event_web_load_time").size() == loadTimes + 1
                && AppStart.events("event_web_real_load_time").size() == realLoadTimes + 1));
        // A search page like this one is reported with type other.
        assertEquals("other", AppStart.events("event_web_load_time").get(loadTimes).getAsJsonObject("params").get("type").getAsString());
    }

    @Test
    public void backFromAGamesPageLaunchesTheGame() throws Exception {
        // A 100-byte apk is installed so the package exists for the back button to launch.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        java.nio.file.Files.write(apk.toPath(), new byte[100]);
        core.client.MetaCore.get().installApp("com.demo.stargame", apk);
        WebActivity page = open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "活动", "com.demo.stargame");
        page.findViewById(R.id.ib_back).performClick();
        assertEquals("core.client.GameActivity", AppStart.started().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // Kills the game the back button started.
        core.client.MetaCore.get().killApp("com.demo.stargame", 0);
    }

    @Test
    public void theStayOnEachPageIsReported() throws Exception {
        int events = AppStart.events("event_web_page_duration").size();
        WebActivity page = open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "搜索", null);
        String first = LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/search/index.html?keyword=a";
        String second = LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/search/index.html?keyword=b";
        // Finishing the second page reports the time spent on the first (start pushed 2000 ms
        // back). The second page's 300 ms at pause is below the limit, so exactly one event
        // appears, carrying the first URL.
        WebPages.finished(page, first);
        WebPages.fragment(page).setPageStartTime(System.currentTimeMillis() - 2000); // two seconds on it
        WebPages.finished(page, second);
        WebPages.fragment(page).setPageStartTime(System.currentTimeMillis() - 300); // too short to count
        web.pause();
        assertTrue(AppStart.await(() -> AppStart.events("event_web_page_duration").size() == events + 1));
        assertEquals(first, AppStart.events("event_web_page_duration").get(events).getAsJsonObject("params").get("url").getAsString());
        // Resumed so close() can pause the page again.
        web.resume();
    }

    @Test
    public void aSignInAndAWithdrawalAreToldToThePage() throws Exception {
        open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "搜索", null);
        EventBus.getDefault().post(new LoginResultEvent(true));
        EventBus.getDefault().post(new com.meta.router.interfaces.business.withdrawal.EventWithDrawState(true, "CASH", 200, "提现成功"));
        // Checked straight after posting with no await: both events must have reached the page by
        // the time post returns.
        assertTrue(WebPages.PageScripts.scripts.contains("nativeLogin()"));
        assertTrue(WebPages.PageScripts.scripts.contains("withdrawSuccess()"));
    }

    @Test
    public void theFileChooserOffersTheCameraAfterThePermissionsAndAnswersWithThePhoto() throws Exception {
        WebActivity page = open(LibBuildConfig.getWEB_GAME_URL() + PAGE, "上传", null);
        WebView view = WebPages.webView(page);
        // The device has a camera app and its pictures folder.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Shared storage holds the pictures folder, as on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        Uri[][] chosen = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> chosen[0] = value, null);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The file chooser first asks for permissions with request code 7, and the grant is then
        // delivered by hand with the same code.
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        page.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The chooser is started with request code 102. Its first initial intent is the capture,
        // whose output URI is served by the app's file provider.
        assertEquals(102, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(LibBuildConfig.APPLICATION_ID + ".fileprovider", output.getAuthority());

        // The camera took the photo (it answers with no data): the page gets the photo's file.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(AppStart.await(() -> chosen[0] != null));
        assertEquals(output, chosen[0][0]);
        // The path kept on the capture intent is not a file: URI, which fits the content URI
        // handed to the page.
        assertFalse(capture.getStringExtra("PhotoPath").startsWith("file:"));
    }

    static int status(String url) throws Exception {
        // toASCIIString percent-encodes the non-ASCII query before URL opens the connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(new java.net.URI(url).toASCIIString()).openConnection();
        try {
            // Only the status code is read; the body is never fetched.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    static WebResourceRequest request(String url) {
        // Fixed answers describing a main-frame GET with no redirect, gesture or headers, which is
        // what onReceivedHttpError is given above.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
