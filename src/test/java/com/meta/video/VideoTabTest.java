/*
 * Drives the main screen's video tab under Robolectric against StandInServer, checking the top
 * tabs' click events and the left-then-right tap sequence that clears the lock flag. openFeed
 * launches the app, picks the video tab through the bottom bar and waits until the feed fragment
 * has both data and rows. Each test then keeps the tab fragment in a field so tap can find its
 * views. closeApp resets the app, the server's videos and the stored tabs-unlocked flag after each
 * test, so tests do not inherit each other's state.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.mmkv.MMKVManager;
import com.meta.lock.constant.LockKV;
import com.meta.video.videofeed.FeedVideoFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The video tab of the main screen: its top tabs and the hidden gesture that lifts the tabs' lock. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    /**
     * Set by each test from openFeed's out-array before tap is called; tap dereferences it.
     */
    private Fragment tab;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test's app launch talks to it.
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
        StandInServer.resetVideos();
        // Puts the tabs-unlocked flag back to false so the next test starts from the same stored
        // state.
        MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_TABS_UNLOCKED, false);
    }

    /** Opens the video tab from the start and waits for the feed's first page. */
    static FeedVideoFragment openFeed(Fragment[] tabOut) throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        ((BottomNavigationView) main.findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar))
                .setSelectedItemId(MainActivity.TAB_VIDEO);
        // The tab is found by its tab id used as a string tag. It goes out through the array
        // because the return value is the feed.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.TAB_VIDEO));
        tabOut[0] = tab;
        // The feed is taken as the tab's first child fragment, so at least one child must exist
        // before the cast below.
        assertTrue(AppStart.await(() -> !tab.getChildFragmentManager().getFragments().isEmpty()));
        FeedVideoFragment feed = (FeedVideoFragment) tab.getChildFragmentManager().getFragments().get(0);
        // The feed shows once the ad service has answered (a second on the main thread's clock).
        assertTrue(awaitWithClock(() -> !feed.getDataList().isEmpty() && feed.videoListView.getChildCount() > 0));
        return feed;
    }

    /** Waits as AppStart.await does, letting the main thread's clock run on meanwhile. */
    static boolean awaitWithClock(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each moving the main looper on by 100 ms and then sleeping 20 ms of
        // real time. That allows at most 25 s of looper time before returning false.
        for (int i = 0; i < 250; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Checked after the idle, so a condition that the advanced clock makes true is seen in
            // the same round.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Clicks the view the given number of times in a row, then idles once so the work the clicks
     * posted has run before the caller asserts.
     */
    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            tab.requireView().findViewById(id).performClick();
        }
        AppStart.idle();
    }

    @Test
    public void hotAndMoreTabs() throws Exception {
        Fragment[] out = new Fragment[1];
        openFeed(out);
        tab = out[0];
        // The event log is shared across the run, so only events after this count belong to this
        // test.
        int before = events("event_video_top_tab_click").size();
        tap(R.id.tv_hot, 1);
        tap(R.id.tv_more, 1);
        assertTrue(AppStart.await(() -> events("event_video_top_tab_click").size() == before + 2));
        // Only the two new events are searched, and one of them must carry position 1.
        assertTrue(events("event_video_top_tab_click").stream().skip(before)
                .anyMatch(e -> e.getAsJsonObject("params").get("position").getAsInt() == 1));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenGestureLiftsTheTabsLock() throws Exception {
        Fragment[] out = new Fragment[1];
        openFeed(out);
        tab = out[0];
        // The lock is switched on directly so the gesture has something to lift. The toast reset
        // clears toasts from opening the feed, so the count below starts at zero.
        MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_IS_LOCK, true);
        ShadowToast.reset();
        // A right tap before three left ones starts again: no unlock.
        tap(R.id.view_left_unlock, 2);
        tap(R.id.view_right_unlock, 3);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(LockKV.INSTANCE.isLock());

        // Three left taps followed by three right taps complete the sequence: the toast shows and
        // the lock is cleared.
        tap(R.id.view_left_unlock, 3);
        tap(R.id.view_right_unlock, 3);
        assertEquals("解锁成功，请杀进程重启", ShadowToast.getTextOfLatestToast());
        assertFalse(LockKV.INSTANCE.isLock());
        // closeApp resets only the tabs-unlocked key, so the lock key is put back to false here.
        MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_IS_LOCK, false);
    }
}
