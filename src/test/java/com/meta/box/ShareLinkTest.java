package com.meta.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meta.config.LibBuildConfig;
import com.meta.dispatch.manager.MetaShareRelationshipCallback;
import com.meta.share.bean.RelationshipBean;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.analytics.ShareEvents;
import core.client.GameActivity;
import core.client.MetaCore;
import server.StandInServer;

/** A shared game's link (as ShareParamsRequest builds it) opened on another user's phone. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    private String me;
    private String sharer;

    @Before
    public void start() throws Exception {
        // The user that an earlier test of this JVM left is gone: the start's guest sign-in is this device's.
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.launch();
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.getCurrentUser() != null));
        me = MetaUserUtil.INSTANCE.getCurrentUser().getUuId();
        sharer = signInOnAnotherPhone();
    }

    @After
    public void close() {
        MetaCore.get().uninstallOrDelete("com.demo.stargame", true);
        AppStart.close();
    }

    /** The sharer's own phone signs in at the back end. */
    private static String signInOnAnotherPhone() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(LibBuildConfig.INSTANCE.getBASE_URL() + "user/guestLogin").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"onlyId\":\"the-sharers-phone\"}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("data").get("uuId").getAsString();
    }

    private static String link(String sharer) {
        return LibBuildConfig.INSTANCE.getWEB_GAME_URL() + "share/game?gameId=1001&relation=401_" + sharer + "&scene=3001";
    }

    /** The user taps the link: the system opens the app's launcher with it; returns what the app opens then. */
    private static Intent open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        Intent main = AppStart.started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        return AppStart.started();
    }

    private static int bindings() {
        return AppStart.events(ShareEvents.shareBinding.getKind()).size();
    }

    @Test
    public void aLinkOfAGameNotInstalledBindsTheSharerAndOpensTheGamesDetail() throws Exception {
        int before = bindings();
        Intent detail = open(link(sharer));
        // The detail route's screen (another test of this JVM may have routed it to an empty screen).
        assertTrue(detail.hasExtra("key_app_info"));
        assertEquals(1001L, detail.getLongExtra("key_game_id", 0));
        assertEquals(401, detail.getIntExtra("sharePos", 0));
        assertTrue(AppStart.await(() -> bindings() == before + 1));
        JsonObject binding = AppStart.events(ShareEvents.shareBinding.getKind()).get(before);
        assertTrue(binding.toString(), binding.toString().contains(sharer) && binding.toString().contains(me));
        assertTrue(StandInServer.shareRelations().contains(sharer + ">" + me + ":1001"));
    }

    @Test
    public void aLinkOfAnInstalledGameLaunchesIt() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp("com.demo.stargame", apk);
        int launches = AppStart.events(ShareEvents.shareLaunchGame.getKind()).size();
        Intent game = open(link(sharer));
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("com.demo.stargame", game.getStringExtra(GameActivity.EXTRA_PACKAGE));
        assertTrue(AppStart.await(() -> AppStart.events(ShareEvents.shareLaunchGame.getKind()).size() == launches + 1));
    }

    @Test
    public void theRelationshipIsReportedOncePerClick() throws Exception {
        int before = bindings();
        open(link(sharer));
        assertTrue(AppStart.await(() -> bindings() == before + 1));
        // A second answer for the same click reports nothing; the next click reports again.
        RelationshipBean ok = new RelationshipBean();
        ok.return_code = 200;
        new MetaShareRelationshipCallback(me).onSuccess(ok);
        open(link(sharer));
        assertTrue(AppStart.await(() -> bindings() == before + 2));
        AppStart.idle();
        assertEquals(before + 2, bindings());
        // The back end keeps the one relationship.
        assertEquals(1, StandInServer.shareRelations().stream().filter(r -> r.equals(sharer + ">" + me + ":1001")).count());
    }

    @Test
    public void ownLinkBindsNothing() throws Exception {
        int before = bindings();
        assertNotNull(open(link(me)));
        // The detail page opens after the back end has answered the binding (the binding is asked first).
        open(link(sharer));
        assertTrue(AppStart.await(() -> bindings() == before + 1));
        assertTrue(StandInServer.shareRelations().stream().noneMatch(r -> r.startsWith(me + ">")));
    }

    @Test
    public void aLinkToAnyOtherPageOpensOnlyTheMainScreen() throws Exception {
        // Another app hands the launcher a link that names an inner page (my games).
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LibBuildConfig.INSTANCE.getWEB_GAME_URL() + "mygame/mygame"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Robolectric.buildActivity(MainActivity.class, AppStart.started()).setup();
        AppStart.idle();
        assertNull(AppStart.nextStarted());
    }
}
