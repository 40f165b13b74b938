/*
 * Robolectric tests of the My tab and the clean-up page it opens. Before each test, playedGames
 * fixes the data directory, turns the workspace toggle on, installs one game with a 50000-byte
 * save file, and writes two rows to the games table. One row was last played ten days ago; the
 * other is for a game that is not installed. Tests open the tab with openUserTab, wait on adapters
 * and texts, click views, and check the started intents, database rows, AppDataScanner sizes and
 * deleted files. closeApp destroys the clean-up page if a test opened one, closes the app and
 * turns the toggle off again.
 */
package com.meta.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.clean.AppDataScanner;
import app.core.util.format.FileSizeFormatter;
import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.config.LibBuildConfig;
import com.meta.user.R;
import com.meta.user.workspace.WorkSpaceManagerActivity;
import com.meta.user.workspace.bean.AppMessageBean;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.client.GameActivity;
import core.client.MetaCore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StandInServer;

/** The My tab of the main screen: the header, my games, my collection and the clean-up page. */
@RunWith(RobolectricTestRunner.class)
public class UserTabFragmentTest {
    /**
     * Installed, with saves, and last played ten days ago.
     */
    static final String PLAYED = "com.demo.stargame";
    /**
     * In the games table only; never installed.
     */
    static final String NOT_INSTALLED = "com.demo.petwar";
    /**
     * Set by openCleanUp and torn down in closeApp; stays null in tests that never open the page.
     */
    private ActivityController<WorkSpaceManagerActivity> workspace;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the toggles, user and collection calls go to it.
        StandInServer.start();
    }

    @Before
    public void playedGames() throws Exception {
        // The app's data folder is one for its whole life, as on a device: the clean-up's scanner keeps the first.
        RuntimeEnvironment.getApplication().getApplicationInfo().dataDir = new File(AppDataScanner.virtualDir).getParent();
        // The toggle is written and refreshed before any launch, so the tab shows the clean-up
        // entry.
        StandInServer.setToggle("control_workspace_manager", true);
        ToggleControl.refresh();
        // The user played 星际远征 ten days ago (installed, with its saves) and has 萌宠大作战 in their games,
        // not installed.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        // The package is a zip with a 20000-byte classes.dex, which gives it a code size distinct
        // from the save.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[20000]);
        }
        MetaCore.get().installApp(PLAYED, apk);
        File save = saveFile();
        // The save's directories may not exist yet, so they are created first.
        save.getParentFile().mkdirs();
        // These 50000 bytes are the data size the clean-up tests expect.
        Files.write(save.toPath(), new byte[50000]);
        offMain(() -> {
            // 10 × 86,400,000 ms is ten days, past the five-day limit the badge test uses for
            // unused games.
            MetaDBHelper.getMetaAppInfoDao().updateItem(game(PLAYED, 1001, "星际远征", System.currentTimeMillis() - 10 * 86400000L));
            MetaDBHelper.getMetaAppInfoDao().updateItem(game(NOT_INSTALLED, 1002, "萌宠大作战", System.currentTimeMillis()));
        });
    }

    @After
    public void closeApp() {
        // Only a page that openCleanUp built is torn down.
        if (workspace != null) workspace.pause().stop().destroy();
        AppStart.close();
        StandInServer.setToggle("control_workspace_manager", false);
        // Refreshed so the next test's launch does not see a toggle that closeApp just turned off.
        ToggleControl.refresh();
    }

    static File saveFile() {
        // The same path is written in playedGames and checked for deletion after a clean-up.
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "virtual/data/user/0/" + PLAYED + "/save.dat");
    }

    static MetaAppInfoEntity game(String pkg, long gid, String name, long lastPlayed) {
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = pkg;
        game.gid = gid;
        game.name = name;
        game.updateTimestamp = lastPlayed;
        return game;
    }

    /**
     * join waits until the work ends, and its writes are visible to the caller afterwards.
     */
    static void offMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** From the start, the user taps the My tab of the bottom bar. */
    static UserTabFragment openUserTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        ((BottomNavigationView) main.findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar)).setSelectedItemId(MainActivity.TAB_USER);
        // Lets the bottom bar's selection attach the fragment before it is looked up by tag.
        AppStart.idle();
        return (UserTabFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.TAB_USER));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** How many games the user has in the games table. */
    static int myGameCount() throws InterruptedException {
        // A one-element array is a slot the lambda can write; the join in offMain makes the read
        // safe.
        int[] count = new int[1];
        offMain(() -> count[0] = MetaDBHelper.getMetaAppInfoDao().queryMyDownload().size());
        return count[0];
    }

    private static RecyclerView myGames(UserTabFragment tab) {
        return tab.requireView().findViewById(R.id.recycler_myGame);
    }

    @Test
    public void headerShowsTheGuestThenTheSignedInUserWithCountsBadgeAndLiveness() throws Exception {
        AppStart.routeToEmptyScreen("/setting/settings", "/web/web");
        UserTabFragment tab = openUserTab();
        View root = tab.requireView();
        // The app starts as a guest, with the login prompt as the name.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isGuestLogin() && "点击登录".equals(text(root, R.id.tv_userName))));
        // The played games (the vest game is installed at the start too) and the clean-up badge.
        String count = String.valueOf(myGameCount());
        // The count is read from the table now, so it covers every row there, not just the two
        // written above.
        assertTrue(AppStart.await(() -> count.equals(text(root.findViewById(R.id.tab_user), R.id.tv_gameCount))));
        assertTrue(AppStart.await(() -> text(root, R.id.tv_cleanSize).startsWith("可清理")));
        // The liveness lock is on with its page: the entry shows.
        assertTrue(AppStart.await(() -> root.findViewById(R.id.ll_liveness).getVisibility() == View.VISIBLE));
        root.findViewById(R.id.ll_liveness).performClick();
        // The liveness entry opens the base URL plus user/liveness.
        assertEquals(LibBuildConfig.getBASE_URL() + "user/liveness", AppStart.started().getStringExtra("url"));
        // The menu opens the settings, the service icon customer service.
        root.findViewById(R.id.img_userMenu).performClick();
        // Settings is routed to the empty screen, so that screen is what starts.
        assertEquals("com.meta.box.TestEmptyActivity", AppStart.started().getComponent().getClassName());
        root.findViewById(R.id.img_userService).performClick();
        assertTrue(AppStart.started().getStringExtra("url").startsWith(LibBuildConfig.getBASE_URL() + "kf/service"));
        try {
            root.findViewById(R.id.rl_logion).performClick();
            assertTrue(AppStart.await(() -> !MetaUserUtil.INSTANCE.isGuestLogin() && !"点击登录".equals(text(root, R.id.tv_userName))));
            assertEquals(MetaUserUtil.INSTANCE.getCurrentUser().getUserName(), text(root, R.id.tv_userName));
        } finally {
            // Runs even when an assert fails, so the next test starts as a guest.
            MetaUserUtil.INSTANCE.cleanCurrentUser();
        }
    }

    @Test
    public void myGamesLaunchTheInstalledOneAndOpenTheDetailOfTheOther() throws Exception {
        UserTabFragment tab = openUserTab();
        // After the start, which loads the app's routes.
        AppStart.routeToEmptyScreen("/detail/compat");
        RecyclerView games = myGames(tab);
        int count = myGameCount();
        assertTrue(AppStart.await(() -> games.getAdapter().getItemCount() == count));
        // Lays out the rows so each position has a view holder.
        AppStart.idle();
        // If a name is not found, its index stays -1, the holder lookup gives null, and the click
        // throws.
        int played = -1;
        int other = -1;
        for (int i = 0; i < count; i++) {
            String name = text(games.findViewHolderForAdapterPosition(i).itemView, R.id.tv_AppName);
            if (name.equals("星际远征")) played = i;
            if (name.equals("萌宠大作战")) other = i;
        }
        games.findViewHolderForAdapterPosition(played).itemView.performClick();
        Intent launch = AppStart.started();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(PLAYED, launch.getStringExtra(GameActivity.EXTRA_PACKAGE));
        games.findViewHolderForAdapterPosition(other).itemView.performClick();
        Intent detail = AppStart.started();
        assertEquals("com.meta.box.TestEmptyActivity", detail.getComponent().getClassName());
        // The empty view's button leads home.
        tab.requireView().findViewById(R.id.tv_play).performClick();
        Intent home = AppStart.started();
        // 0 is only the default when the extra is missing.
        assertEquals(MainActivity.TAB_HOME, home.getIntExtra(MainActivity.EXTRA_TAB, 0));
    }

    @Test
    public void aGamePlayedTwiceShowsItsPlayTimeInMyGamesAndTheWorkspace() throws Exception {
        // The user starts 星际远征 from My tab's games and plays it a minute; later, starts it again and leaves at once.
        for (int session = 1; session <= 2; session++) {
            RecyclerView games = myGames(openUserTab());
            int count = myGameCount();
            assertTrue(AppStart.await(() -> games.getAdapter().getItemCount() == count));
            AppStart.idle();
            row(games, "星际远征").performClick();
            // The started intent is not run by itself, so the game's activity is built and set up
            // from it.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, AppStart.started()).setup();
            // Session 1 idles one minute and session 2 none, so the total stays just over a
            // minute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2 - session));
            // Ending the activity ends the session, which the play count and play time come from.
            game.pause().stop().destroy();
            int launches = session;
            // Each launch adds one to playCount; the total stays at least 60000 ms after both.
            assertTrue(AppStart.await(() -> played().playCount == launches && played().totalPlayTime >= 60_000));
            // Closed so the next session starts from a fresh launch.
            AppStart.close();
        }
        UserTabFragment tab = openUserTab();
        RecyclerView games = myGames(tab);
        assertTrue(AppStart.await(() -> games.getAdapter().getItemCount() > 0));
        AppStart.idle();
        // The two sessions add up to one minute.
        assertEquals("1分钟", text(row(games, "星际远征"), R.id.tv_playStatus));
        AppMessageBean onPage = item(openCleanUp(tab), PLAYED);
        assertEquals(2, onPage.openCount);
        assertTrue(onPage.getPlayTime() >= 60_000 && onPage.getPlayTime() < 120_000);
    }

    /** The played game's row in the games table. */
    private static MetaAppInfoEntity played() {
        MetaAppInfoEntity[] row = new MetaAppInfoEntity[1];
        try {
            offMain(() -> row[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(PLAYED));
        } catch (InterruptedException e) {
            // Wrapped so played() declares no checked exception and can be called inside await's
            // conditions.
            throw new IllegalStateException(e);
        }
        return row[0];
    }

    /** The grid's item of the game of this name. */
    private static View row(RecyclerView games, String name) {
        // Every position must be laid out, so callers idle before calling this.
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View item = games.findViewHolderForAdapterPosition(i).itemView;
            if (text(item, R.id.tv_AppName).equals(name)) return item;
        }
        throw new AssertionError("no item " + name);
    }

    @Test
    public void collectionTabShowsTheCollectedGamesAndReportsTheirCount() throws Exception {
        openUserTab();
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.getCurrentUser() != null));
        // The user collects 疯狂赛车 (as its detail page would post it), and opens the app again.
        String body = "{\"uuid\":\"" + MetaUserUtil.INSTANCE.getCurrentUserUUID() + "\",\"gid\":1003}";
        new OkHttpClient().newCall(new Request.Builder().url(LibBuildConfig.getBASE_URL() + "collection/add")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close();
        // Reopened so the tab loads the new count from the server.
        AppStart.close();
        View root = openUserTab().requireView();
        assertTrue(AppStart.await(() -> "1".equals(text(root, R.id.tv_collectionCount))));
        View tabs = root.findViewById(R.id.tab_user);
        tabs.findViewById(R.id.rl_collection).performClick();
        AppStart.idle();
        // The collection header switches the pager to page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) root.findViewById(R.id.user_tab_view_pager)).getCurrentItem());
        RecyclerView collected = root.findViewById(R.id.recycler_myCollection);
        assertTrue(AppStart.await(() -> collected.getAdapter().getItemCount() == 1));
        assertEquals("1", text(tabs, R.id.tv_collectionCount));
        // The indicator moves from the games header to the collection header.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_collect).getVisibility());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.view_game).getVisibility());
    }

    /** The clean-up page, opened from the My tab's badge, once it has listed the games. */
    private WorkSpaceManagerActivity openCleanUp(UserTabFragment tab) throws Exception {
        tab.requireView().findViewById(R.id.rl_cleanSize).performClick();
        // The badge starts the clean-up page, which Robolectric does not open on its own; it is
        // built from that intent.
        Intent intent = AppStart.started();
        assertEquals(WorkSpaceManagerActivity.class.getName(), intent.getComponent().getClassName());
        workspace = Robolectric.buildActivity(WorkSpaceManagerActivity.class, intent).setup();
        RecyclerView list = workspace.get().findViewById(R.id.rl_appSapce);
        // The list fills after setup, so the test waits until both games are listed.
        assertTrue(AppStart.await(() -> item(workspace.get(), PLAYED) != null && item(workspace.get(), "com.demo.island") != null));
        return workspace.get();
    }

    @SuppressWarnings("unchecked")
    private static AppMessageBean item(WorkSpaceManagerActivity page, String pkg) {
        // Linear search over the adapter's current data; null when the package is not listed.
        RecyclerView list = page.findViewById(R.id.rl_appSapce);
        for (AppMessageBean bean : ((com.meta.user.workspace.adapter.WorkSpaceManagerAdapter) list.getAdapter()).getData()) {
            if (pkg.equals(bean.packageName)) return bean;
        }
        return null;
    }

    @Test
    public void userDeletesAPlayedGamesDataAndItsSizeDrops() throws Exception {
        WorkSpaceManagerActivity page = openCleanUp(openUserTab());
        AppMessageBean played = item(page, PLAYED);
        // apkSize is the game's total, its code plus its data.
        long before = played.apkSize;
        assertEquals(50000, played.getDataSize());
        assertEquals(before, played.getCodeSize() + 50000);
        // Unused for ten days: both its parts come ticked; the vest game, played today, is not.
        assertTrue(played.isCacheChecked() && played.isDataChecked());
        assertFalse(item(page, "com.demo.island").isCacheChecked());
        // The user keeps the package and deletes the data.
        RecyclerView list = page.findViewById(R.id.rl_appSapce);
        // The bean's index in the adapter data is its row position.
        int position = ((com.meta.user.workspace.adapter.WorkSpaceManagerAdapter) list.getAdapter()).getData().indexOf(played);
        AppStart.idle();
        // Clicking the package box unticks only the cache part; the data part stays ticked.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_apk).performClick();
        assertFalse(played.isCacheChecked());
        // One part is ticked, so the button counts one.
        assertTrue(text(page.findViewById(android.R.id.content), R.id.tv_delete).startsWith("删除(1)"));
        page.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        // The rows are looked up again because the page reloads its list after deleting.
        assertTrue(AppStart.await(() -> item(page, PLAYED) != null && item(page, PLAYED).apkSize < before));
        assertFalse(saveFile().exists());
        // Only the 50000-byte save was removed, so exactly that much is gone and the code size is
        // left.
        assertEquals(before - 50000, item(page, PLAYED).apkSize);
        // The package was kept, so the game stays installed.
        assertTrue(MetaCore.get().isAppInstalled(PLAYED));
        assertTrue(AppStart.await(() -> !AppStart.events("event_workspace_delete_game").isEmpty()));
    }

    @Test
    public void selectAllTicksEveryPartAndTheSortDialogOrdersBySize() throws Exception {
        WorkSpaceManagerActivity page = openCleanUp(openUserTab());
        page.findViewById(R.id.tv_allSelect).performClick();
        assertTrue(AppStart.await(() -> "取消全选".equals(text(page.findViewById(android.R.id.content), R.id.tv_allSelect))));
        // After select all, the game played today is ticked as well.
        assertTrue(item(page, "com.demo.island").isCacheChecked());
        // Sorted by size, the largest first: the vest game's package against 星际远征's.
        page.findViewById(R.id.tv_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_appSize).performClick();
        RecyclerView list = page.findViewById(R.id.rl_appSapce);
        List<AppMessageBean> data = ((com.meta.user.workspace.adapter.WorkSpaceManagerAdapter) list.getAdapter()).getData();
        // Largest first, so the first row is at least as large as the second.
        assertTrue(AppStart.await(() -> data.get(0).apkSize >= data.get(1).apkSize));
        // The provider, owned by the page, gives back the page's own view model; size sorting is
        // type 2.
        assertEquals(2, ((com.meta.user.workspace.viewmodle.WorkSpaceViewModel)
                new androidx.lifecycle.ViewModelProvider(page).get(com.meta.user.workspace.viewmodle.WorkSpaceViewModel.class)).getSortType());
    }

    /** The badge: while the games' caches outweigh three times their optimized code, all that the games keep. */
    @Test
    public void cleanSizeBadgeCountsAllGamesWhenTheCachesAreLargeElseTheUnusedOnes() throws Exception {
        File cache = new File(AppDataScanner.userCacheDir, "com.demo.island/cache.dat");
        cache.getParentFile().mkdirs();
        // The finally block removes the cache file so later tests never see it.
        try {
            // No caches: the games unused for 5 days (星际远征: its package and its saves).
            cache.delete();
            UserTabFragment tab = openUserTab();
            // With no caches, only 星际远征 counts: its package plus its 50000-byte save.
            long unused = AppDataScanner.INSTANCE.getTotalSizeOfPackages(new java.util.ArrayList<>(List.of(PLAYED)));
            assertEquals(50000, AppDataScanner.INSTANCE.getUserDataSize(PLAYED));
            assertTrue(AppStart.await(() -> ("可清理" + FileSizeFormatter.format(unused)).equals(text(tab.requireView(), R.id.tv_cleanSize))));
            // Reopened so the scan runs again with the new cache.
            AppStart.close();
            Files.write(cache.toPath(), new byte[30000]);
            UserTabFragment again = openUserTab();
            long all = AppDataScanner.INSTANCE.getTotalSizeOfPackages(new java.util.ArrayList<>(List.of(PLAYED, "com.demo.island", NOT_INSTALLED)));
            // All three games' totals include the 30000-byte cache plus the other game's package,
            // so they exceed the unused games' total by more than the cache.
            assertTrue(all > unused + 30000);
            assertTrue(AppStart.await(() -> ("可清理" + FileSizeFormatter.format(all)).equals(text(again.requireView(), R.id.tv_cleanSize))));
        } finally {
            cache.delete();
        }
    }
}
