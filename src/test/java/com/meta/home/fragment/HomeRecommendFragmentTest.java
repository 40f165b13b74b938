/*
 * Tests the home tab's fragment against the feed that StandInServer serves, with the app launched
 * afresh for each test. Before each test, startApp uses reflection to reset the played-game flag
 * and the rerank shown and clicked sets, and clears the not-interested guide flag. It then calls
 * open(), which launches MainActivity and caches the fragment, its list adapter and its
 * GameViewModule. Tests drive views directly or post EventBus events, then poll with
 * AppStart.await until the expected state or analytics event appears. AppStart.close ends each
 * test, and the server is started once for the class.
 */
package com.meta.home.fragment;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.meta.youthslimit.WelveLorHelper;
import com.meta.config.LibBuildConfig;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shared.feature.card.ExCardHelper;
import app.shared.recommend.ActivityCallbacks;
import app.shared.recommend.ForceRefreshEvent;
import app.shared.ui.event.ProtocolAgreedEvent;
import app.shared.ui.event.PushUpdateEvent;

import com.google.gson.JsonObject;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.event.MainTabChange;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.home.R;
import com.meta.home.helper.HomeGuideHelper;
import com.meta.home.recommend.RecommendModuleImpl;
import com.meta.home.recommend.adapter.MyGameAdapter;
import com.meta.home.recommend.adapter.NewGameAdapter;
import com.meta.home.recommend.bean.RecommendGamesEntity;
import com.meta.home.recommend.mv.GameViewModule;
import com.meta.home.recommend.mv.RecommendViewModule;
import com.meta.home.recommend.rerank.ReRankInputParamsUtils;
import com.meta.router.ModulesMgr;
import com.meta.router.event.SuperRecommendEvent;
import com.meta.vest.VestGameHelperKt;
import com.meta.router.interfaces.business.home.IRecommendModule;
import com.meta.router.interfaces.business.play.IPlayModule;
import com.meta.router.interfaces.business.realname.IRealNameModule;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.client.GameActivity;
import core.client.MetaCore;

import server.StandInServer;

