/*
 * Drives the video feed fragment under Robolectric against StandInServer and checks what the feed
 * loads, plays and shows. Each test opens the feed through VideoTabTest.openFeed, reads the
 * fragment's data list and its first visible child page, and waits with AppStart.await or
 * awaitWithClock for loads and logged events. The server starts once per class. After each test,
 * the app is closed, the server's videos and ad-interval toggle are reset, and both guide flags in
 * MMKV are set back to true, so no test depends on another's run. The helpers openFeed, vids,
 * playing and source are reused by the other feed tests in this package.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static com.meta.video.VideoTabTest.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.config.LibBuildConfig;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.pojo.VideoItemBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import app.video.feed.ui.cache.CacheManager;
import server.StandInServer;
import video.feed.ui.ad.AdSdkManager;

/** The video feed: its pages from the stand-in server, playing the selected one, refresh, guides and preloading. */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoFragmentTest {

    /**
     * Runs once for the whole class, so every test shares one server; what a test changes on it is
     * undone in closeApp.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() throws Exception {
        AppStart.close();
        StandInServer.resetVideos();
        // Putting -1 back goes through setInterval, so the app's toggles are refreshed as well as
        // the server's value.
        setInterval(-1);
        // The drag-guide test flips the first flag to false and the double-tap like flips the
        // second; restoring both lets later tests see the guides again.
        MMKVManager.getDefaultMMKV().putBoolean("video_should_show_drag_guide", true);
        MMKVManager.getDefaultMMKV().putBoolean("shouldShowLikeGuide", true);
    }

    /**
     * Sets the toggle on the server, then runs ToggleControl.refresh on a separate thread and
     * joins it, so the new interval is loaded before the caller opens the feed.
     */
    private static void setInterval(int interval) throws InterruptedException {
        StandInServer.setToggle("control_video_ad_show_interval", interval);
        Thread thread = new Thread(ToggleControl::refresh);
        thread.start();
        thread.join();
    }

    static FeedVideoFragment openFeed() throws Exception {
        // The one-element fragment array is only passed through; this helper keeps just the
        // returned feed.
        return VideoTabTest.openFeed(new Fragment[1]);
    }

    static List<String> vids(FeedVideoFragment feed) {
        // The vid of each item, in data-list order, so a whole page can be compared with one list.
        return feed.getDataList().stream().map(VideoItemBean::getVid).collect(Collectors.toList());
    }

    /** The path that the shown page's player was given. */
    static String playing(FeedVideoFragment feed, int child) {
        // The child index counts visible pages, not adapter positions: after a scroll, child 0 is
        // whichever page is on screen.
        View page = feed.videoListView.getChildAt(child);
        String path = shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoPath();
        // Each page has two VideoViews; video_view is read first, and video_view1 is used when
        // video_view was given no path.
        return path != null ? path : shadowOf((VideoView) page.findViewById(R.id.video_view1)).getVideoPath();
    }

    /** What the player is given for a video: its file once the video cache holds it, else its own URL. */
    static String source(String url) {
        // Used for expected values, so a check holds whether or not preloading has already put the
        // URL in the cache.
        return CacheManager.getInstance().isCached(url) ? CacheManager.getInstance().getProxyUrl(url) : url;
    }

    @Test
    public void pagesAsLongAsTwiceTheServersAdInterval() throws Exception {
        FeedVideoFragment feed = openFeed();
        // The back end's setting 2500001 is 3: pages of 6, in the server's order; no draw ad fills.
        assertEquals(List.of("v001", "v002", "v003", "v013", "v004", "v005"), vids(feed));
        // Two of the first page's visible texts, read by position in AppStart.visibleTexts.
        assertEquals(List.of("@小鹿", "海边的日落"), AppStart.visibleTexts(feed.videoListView.getChildAt(0)).subList(4, 6));
        // Opening the feed also sets up the ad SDK with the app id from LibBuildConfig and marks
        // AdSdkManager as initialized.
        assertEquals(LibBuildConfig.TOUTIAO_APP_ID, com.bykv.vk.openvk.TTVfSdk.getVfManager().getConfig().appId);
        assertTrue(AdSdkManager.initialized);
    }

    @Test
    public void theToggleSetsTheAdInterval() throws Exception {
        setInterval(2);
        FeedVideoFragment feed = openFeed();
        // An interval of 2 gives pages of 4, twice the interval, against 6 for the default of 3.
        assertEquals(List.of("v001", "v002", "v003", "v013"), vids(feed));
    }

    @Test
    public void selectingAPagePlaysItAndLoadsTheNextPage() throws Exception {
        FeedVideoFragment feed = openFeed();
        VideoItemBean first = feed.getDataList().get(0);
        // The first page plays as soon as the feed opens, without any scroll.
        assertEquals(source(first.getVideoUrl()), playing(feed, 0));
        assertTrue(AppStart.await(() -> events("event_video_play_num").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("vid").getAsString().equals("v001"))));

        // Moving to item 1 leaves only 4 items after it in a page of 6, which is why the next page
        // is requested.
        feed.videoListView.smoothScrollToPosition(1);
        // Fewer than 6 videos are left after the second: the next page comes.
        assertTrue(awaitWithClock(() -> feed.getDataList().size() == 12));
        // The second page is appended after the first six, so index 6 holds its first video.
        assertEquals("v006", feed.getDataList().get(6).getVid());
        assertTrue(AppStart.await(() -> events("event_video_slide").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("isToUp").getAsBoolean())));
        // After the scroll, child 0 is item 1's page, and its player has item 1's source.
        assertEquals(source(feed.getDataList().get(1).getVideoUrl()), playing(feed, 0));
    }

    @Test
    public void pullToRefreshStartsAgainFromTheFirstPage() throws Exception {
        FeedVideoFragment feed = openFeed();
        feed.videoListView.smoothScrollToPosition(1);
        assertTrue(awaitWithClock(() -> feed.getDataList().size() == 12));

        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set before onRefresh, so the wait below shows that the feed itself ends the refreshing
        // state.
        feed.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.swipeRefreshLayout)).onRefresh();
        // The list is already cleared when onRefresh returns, before any reply comes back.
        assertTrue(feed.getDataList().isEmpty());
        // Only one page of 6 comes back, not the 12 held before, so the list starts over rather
        // than adding to the old one.
        assertTrue(awaitWithClock(() -> feed.getDataList().size() == 6 && !feed.swipeRefreshLayout.isRefreshing()));
        assertEquals("v001", feed.getDataList().get(0).getVid());
    }

    @Test
    public void dragGuideOnceAndLikeGuideAfterFiveSeconds() throws Exception {
        // Events are counted before the feed opens, so only the drag-guide event from this opening
        // is checked.
        int before = events("event_video_show_drag_guide").size();
        FeedVideoFragment feed = openFeed();
        View guide = feed.requireView().findViewById(R.id.iv_guide_pic);
        assertNotNull(guide);
        assertTrue(guide.isShown());
        // Showing the guide stores false, so it shows only once until closeApp sets it back.
        assertFalse(MMKVManager.getDefaultMMKV().getBoolean("video_should_show_drag_guide", true));
        assertTrue(AppStart.await(() -> events("event_video_show_drag_guide").size() == before + 1));

        // Past the first video, the like guide shows after five seconds on the page.
        feed.videoListView.smoothScrollToPosition(1);
        assertTrue(awaitWithClock(() -> feed.getDataList().size() == 12));
        feed.videoListView.smoothScrollToPosition(2);
        // Computed once, before the wait, from the third item's URL.
        String third = source(feed.getDataList().get(2).getVideoUrl());
        // Waits until the third item's page is the one on screen and its player has been given
        // that source.
        assertTrue(awaitWithClock(() -> third.equals(playing(feed, 0))));
        View likeGuide = feed.videoListView.getChildAt(0).findViewById(R.id.tv_like_guide);
        // The like guide is looked up on the page now shown, which is the third item's.
        assertTrue(awaitWithClock(() -> likeGuide.getVisibility() == View.VISIBLE));
        // By then the drag guide from the first page is no longer on screen.
        assertFalse(guide.isShown());
    }

    @Test
    public void firstFramePreloadsTheNextVideos() throws Exception {
        FeedVideoFragment feed = openFeed();
        View page = feed.videoListView.getChildAt(0);
        // Only one of the page's two VideoViews is visible; that is the one the feed plays on.
        VideoView active = page.findViewById(R.id.video_view).getVisibility() == View.VISIBLE
                ? page.findViewById(R.id.video_view) : page.findViewById(R.id.video_view1);
        // VideoView keeps its info listener in the private field mOnInfoListener; calling it with
        // MEDIA_INFO_VIDEO_RENDERING_START reports a first rendered frame to the feed.
        Field info = VideoView.class.getDeclaredField("mOnInfoListener");
        info.setAccessible(true);
        ((MediaPlayer.OnInfoListener) info.get(active)).onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The next three videos go through the video cache.
        String next = feed.getDataList().get(1).getVideoUrl();
        // Waits until the second item's URL is in the video cache after that first frame.
        assertTrue(AppStart.await(() -> CacheManager.getInstance().isCached(next)));
        // A cached URL is served from a local file, so its proxy URL starts with file:.
        assertTrue(CacheManager.getInstance().getProxyUrl(next).startsWith("file:"));
    }
}
