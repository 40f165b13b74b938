/*
 * Checks what a user can do on the first page of the video feed, opened through
 * FeedVideoFragmentTest.openFeed with StandInServer running for the whole class. Each test takes
 * the page view at child 0 and the bean at position 0 of getDataList(), taps a view, and then
 * waits until the bean and the view agree. closeApp() closes the app and resets the server's
 * videos, so a like or follow the back end kept does not carry into the next test.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static com.meta.video.FeedVideoFragmentTest.openFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meta.box.AppStart;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.pojo.VideoItemBean;
import com.meta.video.videofeed.users.UserSpaceActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** What a user does on a feed page: like and unlike, follow, comment, open the maker's space. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemActionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
        StandInServer.resetVideos();
    }

    @Test
    public void likeAndUnlikeChangeTheCount() throws Exception {
        FeedVideoFragment feed = openFeed();
        View page = feed.videoListView.getChildAt(0);
        VideoItemBean video = feed.getDataList().get(0);
        TextView count = page.findViewById(R.id.tv_like);
        // The server's first video starts with 3 likes.
        assertEquals("3", count.getText().toString());

        // The text and the icon both toggle the like: the text likes (3 to 4) and the icon unlikes
        // (4 back to 3).
        page.findViewById(R.id.tv_like).performClick();
        assertTrue(AppStart.await(() -> video.isLike() && count.getText().toString().equals("4")));
        assertTrue(page.findViewById(R.id.iv_like).isSelected());
        page.findViewById(R.id.iv_like).performClick();
        assertTrue(AppStart.await(() -> !video.isLike() && count.getText().toString().equals("3")));
        // anyMatch is used because the earlier like's event is in the list too; only the unlike
        // sends getHeart as false.
        assertTrue(AppStart.await(() -> events("event_video_heart_click").stream()
                .anyMatch(e -> !e.getAsJsonObject("params").get("getHeart").getAsBoolean())));

        // The back end kept the like: a new start shows it.
        page.findViewById(R.id.iv_like).performClick();
        // Waits for the like to register before the app is closed.
        assertTrue(AppStart.await(video::isLike));
        AppStart.close();
        // A fresh start reloads from the back end, so the first video comes back liked with 4
        // likes.
        FeedVideoFragment again = openFeed();
        assertTrue(again.getDataList().get(0).isLike());
        assertEquals("4", ((TextView) again.videoListView.getChildAt(0).findViewById(R.id.tv_like)).getText().toString());
    }

    @Test
    public void followHidesTheFollowButton() throws Exception {
        FeedVideoFragment feed = openFeed();
        View page = feed.videoListView.getChildAt(0);
        VideoItemBean video = feed.getDataList().get(0);
        View follow = page.findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow button is expected to become INVISIBLE, not GONE.
        assertTrue(AppStart.await(() -> video.isFollow() && follow.getVisibility() == View.INVISIBLE));
        assertTrue(AppStart.await(() -> !events("event_video_follow_click").isEmpty()));
    }

    @Test
    public void avatarOpensTheMakersSpace() throws Exception {
        FeedVideoFragment feed = openFeed();
        // Discards any intent already queued, so the next call returns the one the avatar tap
        // starts.
        AppStart.nextStarted();
        feed.videoListView.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        Intent intent = AppStart.nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), intent.getComponent().getClassName());
        // 10001 is the maker's id that the server gives for the first video.
        assertEquals("10001", intent.getStringExtra("personId"));
    }

    @Test
    public void commentIsCountedForVideos() throws Exception {
        // The tap is counted; the sheet it opens has its own tests (VideoCommentsTest).
        FeedVideoFragment feed = openFeed();
        // The count is taken before the tap because the event list can already hold comment taps
        // from earlier tests.
        int before = events("event_video_comment_click").size();
        feed.videoListView.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        assertTrue(AppStart.await(() -> events("event_video_comment_click").size() == before + 1));
    }
}
