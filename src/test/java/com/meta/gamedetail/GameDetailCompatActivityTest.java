/*
 * Tests GameDetailCompatActivity for gid 1002, package com.demo.petwar, opened from the intent of
 * HomeGameTap.tap(1). openFromHome builds the page, waits for the server's rating and four tabs,
 * then registers Progress on the default EventBus. close unregisters it, destroys the page, closes
 * AppStart and uninstalls the package from MetaCore. Tests post download and popup events, tap the
 * start button and title bar, and check the started intents, toasts and button state. The download
 * tests call notThere first. systemInstalls acts as the system installer through the shadow
 * package manager and a package-added broadcast, and offMain runs database work on a joined
 * thread.
 */
package com.meta.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.meta.box.AppStart;
import com.meta.gamedetail.mv.GameDetailCompatActivity;
import com.meta.gamedetail.mv.view.DownloadProgressButton;
import com.meta.router.event.OnPkgProgressEvent;
import com.meta.user.fragment.mycollection.viewmodel.UserCollectionViewModel;
import com.meta.xyx.utils.MetaUserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.meta.common.mmkv.MMKVManager;
import com.meta.gamedetail.widget.GameDetailTitleBarLayout;
import core.common.util.event.NoInterestingEvent;
import core.common.feature.event.PinnedPopupEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.client.MetaCore;
import shared.core.game.install.SystemInstallUtil;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;

