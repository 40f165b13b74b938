/*
 * Checks how the player on the feed's first page answers taps, using the feed that
 * FeedVideoFragmentTest.openFeed opens. Each tap is a down and up pair 50 ms apart, sent straight
 * to the active VideoView. Advancing the main looper 500 ms after a tap separates two single taps,
 * while 100 ms between two taps makes a double tap. After each test, the app is closed, the
 * server's videos are reset and the like-guide flag is set back to true.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static com.meta.video.FeedVideoFragmentTest.openFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.pojo.VideoItemBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import server.StandInServer;

/** The feed's player on a page: a tap pauses and resumes, a double tap likes. */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoPlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
        StandInServer.resetVideos();
        MMKVManager.getDefaultMMKV().putBoolean("shouldShowLikeGuide", true);
    }

    /**
     * The page has two VideoViews; whichever is visible is the active one, and video_view1 is used
     * otherwise.
     */
    private static VideoView activeView(View page) {
        VideoView view = page.findViewById(R.id.video_view);
        return view.getVisibility() == View.VISIBLE ? view : page.findViewById(R.id.video_view1);
    }

    /**
     * Both events share one down time and the same point (10, 10), with the up 50 ms after the
     * down.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void tapPausesAndResumes() throws Exception {
        FeedVideoFragment feed = openFeed();
        View page = feed.videoListView.getChildAt(0);
        VideoView video = activeView(page);
        // The first page is already playing when the feed opens.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        tap(video);
        // Advances the main looper 500 ms so the feed's handling of the tap runs before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // The play/pause icon shows while the video is paused.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play_pause).getVisibility());

        tap(video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The icon is hidden again once playback resumes.
        assertFalse(page.findViewById(R.id.iv_play_pause).isShown());
    }

    @Test
    public void doubleTapLikes() throws Exception {
        FeedVideoFragment feed = openFeed();
        View page = feed.videoListView.getChildAt(0);
        VideoItemBean video = feed.getDataList().get(0);
        // Counted before the taps, so only this test's double-tap events are checked.
        int before = events("event_video_double_click_heart").size();
        tap(activeView(page));
        // Only 100 ms pass between the two taps, so together they count as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(activeView(page));
        assertTrue(AppStart.await(video::isLike));
        // A double-tap like also turns off the like guide flag.
        assertFalse(MMKVManager.getDefaultMMKV().getBoolean("shouldShowLikeGuide", true));
        assertTrue(AppStart.await(() -> events("event_video_double_click_heart").size() == before + 1));
        // A double tap on a liked video does not unlike it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(activeView(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(activeView(page));
        // The second double tap is still logged as an event, even though the like state does not
        // change.
        assertTrue(AppStart.await(() -> events("event_video_double_click_heart").size() == before + 2));
        assertTrue(video.isLike());
    }
}
