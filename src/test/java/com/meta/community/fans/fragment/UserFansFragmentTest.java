/*
 * Hosts the fans/follow list fragment in a bare FragmentActivity once AppStart has launched the
 * app and a current user exists, then checks its rows, its load-more state and the totals it
 * reports through a UserCountListener. One test pages through another user's fans and taps a row
 * to check the started intent and the logged click event. The other starts from an empty own
 * follow list and sees it refill after a follow change is posted on the app event bus. After each
 * test, StandInServer's videos are reset and the app is closed.
 */
package com.meta.community.fans.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.meta.box.AppStart;
import com.meta.community.R;
import com.meta.net.http.HttpInitialize;
import com.meta.video.constant.VideoApi;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import base.core.feature.events.FollowChangeEvent;
import base.core.feature.support.UserCountListener;
import events.bus.core.AppEventBus;
import server.StandInServer;

/**
 * A user's follow and fans lists. No screen of the project hosts them yet (the community area's home page
 * would): the test hosts one as that page would, with newInstance and a count listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFansFragmentTest {
    /**
     * Both counters start at -1 as "never reported". An assertion of 13, 0 or 1 therefore fails if
     * the fragment never calls back.
     */
    private final AtomicInteger fans = new AtomicInteger(-1);
    private final AtomicInteger follows = new AtomicInteger(-1);
    /**
     * Handed to newInstance. The fragment reports a fans total or a follow total through it, and
     * each callback overwrites the matching counter.
     */
    private final UserCountListener counts = new UserCountListener() {
        @Override
        public void userFansCount(int count) {
            fans.set(count);
        }

        @Override
        public void userFollowCount(int count) {
            follows.set(count);
        }
    };

    @Before
    public void start() throws Exception {
        AppStart.launch();
        // The follow list with a null id and the "uuid" extra checked after a row tap both depend
        // on a current user being present.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.getCurrentUser() != null));
    }

    @After
    public void close() {
        StandInServer.resetVideos();
        AppStart.close();
    }

    private View host(UserFansFragment fragment) {
        // setup() drives the activity to resumed, so commitNow can attach the fragment and create
        // its view synchronously; requireView throws if there is no view.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /**
     * getData on this adapter holds only the loaded entries, which is why the tests count rows
     * through it rather than through getItemCount.
     */
    private static BaseQuickAdapter<?, ?> rows(View list) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_user_fans)).getAdapter();
    }

    @Test
    public void anotherUsersFansLoadInPagesToTheEndAndOpenTheirHomePages() throws Exception {
        // The row tap below opens this path; routing it to an empty screen lets AppStart.started()
        // return the intent the tap produced.
        AppStart.routeToEmptyScreen("/community/homepage");
        // Type 1 with a user id lists that user's fans and reports a fans total; the other test
        // passes 0 and null and gets follow totals.
        UserFansFragment fragment = UserFansFragment.Companion.newInstance(1, "10001", counts);
        View list = host(fragment);
        // The first page brings 10 of the 13 fans, so load-more is Complete (more to fetch) rather
        // than End.
        assertTrue(AppStart.await(() -> rows(list).getData().size() == 10));
        assertEquals(13, fans.get());
        assertEquals(LoadMoreStatus.Complete, fragment.getLoadMoreModule().getLoadMoreStatus());
        // Scrolled to the end, the list asks for the next page, the last one.
        RecyclerView recycler = list.findViewById(R.id.rv_user_fans);
        // getItemCount also counts the load-more row at the bottom, so its last position is that
        // row. The next page then adds the remaining 3 rows (13 - 10).
        recycler.scrollToPosition(rows(list).getItemCount() - 1);
        assertTrue(AppStart.await(() -> rows(list).getData().size() == 13));
        assertTrue(AppStart.await(() -> fragment.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End));
        // Loading the second page leaves the reported total unchanged at 13.
        assertEquals(13, fans.get());

        recycler.scrollToPosition(0);
        AppStart.idle();
        // Baseline count, so the check after the tap sees exactly one new click event.
        int opened = AppStart.events("event_user_fans_item_click").size();
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent home = AppStart.started();
        // otherUuid is the tapped fan, uuid is the signed-in viewer, and "3" is the source the
        // fans list passes to the home page.
        assertEquals("10006", home.getStringExtra("otherUuid"));
        assertEquals(MetaUserUtil.INSTANCE.getCurrentUser().getUuId(), home.getStringExtra("uuid"));
        assertEquals("3", home.getStringExtra("source"));
        // Opened from the fans list: source 6.
        assertTrue(AppStart.await(() -> AppStart.events("event_user_fans_item_click").size() == opened + 1));
        assertTrue(AppStart.events("event_user_fans_item_click").get(opened).toString().contains("\"6\""));
    }

    @Test
    public void theOwnFollowListIsEmptyUntilAFollowChanges() throws Exception {
        UserFansFragment fragment = UserFansFragment.Companion.newInstance(0, null, counts);
        View list = host(fragment);
        // With nothing followed, the empty layout replaces the list and shows the own-follow-list
        // message.
        assertTrue(AppStart.await(() -> list.findViewById(R.id.rl_user_fans_empty).getVisibility() == View.VISIBLE));
        assertEquals("你还没有关注任何人", ((TextView) list.findViewById(R.id.tv_user_fans_empty)).getText().toString());
        // Zero is reported, not left at -1.
        assertEquals(0, follows.get());
        // The user follows a maker in the video feed, which reports the change.
        HttpInitialize.createService(VideoApi.class).changeVideoFollow("10001", true).execute();
        // The follow is written by a synchronous execute() before this post, so the reload the
        // event triggers already sees it.
        AppEventBus.getDefault().post(new FollowChangeEvent());
        assertTrue(AppStart.await(() -> rows(list).getData().size() == 1));
        assertEquals(1, follows.get());
        assertEquals(View.GONE, list.findViewById(R.id.rl_user_fans_empty).getVisibility());
        // A single followed user fits in one page, so load-more ends at once.
        assertEquals(LoadMoreStatus.End, fragment.getLoadMoreModule().getLoadMoreStatus());
    }
}