/** The home tab, the first tab of the main screen, over the stand-in server's recommend feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecommendFragmentTest {
    /**
     * Reassigned by every open() call, so a test that reopens the app sees the new fragment rather
     * than the closed one.
     */
    private HomeRecommendFragment home;
    /**
     * Adapter of rv_home_header, which holds a header layout (my games row, real-name banner)
     * above the feed items; RecyclerView positions are therefore offset by getHeaderLayoutCount,
     * while getData indexes are not.
     */
    private NewGameAdapter adapter;
    /**
     * Exposes the current request id and the number of requests made, which tests compare to tell
     * whether a new feed load happened.
     */
    private GameViewModule games;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
    }

    @Before
    public void startApp() throws Exception {
        // The flag is persisted in MMKV, so without this reset a guide shown in one test would
        // stop the not-interested guide test from showing it again.
        MMKVManager.getDefaultMMKV().putBoolean("guide_no_interesting_shown", false);
        // Each test starts as a fresh start of the app: no game played, nothing shown or clicked yet.
        Field played = ActivityCallbacks.class.getDeclaredField("playedGame");
        // The field is private, so it is opened and then written on the ActivityCallbacks
        // singleton; false means no game was played, and the rerank test sets it back through
        // onGameLaunched.
        played.setAccessible(true);
        played.setBoolean(ActivityCallbacks.INSTANCE, false);
        // Both private sets on the ReRankInputParamsUtils singleton are emptied, so one test's
        // shown and clicked games cannot feed another test's rerank.
        for (String input : new String[]{"shown", "clicked"}) {
            Field field = ReRankInputParamsUtils.class.getDeclaredField(input);
            field.setAccessible(true);
            ((java.util.Set<?>) field.get(ReRankInputParamsUtils.INSTANCE)).clear();
        }
        // Opened only after the reset, so the launch sees the cleared state.
        open();
    }

    /**
     * Also called mid-test, as in the rerank test, to relaunch the app with state changed before
     * the launch.
     */
    private void open() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // "1" is the tag under which MainActivity adds the home fragment; any other fragment type
        // there fails the cast.
        home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        adapter = (NewGameAdapter) ((RecyclerView) home.requireView().findViewById(R.id.rv_home_header)).getAdapter();
        // A ViewModelProvider on the same owner returns the instance the fragment already uses, so
        // the request id and count read here are the fragment's own.
        games = new ViewModelProvider(home).get(GameViewModule.class);
        // await returns false when its wait runs out, and assertTrue turns that into a failure;
        // here it waits until the first feed item has loaded.
        assertTrue(AppStart.await(() -> adapter.getData().get(0) != null));
        // The start's load of my games lands first, so that a test's own load is not overwritten by it.
        assertTrue(AppStart.await(() -> new ViewModelProvider(home).get(RecommendViewModule.class).getMyGames().getValue() != null));
    }

    /** The database may not be used on the main thread. */
    private static void offMain(Runnable work) throws InterruptedException {
        // join blocks the caller until the work finishes, so anything the thread wrote is visible
        // once offMain returns.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /**
     * Wraps the checked InterruptedException so offMain can run inside lambdas such as the await
     * condition, which cannot throw it.
     */
    private static void offMainUnchecked(Runnable work) {
        try {
            offMain(work);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The row is looked up in the adapter's header layout, where it is inflated.
     */
    private RecyclerView myGamesRow() {
        return adapter.getHeaderLayout().findViewById(R.id.rv_my_games);
    }

    /**
     * Takes a data index, not a RecyclerView position, so the header offset does not apply.
     */
    private String name(int position) {
        return adapter.getData().get(position).getDisplayName();
    }

    @Test
    public void listShowsTheFirstPageOfTheFeedWithItsInsertedBlock() {
        assertEquals("星际远征", name(0));
        // The first page holds 12 game items (type 0) and one inserted block of type 6 at data
        // index 8.
        long gamesShown = adapter.getData().stream().filter(d -> d.getItemType() == 0).count();
        assertEquals(12, gamesShown);
        RecommendGamesEntity.DataBeanX.DataBean block = adapter.getData().get(8);
        assertEquals(6, block.getItemType());
        assertEquals("热门新游", block.getInsertGameName());
        // Every feed item carries the id of the request that loaded it, which must match the view
        // model's current request.
        assertEquals(games.getReqId(), adapter.getData().get(0).getReqId());
    }

    @Test
    public void pullToRefreshLoadsAgainUnderANewRequest() throws Exception {
        String firstReqId = games.getReqId();
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly runs the fragment's refresh handler without simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.requireView().findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(AppStart.await(() -> !games.getReqId().equals(firstReqId)));
        // Two requests: the one made at start plus the pull-to-refresh.
        assertEquals(2, games.getReqCount());
        assertTrue(AppStart.await(() -> !events("event_home_pull_refresh").isEmpty()));
    }

    @Test
    public void loadMoreAddsTheNextPageOfTheSameRequestUntilTheEnd() throws Exception {
        String reqId = games.getReqId();
        // Starts the load-more handler as if the list had been scrolled to its end.
        adapter.getLoadMoreModule().loadMoreToLoading();
        assertTrue(AppStart.await(() -> adapter.getData().stream().filter(d -> d != null && d.getItemType() == 0).count() == 16));
        // The first page is 13 items (12 games plus the block at index 8), so index 13 is the
        // first game of the second page, and it keeps the first request's id.
        assertEquals("钓鱼大师", adapter.getData().get(13).getDisplayName());
        assertEquals(reqId, adapter.getData().get(13).getReqId());
        // End status means no further page is offered after the second.
        assertEquals(com.chad.library.adapter.base.loadmore.LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void timedAndForcedRefreshes() throws Exception {
        Field lastRefresh = HomeRecommendFragment.class.getDeclaredField("lastRefreshTime");
        lastRefresh.setAccessible(true);
        // Moving the last refresh 31 minutes back makes the next resume reload, so the request
        // count goes from 1 to 2.
        lastRefresh.setLong(home, System.currentTimeMillis() - 31 * 60 * 1000L);
        home.onPause();
        home.onResume();
        assertTrue(AppStart.await(() -> games.getReqCount() == 2));

        // A second pause and resume right away finds a recent refresh; idle lets any pending work
        // run first, so a wrong reload would show in the count.
        home.onPause();
        home.onResume();
        AppStart.idle();
        assertEquals(2, games.getReqCount());

        // The forced refresh is delayed: after 4 s of main-looper time the count is still 2, and
        // one more second brings it to 3, so the delay falls between 4 and 5 s.
        EventBus.getDefault().post(new ForceRefreshEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, games.getReqCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppStart.await(() -> games.getReqCount() == 3));
    }

    @Test
    public void tappingAGameOpensItsDetailWithWhereItCameFrom() throws Exception {
        RecyclerView list = home.requireView().findViewById(R.id.rv_home_header);
        // Counting the events first lets the new click event be read at index before.
        int before = events("event_home_item_click_detail").size();
        // Header count plus one is the second feed game; its click event carries the category,
        // position parameter, game id and the current request id.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView.performClick();
        assertTrue(AppStart.await(() -> events("event_home_item_click_detail").size() > before));
        JsonObject params = events("event_home_item_click_detail").get(before).getAsJsonObject("params");
        assertEquals(3001, params.get("categoryID").getAsInt());
        assertEquals(1, params.get("param1").getAsInt());
        assertEquals("1002", params.get("gameId").getAsString());
        assertEquals(games.getReqId(), params.get("reqId").getAsString());
        // The fragment records the package of the tapped game.
        assertEquals("com.demo.petwar", home.getCurrentPackageName());
    }

    @Test
    public void afterAPlayedGameATapReranksTheFeedUnseenGamesFirst() throws Exception {
        // Marking a game as launched and then reopening gives a fresh fragment that starts with
        // the played flag set.
        ActivityCallbacks.INSTANCE.onGameLaunched();
        open();
        RecyclerView list = home.requireView().findViewById(R.id.rv_home_header);
        // Header count is the first feed game; after a played game, this tap reranks the feed, and
        // the new first item is tagged unseen_first and is no longer the former first game.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        assertTrue(AppStart.await(() -> "unseen_first".equals(adapter.getData().get(0).getReRankMethod())));
        assertNotEquals("星际远征", name(0));
    }

    @Test
    public void shownGamesAreReportedAndTheirTimeOnScreenOnPause() throws Exception {
        // The show event for game 1001 is sent while its item is on screen; pausing then sends a
        // duration event keyed by its package.
        assertTrue(AppStart.await(() -> events("event_home_item_show").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("gameId").getAsString().equals("1001"))));
        home.onPause();
        assertTrue(AppStart.await(() -> events("event_home_item_duration").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("gPackageName").getAsString().equals("com.demo.stargame"))));
    }

    @Test
    public void notInterestedGuideAfterAShortPlayOfTheTappedGame() throws Exception {
        // The user has 星际远征 installed among their games, taps it on the feed, starts it and plays a minute.
        String pkg = "com.demo.stargame";
        // The APK is written as a zip with one classes.dex entry and installed through MetaCore so
        // that launchApp has a package to start.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp(pkg, apk);
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = pkg;
        // Writes the game's row to the database off the main thread, since the database may not be
        // used on it.
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
        // The finally block uninstalls the package even when an assertion fails, so it cannot leak
        // into later tests.
        try {
            RecyclerView list = home.requireView().findViewById(R.id.rv_home_header);
            list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
            AppStart.started();
            ModulesMgr.get(IPlayModule.class).launchApp(home.requireContext(), pkg, null, true, null);
            // Builds GameActivity from the intent AppStart.started() returns, lets a minute of
            // main-looper time pass, then pauses, stops and destroys it to end the session.
            ActivityController<GameActivity> played = Robolectric.buildActivity(GameActivity.class, AppStart.started()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            played.pause().stop().destroy();
            MetaAppInfoEntity[] row = new MetaAppInfoEntity[1];
            // Each poll rereads the row off the main thread; the session must count as one play of
            // at least 60000 ms.
            assertTrue(AppStart.await(() -> {
                offMainUnchecked(() -> row[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(pkg));
                return row[0].playCount == 1 && row[0].totalPlayTime >= 60_000;
            }));
            // Pausing and resuming is the point where the fragment checks for the short play; each
            // poll then advances the looper 300 ms so delayed work can run until the card shows.
            home.onPause();
            home.onResume();
            assertTrue(AppStart.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return ExCardHelper.INSTANCE.isShowing();
            }));
            assertTrue(AppStart.await(() -> !events("event_no_interesting_show").isEmpty()));
            // Dismissed so the card does not stay up into later tests.
            ExCardHelper.INSTANCE.dismiss();
        } finally {
            MetaCore.get().uninstallOrDelete(pkg, true);
        }
    }

    @Test
    public void messageBadgeShowsTheCountUpTo99AndADotForNotices() throws Exception {
        TextView number = home.requireView().findViewById(R.id.tv_message_num);
        // The starting count of 3 comes from the server.
        assertTrue(AppStart.await(() -> "3".equals(number.getText().toString())));
        RecommendModuleImpl module = (RecommendModuleImpl) ModulesMgr.get(IRecommendModule.class);
        Field count = RecommendModuleImpl.class.getDeclaredField("messageNum");
        Field notice = RecommendModuleImpl.class.getDeclaredField("noticePoint");
        count.setAccessible(true);
        notice.setAccessible(true);

        // A count of 150 is shown as "99+". The number is asserted straight after post with no
        // wait, so the update is applied during the post.
        count.setInt(module, 150);
        EventBus.getDefault().post(new PushUpdateEvent());
        assertEquals("99+", number.getText().toString());

        // With a count of 0 and a notice pending, the number hides and the dot shows.
        count.setInt(module, 0);
        notice.setBoolean(module, true);
        EventBus.getDefault().post(new PushUpdateEvent());
        assertEquals(View.GONE, number.getVisibility());
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.iv_message_point).getVisibility());
        // Reset on the module singleton, so the notice does not carry into later tests.
        notice.setBoolean(module, false);
    }

    @Test
    public void searchBoxOpensTheWebSearchWithItsHintUnlessYouthModeIsOn() throws Exception {
        // The web page screen (other areas' tests may have pointed its route at an empty screen).
        com.meta.web.WebPages.routeToWebActivity();
        int clicks = events("event_home_search_click").size();
        TextView hint = home.requireView().findViewById(R.id.tv_search_hint);
        // The hint shows the feed's first game name.
        assertTrue(AppStart.await(() -> "星际远征".equals(hint.getText().toString())));
        View box = home.requireView().findViewById(R.id.view_search);
        box.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.meta.web.act.WebActivity", web.getComponent().getClassName());
        // The URL is WEB_GAME_URL plus the search page path, with isGlobal=false and the
        // URL-encoded hint as the keyword.
        assertEquals(LibBuildConfig.getWEB_GAME_URL() + "webserver/gameserv/search/index.html?isGlobal=false&keyword="
                + "%E6%98%9F%E9%99%85%E8%BF%9C%E5%BE%81",
                web.getStringExtra("url"));
        assertTrue(AppStart.await(() -> events("event_home_search_click").size() == clicks + 1));

        // Youth mode, on as the back end's lock config allows it, stops the box with its dialog.
        assertTrue(AppStart.await(() -> WelveLorHelper.INSTANCE.isFuncOpened()));
        // Opened only once the function is reported open; otherwise the limit would have no effect
        // on the box.
        WelveLorHelper.INSTANCE.openLimit();
        try {
            Thread.sleep(500); // the box takes one tap in half a second
            box.performClick();
            AppStart.idle();
            // Under the limit the tap shows the dialog fragment with this tag, starts no activity
            // and adds no click event.
            assertNotNull(home.requireActivity().getSupportFragmentManager().findFragmentByTag("cannotUsedNeedShowDialog"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(clicks + 1, events("event_home_search_click").size());
        } finally {
            // Closing the limit in finally keeps later tests free of youth mode.
            WelveLorHelper.INSTANCE.closeLimit();
            AppStart.idle();
        }
    }

    @Test
    public void the233IconOpensSettingsAndTheMyGamesEntryOpensMyGames() throws Exception {
        int settings = events("event_set_page_entrance_click").size();
        int myGames = events("event_home_my_game_click").size();
        home.requireView().findViewById(R.id.iv_233).performClick();
        // The long press must be consumed (returns true) for the assertion to pass.
        assertTrue(home.requireView().findViewById(R.id.iv_233).performLongClick());
        adapter.getHeaderLayout().findViewById(R.id.iv_my_game_list).performClick();
        // The icon's tap and the my games entry's tap must each add exactly one event.
        assertTrue(AppStart.await(() -> events("event_set_page_entrance_click").size() == settings + 1
                && events("event_home_my_game_click").size() == myGames + 1));
    }

    @Test
    public void myGamesRowShowsTheUsersGames() throws Exception {
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = "com.demo.chess";
        game.gid = 1009;
        game.name = "王者棋局";
        // A current updateTimestamp makes this the most recent game; open() already waited for the
        // start's own load, so that load cannot overwrite this one.
        game.updateTimestamp = System.currentTimeMillis();
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
        new ViewModelProvider(home).get(RecommendViewModule.class).loadMyGames();
        MyGameAdapter row = (MyGameAdapter) myGamesRow().getAdapter();
        assertTrue(AppStart.await(() -> !row.getData().isEmpty() && "王者棋局".equals(row.getData().get(0).getAppName())));
        // The row's container becomes visible once the row has data.
        assertEquals(View.VISIBLE, ((View) myGamesRow().getParent()).getVisibility());
    }

    @Test
    public void featuredGameWaitsForTheProtocolConsent() throws Exception {
        // As before the user's consent, which the start gave.
        MMKVManager.getDefaultMMKV().putBoolean("vest_key_protocol_agree", false);
        // Removing the sticky ProtocolAgreedEvent keeps a subscriber from receiving the consent
        // the start gave.
        EventBus.getDefault().removeStickyEvent(ProtocolAgreedEvent.class);
        MMKVManager.getDefaultMMKV().putBoolean("super_recommend_shown", false);
        // The vest package's guide to its bundled game is over: the home tab's own featured game may show.
        MMKVManager.getDefaultMMKV().putBoolean(VestGameHelperKt.SHOW_VEST_GUIDE_FLAG, true);
        // Posted sticky with game id 1005, so EventBus still delivers it to subscribers that
        // register later.
        EventBus.getDefault().postSticky(new SuperRecommendEvent(1005L));
        AppStart.idle();
        // While consent is withheld, no show event is sent.
        assertTrue(events("event_super_game_show").isEmpty());

        MMKVManager.getDefaultMMKV().putBoolean("vest_key_protocol_agree", true);
        // Once consent is given, the featured game is put first in the my games row and a database
        // row is stored for its package.
        EventBus.getDefault().postSticky(new ProtocolAgreedEvent());
        MyGameAdapter row = (MyGameAdapter) myGamesRow().getAdapter();
        assertTrue(AppStart.await(() -> !row.getData().isEmpty() && "三国群英".equals(row.getData().get(0).getAppName())));
        MetaAppInfoEntity[] stored = new MetaAppInfoEntity[1];
        assertTrue(AppStart.await(() -> {
            try {
                offMain(() -> stored[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg("com.demo.threekingdoms"));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return stored[0] != null;
        }));
        // Sticky events persist in EventBus, so they are cleared here to keep them from reaching
        // later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void realNameBannerShowsWhenPlayNeedsSignInOrVerification() {
        RecommendViewModule header = new ViewModelProvider(home).get(RecommendViewModule.class);
        // LiveData.setValue on the main thread notifies active observers at once, so each
        // assertion follows the change without waiting.
        header.getPlayGameState().setValue(new IRealNameModule.PlayGameBean(false, 1));
        TextView content = adapter.getHeaderLayout().findViewById(R.id.tvHomeRealNameContent);
        assertEquals("登录后即可玩游戏", content.getText().toString());
        assertEquals(View.VISIBLE, ((View) content.getParent()).getVisibility());

        // A state of false with code 2 switches the text from sign-in to verification.
        header.getPlayGameState().setValue(new IRealNameModule.PlayGameBean(false, 2));
        assertEquals("完成实名认证后即可玩游戏", content.getText().toString());

        header.getPlayGameState().setValue(new IRealNameModule.PlayGameBean(true, 0));
        // A state of true with code 0 hides the banner.
        assertEquals(View.GONE, ((View) content.getParent()).getVisibility());
    }

    @Test
    public void leavingTheTabClosesItsGuide() {
        View icon = home.requireView().findViewById(R.id.iv_233);
        // The guide is anchored on the 233 icon; switching to tab 1 through MainTabChange must
        // close it.
        HomeGuideHelper.INSTANCE.showSuperGameGuide(home.requireContext(), home.getChildFragmentManager(), icon, icon, "三国群英");
        assertTrue(HomeGuideHelper.INSTANCE.isShowing());
        EventBus.getDefault().post(new MainTabChange(1));
        assertFalse(HomeGuideHelper.INSTANCE.isShowing());
    }
}
