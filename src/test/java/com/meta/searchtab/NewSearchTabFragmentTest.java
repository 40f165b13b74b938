/*
 * Robolectric tests of the main screen's category tab. Each test launches the app, selects the
 * category item of the bottom bar, waits for the four titles from StandInServer, and then works
 * the title list, the content list and the game grids with taps and synthetic drags. The checks
 * cover scroll positions, recorded analytics events and the intents the app starts. A server
 * toggle chooses between one scrolling list of category blocks and a grid that shows one category
 * at a time. setToggle writes that toggle, and closeApp turns it off after every test, so each
 * launch starts in block mode unless the test switches it on.
 */
package com.meta.searchtab;

import static com.meta.box.AppStart.events;
import static com.meta.box.AppStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.record.ResIdBean;
import com.meta.pojos.MetaAppInfo;
import com.meta.searchtab.adapter.AdapterClassifyTitleList;
import com.meta.searchtab.bean.BeanClassifyTitle;
import com.meta.searchtab.bean.GamesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

/** The category tab of the main screen, over the stand-in server's categories. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchTabFragmentTest {
    /**
     * Root view of the category fragment, set by openTab; list, titles and the tests read from it,
     * so openTab must run first.
     */
    private View tab;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the titles, games and toggles the tests expect come from it.
        StandInServer.start();
    }

    @Before
    public void routes() throws Exception {
        // Detail and web screens lead to an empty screen, so taps are checked through the extras
        // of the started intents.
        AppStart.routeToEmptyScreen("/detail/compat", "/web/web");
    }

    @After
    public void closeApp() throws Exception {
        AppStart.close();
        // Reset after every test, because the label-page test turns it on and JUnit gives no order
        // between tests.
        setToggle(false);
    }

    /**
     * Writes the switch on the server, then runs ToggleControl.refresh on a new thread; join
     * blocks until the refresh ends, so the value is loaded before the caller launches the app.
     */
    private static void setToggle(boolean labelPage) throws InterruptedException {
        StandInServer.setToggle("control_search_tab_label_page", labelPage);
        Thread thread = new Thread(ToggleControl::refresh);
        thread.start();
        thread.join();
    }

    private void openTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        ((BottomNavigationView) main.findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar))
                .setSelectedItemId(MainActivity.TAB_CATEGORY);
        // The fragment's tag is the tab id as a string; requireView throws if its view is not
        // created yet.
        tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.TAB_CATEGORY)).requireView();
        // The test fails here if the four titles do not arrive within await's time.
        assertTrue(AppStart.await(() -> titles().size() == 4));
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private List<String> titles() {
        // getData is in display order, so the returned titles are in the order the user sees them.
        return ((BaseQuickAdapter<BeanClassifyTitle, ?>) list(R.id.recycler_new_search_classify_title).getAdapter())
                .getData().stream().map(BeanClassifyTitle::getTitle).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> games(RecyclerView grid) {
        return ((BaseQuickAdapter<GamesBean, ?>) grid.getAdapter()).getData().stream()
                .map(GamesBean::getDisplayName).collect(Collectors.toList());
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger drags the list up by dy pixels and rests before it lifts, so nothing flings. */
    private static void drag(RecyclerView list, int dy) {
        // Every event shares the down time t; event times are offsets from it.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four equal steps; with dy 40 the finger sits at y-10, y-20, y-30 and y-40, 10 ms apart.
        for (int i = 1; i <= 4; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 4f, 0));
        // This second move at the end point, stamped about a second later, is the rest that comes
        // before the lift.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Runs the pending main-looper work, such as scroll callbacks, so positions and the
        // selected title are current.
        AppStart.idle();
    }

    @Test
    public void classifyListShowsEachCategoryAndFollowsTheTitles() throws Exception {
        openTab();
        assertEquals(List.of("动作冒险", "休闲益智", "策略棋牌", "竞速体育"), titles());
        TextView hint = tab.findViewById(R.id.tv_new_search_top_hint);
        // The hint is filled after the titles, so it is awaited rather than read at once.
        assertTrue(AppStart.await(() -> "星际远征".equals(hint.getText().toString())));
        RecyclerView content = list(R.id.recycler_new_search_classify_content);
        // One block per title.
        assertEquals(4, content.getAdapter().getItemCount());

        // Tapping title 2 scrolls the content list so block 2 is first.
        tap(list(R.id.recycler_new_search_classify_title), 2);
        AppStart.idle();
        assertEquals(2, ((LinearLayoutManager) content.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(AppStart.await(() -> events("event_search_tab_title_click").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("titleName").getAsString().equals("策略棋牌"))));

        RecyclerView block = content.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_classify_block_games);
        assertEquals(List.of("三国群英", "王者棋局", "塔防守卫", "魔法学院"), games(block));
        tap(block, 1);
        Intent detail = nextStarted();
        assertEquals("com.demo.chess", ((MetaAppInfo) detail.getSerializableExtra("key_app_info")).packageName);
        ResIdBean from = (ResIdBean) detail.getSerializableExtra("EXTRA_RES_ID");
        // param1 is the tapped title's position plus one (2 → 3), and param2 is the game's
        // position plus one (1 → 2).
        assertEquals(4201, from.getCategoryID());
        assertEquals(3, from.getParam1());
        assertEquals(2, from.getParam2());

        // Back at the first title, the user scrolls the list by hand down to 策略棋牌: a game tapped there reports it.
        tap(list(R.id.recycler_new_search_classify_title), 0);
        AppStart.idle();
        LinearLayoutManager rows = (LinearLayoutManager) content.getLayoutManager();
        // At most 100 drags of 40 px, stopping once block 2 is first; if scrolling stalls, the
        // loop still ends and the next assert fails.
        for (int i = 0; i < 100 && rows.findFirstVisibleItemPosition() < 2; i++) drag(content, 40);
        assertEquals(2, rows.findFirstVisibleItemPosition());
        assertEquals(2, ((AdapterClassifyTitleList) list(R.id.recycler_new_search_classify_title).getAdapter()).getSelectedPosition());
        RecyclerView scrolledTo = content.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_classify_block_games);
        tap(scrolledTo, 0);
        // Title 0 was the last one tapped, so a 3 here shows the category comes from the block
        // scrolled to.
        assertEquals(3, ((ResIdBean) nextStarted().getSerializableExtra("EXTRA_RES_ID")).getParam1());

        tab.findViewById(R.id.relative_new_search_top_search).performClick();
        assertTrue(nextStarted().getStringExtra("url").contains("webserver/gameserv/search/index.html"));
    }

    @Test
    public void labelPagesShowOneCategoryAtATimeWhenTheSwitchIsOn() throws Exception {
        // Set before openTab so the launch reads it.
        setToggle(true);
        openTab();
        RecyclerView grid = list(R.id.recycler_new_search_classify_content);
        assertTrue(AppStart.await(() -> List.of("星际远征", "像素冒险", "跑酷少年", "海岛求生").equals(games(grid))));
        // An impression event for a game in the grid must be recorded.
        assertTrue(AppStart.await(() -> events("event_search_tab_game_show").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("gameId").getAsString().equals("1006"))));

        tap(list(R.id.recycler_new_search_classify_title), 1);
        // The same grid now holds the five games of the second category.
        assertTrue(AppStart.await(() -> List.of("萌宠大作战", "消消乐园", "美食小镇", "音乐节拍", "钓鱼大师").equals(games(grid))));
        assertEquals(View.GONE, tab.findViewById(R.id.loading_state_view_search_toggle).getVisibility());

        tap(grid, 4);
        ResIdBean from = (ResIdBean) nextStarted().getSerializableExtra("EXTRA_RES_ID");
        assertEquals(4201, from.getCategoryID());
        assertEquals("1013", from.getGameId());
        // Same numbering as the block list: title 1 → 2, grid position 4 → 5.
        assertEquals(2, from.getParam1());
        assertEquals(5, from.getParam2());
    }
}
