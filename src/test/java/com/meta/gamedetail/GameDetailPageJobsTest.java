/*
 * Opens GameDetailCompatActivity from the intent that a tap on the home feed produces, then checks
 * the update buttons, the subscribe dialog, the usage-access row and the retry after a failed
 * load. Each test first calls openFromHome, which stores the controller in page and the activity
 * in detail. The shown helper reads from detail, so it works only after that call. Waits poll
 * their conditions with AppStart.await. close destroys the page, closes AppStart, removes both
 * packages from MetaCore and turns the header-mode toggle off, so no test inherits another's
 * install or toggle.
 */
package com.meta.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.gamedetail.mv.GameDetailCompatActivity;
import com.meta.gamedetail.mv.view.DownloadProgressButton;
import com.meta.router.event.OnPkgProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.client.MetaCore;
import core.export.direct.ApkParser;
import server.StandInServer;

/**
 * The detail page's update buttons, usage-access row and retry after a failed load, on the page opened as the user
 * opens it: a game tapped on the home tab. 星际远征 (first of the feed) has a mandatory update, 疯狂赛车 (third) an
 * optional one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailPageJobsTest {
    /**
     * Feed position 0 in openFromHome(0); close removes this package after every test, whether or
     * not the test installed it.
     */
    private static final String STAR = "com.demo.stargame";
    private static final String RACING = "com.demo.racing";
    /**
     * Stays null until openFromHome runs, which is why close checks it before destroying.
     */
    private ActivityController<GameDetailCompatActivity> page;
    private GameDetailCompatActivity detail;

    @After
    public void close() throws Exception {
        // page is still null when a test fails before it opens the detail page.
        if (page != null) {
            page.pause().stop().destroy();
        }
        // AppStart is closed only after the activity is destroyed, so the page never outlives the
        // app it runs in.
        AppStart.close();
        MetaCore.get().uninstallOrDelete(STAR, true);
        MetaCore.get().uninstallOrDelete(RACING, true);
        // Undoes the toggle that openFromHome(game, true) sets on StandInServer, and refreshes
        // ToggleControl so the next test sees it off.
        setHeaderMode(false);
    }

    private void openFromHome(int game) throws Exception {
        openFromHome(game, false);
    }

    /**
     * The toggle and StandInServer.failGameInfo(1) run inside the BeforeTap callback. That
     * callback runs after the feed has loaded and before the tap, so the feed's own load is
     * untouched and only the detail page sees them.
     */
    private void openFromHome(int game, boolean headerMode) throws Exception {
        Intent intent = HomeGameTap.tap(game, () -> {
            if (headerMode) {
                setHeaderMode(true);
                StandInServer.failGameInfo(1);
            }
        });
        // setup() takes the activity through create, start and resume with the tapped intent, so
        // the page starts loading right away.
        page = Robolectric.buildActivity(GameDetailCompatActivity.class, intent).setup();
        detail = page.get();
    }

    /** An older package of the game, installed in the MetaCore stand-in. */
    private static String installOld(String pkg) throws Exception {
        // Writes a zip with one classes.dex entry of three bytes into the cache folder, named
        // after the package so two installs do not share a file.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + "-old.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{9, 9, 9});
        }
        MetaCore.get().installApp(pkg, apk);
        // The returned hash is compared after the update, where a different hash shows the package
        // was replaced.
        return ApkParser.INSTANCE.getApkHash(pkg);
    }

    private static void setHeaderMode(boolean on) throws InterruptedException {
        StandInServer.setToggle("control_game_detail_header_mode", on);
        // Runs ToggleControl.refresh on a new thread and joins it, so the refreshed toggle is in
        // place before the caller goes on.
        Thread thread = new Thread(ToggleControl::refresh);
        thread.start();
        thread.join();
    }

    private boolean shown(int id) {
        // Throws if the id is not in the page's layout, because findViewById then returns null.
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The update's last progress, as the download module posts it. */
    public static class UpdateProgress {
        /**
         * Starts at -1, meaning no event yet. It is volatile because the posting thread writes it
         * while the test's await reads it.
         */
        volatile float last = -1;

        @Subscribe
        public void onEvent(OnPkgProgressEvent event) {
            // Ignores other packages and plain download progress; only update progress for STAR
            // counts.
            if (STAR.equals(event.getPkgName()) && event.isUpdate()) last = event.getProgress();
        }
    }

    @Test
    public void aMandatoryUpdateOffersOnlyTheUpdateWhichDownloadsTheNewPackage() throws Exception {
        String old = installOld(STAR);
        openFromHome(0);
        // A mandatory update shows the update button with the container, and the next line checks
        // that the button for playing the old version stays hidden.
        assertTrue(AppStart.await(() -> shown(R.id.update_container) && shown(R.id.btnUpdateGame)));
        assertEquals(View.GONE, detail.findViewById(R.id.btnStartOldGame).getVisibility());
        UpdateProgress progress = new UpdateProgress();
        // Registered before the click so that no progress event can be missed, and unregistered in
        // finally so the subscriber never stays on the default bus after a failure.
        EventBus.getDefault().register(progress);
        try {
            detail.findViewById(R.id.btnUpdateGame).performClick();
            // Progress 1f is the finished download; the launch intent is read only after it.
            assertTrue(AppStart.await(() -> progress.last == 1f));
        } finally {
            EventBus.getDefault().unregister(progress);
        }
        // A virtual game: the new package replaces the old one in the MetaCore stand-in, and the game starts.
        Intent game = AppStart.started();
        assertEquals(STAR, game.getStringExtra(core.client.GameActivity.EXTRA_PACKAGE));
        // A changed hash against the one installOld returned shows that the downloaded package
        // replaced the old one.
        assertTrue(!old.equals(ApkParser.INSTANCE.getApkHash(STAR)));
        assertTrue(!detail.findViewById(R.id.btnUpdateGame).isShown());
    }

    @Test
    public void anOptionalUpdateStillPlaysTheOldVersion() throws Exception {
        installOld(RACING);
        // Position 2 of the feed, the game with the optional update.
        openFromHome(2);
        assertTrue(AppStart.await(() -> shown(R.id.update_container) && shown(R.id.btnUpdateGame) && shown(R.id.btnStartOldGame)));
        detail.findViewById(R.id.btnStartOldGame).performClick();
        Intent game = AppStart.started();
        assertEquals("core.client.GameActivity", game.getComponent().getClassName());
        assertEquals(RACING, game.getStringExtra(core.client.GameActivity.EXTRA_PACKAGE));

        // Updated after all: the game starts, and only the start button is left.
        detail.findViewById(R.id.btnUpdateGame).performClick();
        game = AppStart.started();
        assertEquals(RACING, game.getStringExtra(core.client.GameActivity.EXTRA_PACKAGE));
        assertTrue(!detail.findViewById(R.id.btnUpdateGame).isShown() && !detail.findViewById(R.id.btnStartOldGame).isShown());
        assertTrue(detail.findViewById(R.id.btn_start).isShown());
    }

    @Test
    public void aGameOpenForSubscriptionOffersItsSubscribeDialog() throws Exception {
        openFromHome(5);
        assertTrue(AppStart.await(() -> "像素冒险".equals(((TextView) detail.findViewById(R.id.tv_app_name)).getText().toString())
                && shown(R.id.btn_subscribe)));
        assertTrue(!detail.findViewById(R.id.btn_start).isShown());
        detail.findViewById(R.id.btn_subscribe).performClick();
        AppStart.idle();
        // The subscribe dialog is found by its fragment tag once the click has been processed by
        // AppStart.idle.
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("dialog_game_detail_subscribe") != null);
    }

    @Test
    public void withoutUsageAccessTheRowAsksForItAndItsSwitchFollowsTheAnswer() throws Exception {
        // Usage access not granted (Robolectric grants every operation unless told).
        android.app.AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(43 /* OP_GET_USAGE_STATS */, android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                android.app.AppOpsManager.MODE_IGNORED);
        openFromHome(1);
        assertTrue(AppStart.await(() -> shown(R.id.gameTimePermission)));
        detail.findViewById(R.id.requestUsagePermission).performClick();
        Intent settings = AppStart.started();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // A cancelled answer leaves the switch off.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(!((Switch) detail.findViewById(R.id.gameTimePermissionSwitch)).isChecked());
        detail.findViewById(R.id.requestUsagePermission).performClick();
        // RESULT_OK turns the switch on even though the app op is still MODE_IGNORED, so the
        // switch follows the result code of the settings screen.
        shadowOf(detail).receiveResult(AppStart.started(), Activity.RESULT_OK, null);
        assertTrue(((Switch) detail.findViewById(R.id.gameTimePermissionSwitch)).isChecked());
    }

    @Test
    public void inHeaderModeAFailedLoadTurnsTheStartIntoRetryWhichLoadsTheGame() throws Exception {
        openFromHome(1, true);
        DownloadProgressButton start = detail.findViewById(R.id.btnStartNew);
        // With the toggle on and the game-info request failing, the start button's text changes to
        // the retry label.
        assertTrue(AppStart.await(() -> "重新加载".equals(start.getText().toString())));
        start.performClick();
        assertEquals("正在重新加载", ShadowToast.getTextOfLatestToast());
        // The rating filled in from the game info shows that the retry's load succeeded.
        assertTrue(AppStart.await(() -> "4.8".equals(((TextView) detail.findViewById(R.id.tv_rating)).getText().toString())));
    }
}
