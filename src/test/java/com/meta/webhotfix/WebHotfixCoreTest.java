package com.meta.webhotfix;

import android.app.Activity;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.meta.box.AppStart;
import com.meta.webhotfix.core.BaseWebView;
import com.meta.webhotfix.utils.WebHotfixPreferencesUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web hotfix from the app's start: the start's check one second in asks the stand-in server whether a
 * newer web version is out, downloads its files, checks their MD5s, installs them, and pages of the URL
 * map then load from the installed files.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHotfixCoreTest {
    private static final String PAGE = "webserver/gameserv/GameDetail/detail.html";
    private Object core;
    private String indexDir;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The web hotfix lives as long as the process: each test starts from an app with no web version.
        Field field = WebHotfixCore.class.getDeclaredField("CORE");
        field.setAccessible(true);
        core = field.get(null);
        indexDir = (String) get("indexDir");
        // The checks that earlier starts of this JVM left pending on the hotfix thread (each start posts one, due
        // a second later, this test's too) are dropped, and a download or install running there ends (Robolectric
        // may have quit its looper, which ends no message under way), so that none runs beside this test's: the
        // replies to its requests (which come on the main thread) go on to that thread meanwhile, until neither
        // has had anything to do twice in a row.
        android.os.Handler old = (android.os.Handler) get("handler");
        Thread oldThread = (Thread) get("handlerThread");
        for (int quiet = 0; quiet < 2; ) {
            boolean pending = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            pending |= old.hasMessages(0) || old.hasMessages(1);
            old.removeCallbacksAndMessages(null);
            for (int i = 0; i < 200 && handling(oldThread); i++) {
                pending = true;
                Thread.sleep(50);
            }
            Thread.sleep(300);
            quiet = pending ? 0 : quiet + 1;
        }
        // The hotfix's thread is made anew (Robolectric may quit the loopers that an earlier test started).
        android.os.HandlerThread thread = new android.os.HandlerThread("web_hotfix_fork");
        thread.start();
        set("handlerThread", thread);
        set("handler", new WebHotfixCore.CoreHandler(thread.getLooper()));
        deleteRecursively(new File(indexDir).getParentFile());
        set("retryCount", new AtomicInteger());
        set("running", false);
        set("complete", false);
        set("pendingUpdate", false);
        set("virtualList", null);
        set("debug", true);
        for (String key : new String[]{"version_code", "update_cache", "virtual_data"}) {
            WebHotfixPreferencesUtils.INSTANCE.put(key, "");
        }
        WebHotfixPreferencesUtils.INSTANCE.put("is_complete", false);
        // This test's start reports again, on the new thread: its check is due a second later.
        WebHotfixCore.Companion.reportStartup();
    }

    @After
    public void tearDown() {
        AppStart.close();
    }

    @Test
    public void anOlderVersionIsUpdatedAndItsPagesLoadFromTheInstalledFiles() throws Exception {
        Activity activity = AppStart.launch();
        // Version 1 is installed.
        File old = new File(indexDir, "old.html");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "v1".getBytes());
        WebHotfixPreferencesUtils.INSTANCE.put("version_code", "1");
        int asked = AppStart.events("event_web_hotfix_update_force").size();
        int ended = AppStart.events("event_web_hotfix_update_end").size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        boolean installed = AppStart.await(() -> AppStart.events("event_web_hotfix_update_end").size() > ended && mapLoaded());
        assertTrue(state(), installed);
        assertEquals(asked + 1, AppStart.events("event_web_hotfix_update_force").size());
        assertEquals("2", WebHotfixPreferencesUtils.INSTANCE.get("version_code"));
        assertFalse(old.exists());
        for (String name : new String[]{"GameDetail/detail.html", "GameDetail/js/detail.js"}) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/webhotfix/files/" + name)),
                    Files.readAllBytes(new File(indexDir, name).toPath()));
        }

        BaseWebView webView = new BaseWebView(activity);
        String server = System.getProperty("app.server");
        webView.loadUrl(server + PAGE + "?gameId=7");
        assertEquals("file:" + indexDir + "GameDetail/detail.html?gameId=7", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl(server + "webserver/other.html");
        assertEquals(server + "webserver/other.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFileWhoseMd5DiffersIsRefusedAndFetchedAgain() throws Exception {
        AppStart.launch();
        StandInServer.damageWebHotfixFile("GameDetail/js/detail.js", 1);
        int ended = AppStart.events("event_web_hotfix_update_end").size();
        int refused = logged("err md5 !equals =>UpdateResBean:GameDetail/js/detail.js");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(AppStart.await(() -> AppStart.events("event_web_hotfix_update_end").size() > ended));
        assertEquals(refused + 1, logged("err md5 !equals =>UpdateResBean:GameDetail/js/detail.js"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/webhotfix/files/GameDetail/js/detail.js")),
                Files.readAllBytes(new File(indexDir, "GameDetail/js/detail.js").toPath()));
    }

    @Test
    public void afterThreeFailedInstallsItStopsAndLogsTheLimit() throws Exception {
        AppStart.launch();
        StandInServer.damageWebHotfixFile("GameDetail/detail.html", 3);
        // (The attempts of the app's starts in earlier tests count too: their limit may have been logged already.)
        int limits = logged("loopUpdateSysET: Retry maximum limit");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(AppStart.await(() -> logged("loopUpdateSysET: Retry maximum limit") > limits));
        assertEquals("", WebHotfixPreferencesUtils.INSTANCE.get("version_code"));
        assertFalse(WebHotfixPreferencesUtils.INSTANCE.get("is_complete", false));
        // The install is no longer marked as running, so pages load as given.
        assertFalse(state(), (Boolean) get("running"));
        StandInServer.damageWebHotfixFile("GameDetail/detail.html", 0);
    }

    /** Whether the thread is running a message of the hotfix's handler. */
    private static boolean handling(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith(WebHotfixCore.class.getName() + "$CoreHandler")) return true;
        }
        return false;
    }

    /** What the hotfix has done: its attempts, its logs, its threads. */
    private String state() throws Exception {
        StringBuilder text = new StringBuilder("attempts " + get("retryCount") + ", running " + get("running"));
        for (JsonObject log : StandInServer.webHotfixLogs()) {
            text.append("\n").append(log.get("text").getAsString().split("\n")[0]);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("web_hotfix")) text.append("\nthread ").append(thread.getName()).append(' ').append(thread.getState());
        }
        return text.toString();
    }

    /** How many of the hotfix's logs at the stand-in server hold the text. */
    private int logged(String text) {
        int count = 0;
        for (JsonObject log : StandInServer.webHotfixLogs()) {
            if (log.get("text").getAsString().contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The URL map is in memory (a reply from an earlier start may have brought it already). */
    private boolean mapLoaded() {
        try {
            return get("virtualList") != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Object get(String name) throws Exception {
        Field field = WebHotfixCore.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(core);
    }

    private void set(String name, Object value) throws Exception {
        Field field = WebHotfixCore.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(core, value);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