/** The game detail page, opened as the user opens it: a game tapped on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailCompatActivityTest {
    /**
     * Progress filters on this package, and close removes it after every test.
     */
    private static final String PKG = "com.demo.petwar";
    private ActivityController<GameDetailCompatActivity> page;
    private GameDetailCompatActivity detail;
    /**
     * Kept so collectAndUncollect can build the page a second time from the same tap.
     */
    private Intent intent;
    private final Progress progress = new Progress();

    @Before
    public void openFromHome() throws Exception {
        // The second game of the feed: 萌宠大作战.
        intent = HomeGameTap.tap(1);
        assertEquals(GameDetailCompatActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(GameDetailCompatActivity.class, intent).setup();
        detail = page.get();
        // The page shows the game it was given at once, then the server's answer (its rating and tabs).
        assertTrue(AppStart.await(() -> !text(R.id.tv_rating).isEmpty() && tabs().getTabCount() == 4));
        // Registered only after the page has loaded, so Progress records events from the test's
        // own actions.
        EventBus.getDefault().register(progress);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(progress);
        if (page != null) {
            page.pause().stop().destroy();
        }
        AppStart.close();
        // Runs after every test, so a game one test installed does not reach the next.
        MetaCore.get().uninstallOrDelete(PKG, true);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private TabLayout tabs() {
        return detail.findViewById(R.id.tabLayout);
    }

    @Test
    public void showsTheGameFromTheServerWithItsTabs() {
        assertEquals("萌宠大作战", text(R.id.tv_app_name));
        assertEquals("37.0M", text(R.id.tv_apk_size));
        assertEquals("4.8", text(R.id.tv_rating));
        assertEquals("9.5万+次下载", text(R.id.tv_app_info));
        // Intro, comments, recommend and the server's strategy tab; its community tab waits for its switch.
        assertEquals(4, tabs().getTabCount());
        assertEquals("攻略", tabs().getTabAt(3).getText() == null
                ? ((TextView) tabs().getTabAt(3).getCustomView()).getText().toString() : tabs().getTabAt(3).getText().toString());
    }

    @Test
    public void selectTabByIdSelectsTheCommentsTab() throws Exception {
        detail.selectTabById(2);
        // Id 2 selects the tab at position 1.
        assertTrue(AppStart.await(() -> tabs().getSelectedTabPosition() == 1));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        // The start's guest collects the game: My tab's collection lists it.
        assertTrue(AppStart.await(MetaUserUtil.INSTANCE::isLogin));
        // The collection is checked against this uuid after each tap.
        String uuid = MetaUserUtil.INSTANCE.getCurrentUserUUID();
        detail.findViewById(R.id.ll_collection).performClick();
        // The selected flag on iv_collection changes only after the collect completes, so the test
        // waits for it.
        assertTrue(AppStart.await(() -> ((ImageView) detail.findViewById(R.id.iv_collection)).isSelected()));
        assertEquals("已收藏", text(R.id.tv_collection));
        assertTrue(collected(uuid));
        // Opened again, the page shows the game collected; a tap there uncollects it, and the collection no longer lists it.
        page.pause().stop().destroy();
        // Rebuilding from the same intent checks that the collected state is loaded again, not
        // kept in the old activity.
        page = Robolectric.buildActivity(GameDetailCompatActivity.class, intent).setup();
        detail = page.get();
        assertTrue(AppStart.await(() -> ((ImageView) detail.findViewById(R.id.iv_collection)).isSelected()));
        detail.findViewById(R.id.ll_collection).performClick();
        assertTrue(AppStart.await(() -> !((ImageView) detail.findViewById(R.id.iv_collection)).isSelected()));
        assertEquals("收藏", text(R.id.tv_collection));
        assertFalse(collected(uuid));
    }

    /** Whether the user's collection, as My tab's grid loads it, holds this page's game. */
    private static boolean collected(String uuid) {
        // A game with gid 1002 in the loaded list means the game is collected.
        return UserCollectionViewModel.Companion.loadCollections(uuid).stream().anyMatch(game -> game.getGid() == 1002);
    }

    @Test
    public void downloadProgressPauseAndFailureShowOnTheStartButton() {
        DownloadProgressButton start = detail.findViewById(R.id.btn_start);
        EventBus.getDefault().post(new OnPkgProgressEvent(PKG, OnPkgProgressEvent.DownloadStatus.LOADING, 0.5f, 0, false));
        AppStart.idle();
        // The event's 0.5 progress puts the button in state 1 and shows it as 50.
        assertEquals(1, start.getState());
        assertEquals(50f, start.getProgress(), 0.01f);
        // Another game's progress is not this page's.
        EventBus.getDefault().post(new OnPkgProgressEvent("com.demo.other", OnPkgProgressEvent.DownloadStatus.LOADING, 0.9f, 0, false));
        AppStart.idle();
        // Still 50, because the 0.9 event for another package is filtered out.
        assertEquals(50f, start.getProgress(), 0.01f);
        EventBus.getDefault().post(new OnPkgProgressEvent(PKG, OnPkgProgressEvent.DownloadStatus.INTERRUPT, 0.5f, 0, false));
        AppStart.idle();
        assertEquals("已暂停下载", ShadowToast.getTextOfLatestToast());
        // INTERRUPT puts the button in state 2 after the pause toast.
        assertEquals(2, start.getState());
        EventBus.getDefault().post(new OnPkgProgressEvent(PKG, OnPkgProgressEvent.DownloadStatus.FAILURE, 0f, 7, false));
        AppStart.idle();
        // FAILURE shows a toast that ends in the event's code 7 in parentheses, and returns the
        // button to state 0.
        assertEquals("下载失败，请重试(7)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, start.getState());
    }

    /** The page's game's last download progress, as the download module posts it. */
    public static class Progress {
        /**
         * -1 until an event for PKG arrives; both fields are volatile because they are written by
         * the posting thread and read in the test's wait conditions.
         */
        volatile float last = -1;
        volatile OnPkgProgressEvent.DownloadStatus status;

        @Subscribe
        public void onEvent(OnPkgProgressEvent event) {
            // Events for other packages leave both fields unchanged.
            if (PKG.equals(event.getPkgName())) {
                last = event.getProgress();
                status = event.getStatus();
            }
        }
    }

    /** Neither installed nor downloaded, whatever earlier tests left. */
    private static void notThere() {
        MetaCore.get().uninstallOrDelete(PKG, true);
        // The finished download file, as the system install code names it.
        File downloaded = SystemInstallUtil.INSTANCE.getInstallFile(PKG);
        downloaded.delete();
        // The partial file that DownloadTask.partOf gives for that path goes too; the results of
        // delete are ignored, so a missing file is fine.
        com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadTask.partOf(downloaded).delete();
    }

    /** The system's installer, played as the host plays it: the package installs, and the system says so. */
    private static void systemInstalls(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Makes the package known to the package manager.
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN and LAUNCHER activity lets a launch intent for the package resolve.
        packages.addIntentFilterForActivity(launcher, filter);
        // The package-added broadcast tells the app that the install finished.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void aDownloadedGameInstallsOnTheSystemAndStartThenLaunchesIt() throws Exception {
        notThere();
        DownloadProgressButton start = detail.findViewById(R.id.btn_start);
        start.performClick();
        // Not a virtual game, and system install is on: the finished package goes to the system's installer.
        Intent installer = AppStart.started();
        // The installer is opened with ACTION_VIEW and the package-archive MIME type.
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(AppStart.await(() -> progress.status == OnPkgProgressEvent.DownloadStatus.SUCCESS));
        // The download finished, yet MetaCore has not installed the game.
        assertFalse(MetaCore.get().isAppInstalled(PKG));
        systemInstalls(PKG);
        // Once the broadcast arrives, the page starts the game's own package.
        assertEquals(PKG, AppStart.started().getComponent().getPackageName());

        // Back on the page, start launches the game where it stands, with no installer.
        page.pause().resume();
        start.performClick();
        Intent game = AppStart.started();
        assertEquals(PKG, game.getComponent().getPackageName());
        // No further intent was started, so the installer was not opened again.
        assertNull(AppStart.nextStarted());
    }

    @Test
    public void aPausedDownloadReadsContinueAndResumes() throws Exception {
        notThere();
        DownloadProgressButton start = detail.findViewById(R.id.btn_start);
        start.performClick();
        // A second tap within half a second (of the real clock) is ignored; the download takes longer.
        Thread.sleep(510);
        start.performClick();
        // The progress that the download had under way when paused doesn't overwrite the pause.
        assertTrue(AppStart.await(() -> "已暂停下载".equals(ShadowToast.getTextOfLatestToast())));
        AppStart.idle();
        // The pause leaves the button in state 2 with its continue label.
        assertEquals(2, start.getState());
        assertEquals("继续下载", start.getText().toString());

        Thread.sleep(510);
        start.performClick();
        // The third tap returns the button to state 1, and the download runs on until Progress
        // sees 1f.
        assertEquals(1, start.getState());
        assertTrue(AppStart.await(() -> progress.last == 1f));
    }

    @Test
    public void startLaunchesTheInstalledGame() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "petwar.apk");
        // A zip with one three-byte classes.dex entry is the file handed to installApp.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        notThere();
        MetaCore.get().installApp(PKG, apk);
        MetaAppInfoEntity row = new MetaAppInfoEntity();
        row.packageName = PKG;
        row.gid = 1002;
        // This row, with gid 1002 and timestamp 0, is written before the tap and again at the end,
        // so the game returns to the end of the list.
        row.updateTimestamp = 0;
        // Database calls go through offMain, so they run away from the main thread.
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(row));
        detail.findViewById(R.id.btn_start).performClick();
        Intent game = AppStart.started();
        assertNotNull(game);
        // An installed game launches in core.client.GameActivity.
        assertEquals("core.client.GameActivity", game.getComponent().getClassName());
        // The launch marks the game played among the user's games; it goes back to the end of the list for other tests.
        MetaAppInfoEntity[] played = new MetaAppInfoEntity[1];
        // played is an array so the lambda can assign to it; each check reads the row again on a
        // new thread until isMyPlayed is set.
        assertTrue(AppStart.await(() -> {
            offMain(() -> played[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(PKG));
            return played[0].isMyPlayed;
        }));
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(row));
    }

    private static void offMain(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Runnable declares no checked exceptions, so an interrupt while joining is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static class NoInterestingListener {
        /**
         * Records the package name of each NoInterestingEvent in arrival order.
         */
        final List<String> packages = new ArrayList<>();

        @Subscribe
        public void onEvent(NoInterestingEvent event) {
            packages.add(event.getPkgName());
        }
    }

    @Test
    public void leavingWithoutStartingSignalsNotInterested() {
        NoInterestingListener listener = new NoInterestingListener();
        EventBus.getDefault().register(listener);
        try {
            // Destroying the page without a tap on start posts one NoInterestingEvent for PKG.
            page.pause().stop().destroy();
            // Cleared so close does not destroy the page a second time.
            page = null;
            assertEquals(1, listener.packages.size());
            assertEquals(PKG, listener.packages.get(0));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void titleBarShareHandsTheGameToQQ() throws Exception {
        // WeChat is missing here and QQ is installed: the game's page goes to a QQ friend through QQ's SDK.
        android.content.ComponentName qq = new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(qq);
        pm.addIntentFilterForActivity(qq, new android.content.IntentFilter("com.tencent.mobileqq.action.shareToQQ"));
        // Counted before the tap, so the check ignores events earlier tests logged.
        int before = AppStart.events("event_new_share_open").size();
        ((GameDetailTitleBarLayout) detail.findViewById(R.id.titleBar)).getShareView().performClick();
        Intent share = AppStart.started();
        assertEquals("com.tencent.mobileqq.action.shareToQQ", share.getAction());
        // req_type 1, the game name as title, a share link carrying gameId, an http image and the
        // app name are what the tap hands to the share target.
        assertEquals(1, share.getIntExtra("req_type", 0));
        assertEquals("萌宠大作战", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("targetUrl").contains("share/game?gameId="));
        assertTrue(share.getStringExtra("imageUrl").startsWith("http"));
        assertEquals("游戏中心", share.getStringExtra("appName"));
        pm.removePackage("com.tencent.mobileqq");
        // The share is logged exactly once more than before the tap.
        assertTrue(AppStart.await(() -> AppStart.events("event_new_share_open").size() == before + 1));
    }

    @Test
    public void backFromAWebScoreReloadsTheTabPages() {
        // isRefresh set to 1 in the id_web_data store is what the page checks on resume.
        MMKVManager.getMMKV(RuntimeEnvironment.getApplication(), "id_web_data").putString("isRefresh", "1");
        page.pause().resume();
        // After resume the page has read the flag and written it back as an empty string.
        assertEquals("", MMKVManager.getMMKV(RuntimeEnvironment.getApplication(), "id_web_data").getString("isRefresh", null));
    }

    @Test
    public void theBriefTabsPinnedPopupSwitchesTheTitleBarsGiftBox() {
        GameDetailTitleBarLayout titleBar = detail.findViewById(R.id.titleBar);
        EventBus.getDefault().post(new PinnedPopupEvent(true));
        AppStart.idle();
        // The title bar's mode is 55 while a pinned popup is shown.
        assertEquals(55, titleBar.getMode());
        EventBus.getDefault().post(new PinnedPopupEvent(false));
        AppStart.idle();
        // The mode is 23 once the popup event reports it gone.
        assertEquals(23, titleBar.getMode());
    }
}
