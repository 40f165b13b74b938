/*
 * Tests the bridge that WebActivity exposes to page script, under Robolectric against
 * StandInServer. Each test opens a search page through the web module with category 3401 and calls
 * JsBridgeApi methods directly, as the page's script would. Scripts the app runs back in the page
 * are gathered by the WebPages.PageScripts shadow, whose list is cleared before the page opens, so
 * tests match exact callback strings. A test that needs a fresh page tears down the controller and
 * the app and calls open again; close() then destroys whichever controller web holds last.
 */
package com.meta.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.record.ResIdBean;
import com.meta.config.LibBuildConfig;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.func.web.IWebModule;
import com.meta.web.act.WebActivity;
import com.meta.web.constant.WebKV;
import com.meta.web.js.JsBridgeApi;
import com.meta.web.util.ZalreLiaInstallAppFinishReceiver;
import com.meta.web.util.ZalreLiaUtil;

import app.download.JsBridgeInterface;
import core.client.MetaCore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

/** The page's script calls the "MetaX" bridge (and the offerwall's "android" one); the app answers and calls the page back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageScripts.class)
public class JsBridgeTest {
    /**
     * Relative to the web game base URL, which open() puts in front.
     */
    static final String PAGE = "webserver/gameserv/search/index.html?keyword=a";
    private ActivityController<WebActivity> web;
    private WebActivity page;
    /**
     * Taken from the page opened in openThePage, so every test starts with a bridge on a live
     * page.
     */
    private JsBridgeApi metaX;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void openThePage() throws Exception {
        // Emptied before the page opens, so the lifecycle callbacks in the list come from this
        // page alone.
        WebPages.PageScripts.scripts.clear();
        page = open();
        metaX = WebPages.metaX(page);
    }

    private WebActivity open() throws Exception {
        android.app.Activity main = AppStart.launch();
        WebPages.routeToWebActivity();
        ModulesMgr.get(IWebModule.class).gotoWebActivity(main, LibBuildConfig.getWEB_GAME_URL() + PAGE, ResIdBean.newInstance().setCategoryID(3401), "活动");
        // The module only starts an intent; the activity is built from that started intent.
        web = WebPages.open(AppStart.started());
        return web.get();
    }

    @After
    public void close() {
        // Destroys the controller web holds at this point, so a test that destroys its page must
        // leave a live one in web.
        web.pause().stop().destroy();
        AppStart.close();
    }

    @Test
    public void infoCalls() {
        assertEquals(LibBuildConfig.META_VERSION_NAME, metaX.getVersionName());
        assertEquals(LibBuildConfig.META_VERSION_CODE, metaX.getVersionCode());
        assertEquals(LibBuildConfig.APP_PACKAGE_NAME, metaX.getAppPackageName());
        assertEquals(ModulesMgr.get(ILoginModule.class).getCurrentUserUUID(), metaX.getUserUuid());
        assertTrue(metaX.getCommonMapJson().contains("\"onlyId\""));
        // The category passed by open() (3401) is reported, and setResIdBean replaces it with 5601
        // for later reads.
        assertTrue(metaX.getResIdJson().contains("\"categoryId\":3401"));
        assertTrue(metaX.setResIdBean("{\"categoryId\":5601}"));
        assertTrue(metaX.getResIdJson().contains("\"categoryId\":5601"));
        String url = LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/search/index.html?keyword=b";
        // getCurrentUrl follows the last finished load, not the URL the page was opened with.
        WebPages.finished(page, url);
        assertEquals(url, metaX.getCurrentUrl());
        metaX.copyToClipboard("兑换码 A1");
        assertEquals("兑换码 A1", metaX.getClipboardText());
    }

    @Test
    public void navigationCalls() throws Exception {
        // open_home_category starts MainActivity with the category tab in its extra, while an
        // unknown name returns false.
        assertTrue(metaX.openPage("open_home_category"));
        Intent main = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.TAB_CATEGORY, main.getIntExtra(MainActivity.EXTRA_TAB, 0));
        assertFalse(metaX.openPage("open_nowhere"));

        // Maps the detail route to the compat activity so openGameDetail has a screen to start.
        WebPages.route("/detail/compat", com.meta.gamedetail.mv.GameDetailCompatActivity.class);
        assertTrue(metaX.openGameDetail("{\"id\":1001,\"packageName\":\"com.demo.stargame\",\"displayName\":\"星际远征\"}", "{\"categoryId\":5602}"));
        assertEquals("com.meta.gamedetail.mv.GameDetailCompatActivity", AppStart.started().getComponent().getClassName());

        assertTrue(metaX.openNativeWeb(LibBuildConfig.getWEB_GAME_URL() + PAGE, "排行"));
        Intent other = AppStart.started();
        assertEquals(WebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("排行", other.getStringExtra("title"));

        // goBack returns true at once, and the outcome reaches the page later as a script; on this
        // freshly opened page that outcome is "failed".
        assertTrue(metaX.goBack());
        assertTrue(AppStart.await(() -> WebPages.PageScripts.scripts.contains("goBackResult(\"failed\")")));
        metaX.closeActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gamesInTheEngine() throws Exception {
        String pkg = "com.demo.parkour";
        assertFalse(metaX.isAppInstalled(pkg));
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parkour.apk");
        // The archive holds one classes.dex entry of 100 zero bytes; this file is what gets
        // installed under the package name.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write(new byte[100]);
        }
        MetaCore.get().installApp(pkg, apk);
        try {
            assertTrue(metaX.isAppInstalled(pkg));
            assertTrue(metaX.getInstalledPackages().contains("\"" + pkg + "\""));
            // Only non-emptiness is checked; the hash value itself is not fixed.
            assertFalse(metaX.getApkHash(pkg).isEmpty());
            assertTrue(metaX.launchGame("{\"packageName\":\"" + pkg + "\",\"isVirtual\":true}"));
            assertEquals("core.client.GameActivity", AppStart.started().getComponent().getClassName());
            // Awaited because the active and playing state may settle after launchGame has
            // returned.
            assertTrue(AppStart.await(() -> metaX.isAppActive(pkg) && metaX.isGamePlaying(pkg)));
            metaX.killApp(pkg);
            assertFalse(metaX.isAppActive(pkg));
            metaX.createShortcut(pkg);
            assertTrue(MetaCore.get().getShortcuts().containsKey(pkg));
            metaX.removeShortcut(pkg);
            assertFalse(MetaCore.get().getShortcuts().containsKey(pkg));
            metaX.uninstallGame(pkg);
            assertFalse(metaX.isAppInstalled(pkg));
        } finally {
            // Removes the package even when an assert fails, so later tests see it absent.
            MetaCore.get().uninstallOrDelete(pkg, true);
        }
    }

    @Test
    public void aDownloadSendsItsProgressToThePage() throws Exception {
        String pkg = "com.demo.foodtown";
        String game = "{\"id\":1008,\"packageName\":\"" + pkg + "\",\"displayName\":\"美食小镇\",\"apkUrl\":\""
                + LibBuildConfig.getBASE_URL() + "apk/" + pkg + ".apk\",\"isVirtual\":true}";
        // The download module is one for the JVM's life: downloads that earlier tests' apps left parked in its
        // queue would go first, so the queue starts empty, as at an app's start.
        Object module = ModulesMgr.get(com.meta.router.interfaces.business.download.IDownloadModule.class);
        // The private field named queue is swapped through reflection for a new DownloadQueue, so
        // this depends on that field's name.
        java.lang.reflect.Field queue = module.getClass().getDeclaredField("queue");
        queue.setAccessible(true);
        queue.set(module, new com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadQueue());
        try {
            assertTrue(metaX.startDownload("0", game));
            // The download module's start reaches the page as its progress.
            assertTrue(AppStart.await(() -> WebPages.PageScripts.scripts.contains("DownloadProgress(\"" + pkg + "\",0.0)")));
            // Stopping the download just started returns true.
            assertTrue(metaX.stopDownload(game));
            assertFalse(metaX.startDownload("0", "{\"packageName\":\"" + pkg + "\"}")); // no address to download from
        } finally {
            // Removes the package whether or not the download got far enough to install it.
            MetaCore.get().uninstallOrDelete(pkg, true);
        }
    }

    @Test
    public void thePagesDataStaysOnTheDevice() throws Exception {
        try {
            // A key never saved reads as the empty string.
            assertEquals("", metaX.getWebData("sign_in_days"));
            assertTrue(metaX.saveWebData("sign_in_days", "3"));
            // The page and the app are torn down and reopened, so the value read next must come
            // from the id_web_data store.
            web.pause().stop().destroy();
            AppStart.close();
            assertEquals("3", WebPages.metaX(open()).getWebData("sign_in_days"));
        } finally {
            // Clears the key from that store so the next run starts with it absent.
            MMKVManager.getMMKV(RuntimeEnvironment.getApplication(), "id_web_data").remove("sign_in_days");
        }
    }

    @Test
    public void thePagesAnalyticsAreSent() throws Exception {
        int events = AppStart.events("event_web_sign_in_click").size();
        assertTrue(metaX.nativeAnalytics("event_web_sign_in_click", "签到", "{\"day\":3}"));
        // A params argument that is not valid JSON is refused and sends nothing, so the count
        // below rises by exactly one.
        assertFalse(metaX.nativeAnalytics("event_web_sign_in_click", "签到", "{day"));
        assertTrue(AppStart.await(() -> AppStart.events("event_web_sign_in_click").size() == events + 1));
        // The JSON params become the sent event's params, so day reads back as 3.
        assertEquals(3, AppStart.events("event_web_sign_in_click").get(events).getAsJsonObject("params").get("day").getAsInt());
    }

    @Test
    public void thePageHearsTheScreensLifecycle() {
        // Opening the page already ran create, start and resume, so their callbacks are in the
        // list.
        assertTrue(WebPages.PageScripts.scripts.containsAll(java.util.Arrays.asList("AndroidLifeOnCreate()", "AndroidLifeOnStart()", "AndroidLifeOnResume()")));
        web.pause().stop();
        assertTrue(WebPages.PageScripts.scripts.containsAll(java.util.Arrays.asList("AndroidLifeOnPause()", "AndroidLifeOnStop()")));
        web.destroy();
        assertTrue(WebPages.PageScripts.scripts.contains("AndroidLifeOnDestroy()"));
        // Opens a new controller so close() has a live page to tear down.
        web = WebPages.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", LibBuildConfig.getWEB_GAME_URL() + PAGE));
    }

    @Test
    public void theOfferwallShowsWhereItsSwitchAllows() throws Exception {
        // Its address carries a signature that the offerwall checks.
        String url = ZalreLiaUtil.INSTANCE.getZalreLiaUrl();
        // Changing ptype no longer matches the signature, so the server answers 403 instead of
        // 200.
        assertEquals(200, WebActivityTest.status(url));
        assertEquals(403, WebActivityTest.status(url.replace("ptype=2", "ptype=3")));

        // With the switch off, the page gets no "android" interface.
        assertNull(shadowOf(WebPages.webView(page)).getJavascriptInterface("android"));
        // The switch is read from the server and takes effect only after refresh, and only a page
        // opened afterwards picks it up.
        StandInServer.setToggle("control_xian_wan_show", true);
        ToggleControl.refresh();
        try {
            web.pause().stop().destroy();
            AppStart.close();
            WebActivity wall = open();
            JsBridgeInterface android = (JsBridgeInterface) shadowOf(WebPages.webView(wall)).getJavascriptInterface("android");
            assertNotNull(android);
            android.CheckInstall("com.demo.notthere");
            AppStart.idle();
            // A package that is not installed is answered with CheckInstall_Return(0).
            assertTrue(WebPages.PageScripts.scripts.contains("CheckInstall_Return(0)"));
        } finally {
            // Switched back off even if an assert fails, so later pages open without the
            // interface.
            StandInServer.setToggle("control_xian_wan_show", false);
            ToggleControl.refresh();
        }
    }

    @Test
    public void anInstalledOfferwallPackageIsDeletedWhenItsAppIsInstalled() throws Exception {
        // The receiver is registered at the app's start.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof ZalreLiaInstallAppFinishReceiver));
        File apk = new File(ZalreLiaUtil.INSTANCE.getXIAN_WAN_FILE_BASE(), "a1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[10]);
        // Records the package with its apk path; the receiver works from this record when the
        // package-added broadcast arrives.
        ZalreLiaUtil.INSTANCE.saveZalreLiaInstalledInfo("com.demo.wallgame", apk.getPath());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.wallgame")));
        AppStart.idle();
        // After the broadcast is handled, both the file and its record are gone.
        assertFalse(apk.exists());
        assertFalse(WebKV.INSTANCE.getInstalledApkMap().containsKey("com.demo.wallgame"));
    }
}
