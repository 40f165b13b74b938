/*
 * Opens a video maker's space from the feed's first page and checks the profile, the paged list of
 * videos, follow and unfollow, and playing a video from the space. Tapping the avatar starts an
 * intent that AppStart.nextStarted catches; the test then builds UserSpaceActivity from that
 * intent with Robolectric and waits until the nickname and the first page of 10 videos are in.
 * Follow is checked on both screens, because a change made in the space must reach the items of
 * the feed that is still open. The activity a test opens is kept in opened, so closeApp can tear
 * it down before closing the app.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static com.meta.video.FeedVideoFragmentTest.openFeed;
import static com.meta.video.VideoTabTest.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.PlayVideoActivity;
import com.meta.video.videofeed.pojo.VideoItemBean;
import com.meta.video.videofeed.users.UserSpaceActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** A video maker's space, opened from the feed: the profile, the videos in pages of 10, follow, and the playlist. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {
    /**
     * Null until openSpace runs; closeApp checks for null, since only the tests that open a space
     * set it.
     */
    private ActivityController<?> opened;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        if (opened != null) {
            // The activity is taken down through pause, stop and destroy before AppStart.close
            // shuts the app.
            opened.pause().stop().destroy();
        }
        AppStart.close();
        StandInServer.resetVideos();
    }

    private UserSpaceActivity openSpace(FeedVideoFragment feed) throws Exception {
        // Tapping the first page's avatar starts the space; the intent is caught rather than
        // launched.
        feed.videoListView.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        Intent intent = AppStart.nextStarted();
        ActivityController<UserSpaceActivity> controller = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup();
        // Saved only after setup succeeds, so closeApp destroys exactly what was built.
        opened = controller;
        UserSpaceActivity space = controller.get();
        // The adapter can be null at first, so it is checked before its count; a count of 10 means
        // the first page has loaded.
        assertTrue(AppStart.await(() -> text(space, R.id.tv_nickname).equals("小鹿") && space.mRecyclerView.getAdapter() != null
                && space.mRecyclerView.getAdapter().getItemCount() == 10));
        return space;
    }

    private static String text(UserSpaceActivity space, int id) {
        return ((TextView) space.findViewById(id)).getText().toString();
    }

    @Test
    public void profileAndVideosInPagesOfTen() throws Exception {
        UserSpaceActivity space = openSpace(openFeed());
        // The count shows all 12 videos, even though only 10 are loaded so far.
        assertEquals("作品 12", text(space, R.id.tv_products_count));
        assertEquals("1.2w", text(space, R.id.tv_like_nums));
        assertEquals("128", text(space, R.id.tv_funs_nums));
        assertEquals("16", text(space, R.id.tv_follow_nums));
        assertTrue(AppStart.await(() -> !events("event_video_space_show").isEmpty()));

        RecyclerView grid = space.mRecyclerView;
        // Scrolling far past the end reaches the last row and asks for the next page.
        grid.scrollBy(0, 10000);
        // The second page adds the last 2 videos, for 12 in all.
        assertTrue(AppStart.await(() -> grid.getAdapter().getItemCount() == 12));
        // Index 11 is the last item, the maker's twelfth video.
        assertEquals("v012", space.mDataList.get(11).getVid());
    }

    @Test
    public void followReachesTheFeed() throws Exception {
        FeedVideoFragment feed = openFeed();
        UserSpaceActivity space = openSpace(feed);
        space.findViewById(R.id.cl_follow_container).performClick();
        assertTrue(AppStart.await(() -> space.findViewById(R.id.tv_cancel_follow).getVisibility() == View.VISIBLE));
        // Every video in the space is marked followed once the follow succeeds.
        assertTrue(space.mDataList.stream().allMatch(VideoItemBean::isFollow));
        // The feed's videos of that maker are followed now, and its follow button is gone.
        assertTrue(feed.getDataList().stream().filter(v -> v.getUid().equals("10001")).allMatch(VideoItemBean::isFollow));
        // Videos by the other maker in the feed stay unfollowed.
        assertTrue(feed.getDataList().stream().filter(v -> v.getUid().equals("10002")).noneMatch(VideoItemBean::isFollow));
        // The first page's follow button is gone once its maker is followed.
        assertEquals(View.GONE, feed.videoListView.getChildAt(0).findViewById(R.id.tv_follow).getVisibility());
        assertTrue(AppStart.await(() -> events("event_video_space_follow_click").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("isFollow").getAsBoolean())));

        // Unfollow reaches the feed too.
        space.findViewById(R.id.tv_cancel_follow).performClick();
        assertTrue(AppStart.await(() -> space.findViewById(R.id.tv_cancel_follow).getVisibility() == View.GONE));
        // After unfollowing, no video in the feed is still followed, from either maker.
        assertTrue(feed.getDataList().stream().noneMatch(VideoItemBean::isFollow));
    }

    @Test
    public void aVideoOfTheSpacePlaysInThePlaylist() throws Exception {
        UserSpaceActivity space = openSpace(openFeed());
        // Idling lets the grid lay out its items, so the view holder at position 2 exists.
        AppStart.idle();
        space.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = AppStart.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The playlist is told to start at the tapped item's position.
        assertEquals(2, intent.getIntExtra("initPosition", -1));

        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity play = controller.get();
        RecyclerView list = play.mVideoListView;
        // Waits until the first visible child of the playlist is the item at adapter position 2.
        assertTrue(awaitWithClock(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) == 2));
        // The playlist plays the same video as item 2 of the space's list, so the two lists share
        // an order.
        assertEquals(FeedVideoFragmentTest.source(space.mDataList.get(2).getVideoUrl()), playingIn(list.getChildAt(0)));

        list.smoothScrollToPosition(3);
        // Waits for both the new position and a path on its player, because the page can appear
        // before playback is set up.
        assertTrue(awaitWithClock(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 3 && playingIn(list.getChildAt(0)) != null));
        assertEquals(FeedVideoFragmentTest.source(space.mDataList.get(3).getVideoUrl()), playingIn(list.getChildAt(0)));
        // The back button finishes the playlist activity.
        play.findViewById(R.id.fl_title_back).performClick();
        assertTrue(play.isFinishing());
        // This controller is not kept in opened, so the test destroys it here.
        controller.pause().stop().destroy();
    }

    /**
     * Reads the player path of a given page, trying video_view first and falling back to
     * video_view1, as FeedVideoFragmentTest.playing does for the feed.
     */
    private static String playingIn(View page) {
        VideoView view = page.findViewById(R.id.video_view);
        String path = shadowOf(view).getVideoPath();
        return path != null ? path : shadowOf((VideoView) page.findViewById(R.id.video_view1)).getVideoPath();
    }
}
