/*
 * Drives SearchActivity with Robolectric against StandInServer's search data. It reads the page's
 * state through each RecyclerView adapter's data and through the page's own SearchViewModel. The
 * tests cover a typed search across all sources with suggestions, a result tap and back
 * navigation; tag searches that build the history; an empty-input search of the hint and the
 * dropping of stale suggestions; and refreshing the recommended games. Each test starts with no
 * saved history and with the detail routes leading to an empty screen; closeApp tears the page
 * down, closes the app and restores control_search_web to true.
 */
package com.meta.search;

import static com.meta.box.AppStart.events;
import static com.meta.box.AppStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.record.ResIdBean;
import com.meta.pojos.MetaAppInfo;
import com.meta.search.bean.RelevancyModel;
import com.meta.search.viewmodel.SearchViewModel;

import app.search.config.SearchHistoryStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

/** The native search page over the stand-in server's catalogue, 9game and app store. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ActivityController<SearchActivity> controller;
    private SearchActivity page;
    private SearchViewModel model;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, not per test.
        StandInServer.start();
    }

    @Before
    public void routes() throws Exception {
        // Saving null empties the stored history, so each test starts with none.
        SearchHistoryStore.instance.saveHistory(null);
        // Detail routes lead to an empty screen, so a tap yields an intent that can be inspected
        // without opening a real detail page.
        AppStart.routeToEmptyScreen("/detail/native", "/detail/compat");
    }

    @After
    public void closeApp() throws Exception {
        if (controller != null) {
            // Only a test that opened the page has a controller; driving it through pause, stop
            // and destroy runs the page's teardown.
            controller.pause().stop().destroy();
        }
        AppStart.close();
        // Restored because the first test sets it to false.
        setToggle("control_search_web", true);
    }

    private static void setToggle(String key, Object value) throws InterruptedException {
        StandInServer.setToggle(key, value);
        // join blocks until the refresh has finished, so the new toggle value is in effect when
        // the test continues.
        Thread thread = new Thread(ToggleControl::refresh);
        thread.start();
        thread.join();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        page = controller.get();
        // ViewModelProvider over the page returns the same SearchViewModel the page uses, so the
        // test reads its live state.
        model = new ViewModelProvider(page).get(SearchViewModel.class);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> items(int list) {
        // Each list here is backed by a BaseQuickAdapter; the unchecked cast lets the caller pick
        // the element type of getData.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) page.findViewById(list)).getAdapter()).getData();
    }

    private List<String> results() {
        return this.<MetaAppInfo>items(R.id.rv_result).stream().map(MetaAppInfo::getAppName).collect(Collectors.toList());
    }

    /** Waits until every source has answered the search. */
    private void awaitResults(List<String> expected) throws InterruptedException {
        // Requiring both hasMore false and an exact match keeps a partial list, or one still
        // growing, from passing.
        assertTrue(AppStart.await(() -> !model.hasMore && results().equals(expected)));
    }

    /**
     * The view holder exists only once the position has been laid out; clicking its item view
     * fires the adapter's item click.
     */
    private void tap(int list, int position) {
        ((RecyclerView) page.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void typedKeywordFindsGamesOfEverySourceOpensOneAndStaysInHistory() throws Exception {
        // With web search off, the home search box opens this native page, as asserted below.
        setToggle("control_search_web", false);
        MainActivity main = (MainActivity) AppStart.launch();
        View home = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        TextView hint = home.findViewById(com.meta.home.R.id.tv_search_hint);
        // The hint shows once the home data has loaded.
        assertTrue(AppStart.await(() -> "星际远征".equals(hint.getText().toString())));
        home.findViewById(com.meta.home.R.id.view_search).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // Opened from the home hint with nothing typed, the page searches the hint word and finds
        // just that game.
        awaitResults(List.of("星际远征"));

        EditText input = page.findViewById(R.id.et_search_content);
        // Two edits in a row; the suggestions shown must be those for the later word, "星际".
        input.setText("星");
        input.setText("星际");
        assertTrue(AppStart.await(() -> page.findViewById(R.id.ll_relevancy).getVisibility() == View.VISIBLE));
        assertEquals("星际争霸战", this.<String>items(R.id.rv_relevancy).get(1));
        page.findViewById(R.id.tv_search_btn).performClick();
        // The catalogue's game first, then 9game's (less the deleted one and the one the catalogue has),
        // then two pages of the app store; a store app with no rating shows 4.0.
        awaitResults(List.of("星际远征", "星际争霸战", "星际农场", "星际航线", "星际大厨"));
        assertEquals(4.0, this.<MetaAppInfo>items(R.id.rv_result).get(4).averageRating, 0);
        assertTrue(AppStart.await(() -> !events("search_success").isEmpty()));

        // Position 1 is the first 9game result.
        tap(R.id.rv_result, 1);
        Intent detail = nextStarted();
        assertEquals("com.ninegame.starwar", ((MetaAppInfo) detail.getSerializableExtra("key_app_info")).packageName);
        ResIdBean from = (ResIdBean) detail.getSerializableExtra("EXTRA_RES_ID");
        // The source record carries category 3401 for a search result, 2 in param1 for the item at
        // position 1, and the keyword in paramExtra.
        assertEquals(3401, from.getCategoryID());
        assertEquals(2, from.getParam1());
        assertEquals("星际", from.getParamExtra());

        // Back: the suggestions that led there, the default page with the history, then the page closes.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_relevancy).getVisibility());
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_default_list).getVisibility());
        // Newest first: the typed "星际" comes before the earlier hint search "星际远征".
        assertEquals(List.of("星际", "星际远征"), items(R.id.rv_search_history));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyKeepsTheLastFourWordsNewestFirstAcrossVisits() throws Exception {
        open(null);
        // Five tags, one per search below.
        assertTrue(AppStart.await(() -> this.<Object>items(R.id.rv_tags).size() == 5));
        // Expected results per tag, in tag order; the fourth tag finds nothing.
        List<List<String>> found = List.of(List.of("星际远征", "星际争霸战", "星际农场", "星际航线", "星际大厨"),
                List.of("三国群英"), List.of("疯狂赛车", "赛车总动员"), List.of(), List.of("钓鱼大师"));
        for (int i = 0; i < 5; i++) {
            // Each tap searches that tag's word; back then returns to the default page for the
            // next tap.
            tap(R.id.rv_tags, i);
            // The app store's "卡丁赛车" is on the back end's filter list.
            awaitResults(found.get(i));
            page.onBackPressed();
        }
        // Five words were searched, yet four are kept, newest first; the first tag's word is
        // dropped.
        assertEquals(List.of("钓鱼", "消除", "赛车", "三国"), items(R.id.rv_search_history));

        // A word searched again keeps its place.
        tap(R.id.rv_search_history, 3);
        awaitResults(List.of("三国群英"));
        controller.pause().stop().destroy();
        // Reopening after destroy shows the history is stored outside the page.
        open(null);
        assertEquals(List.of("钓鱼", "消除", "赛车", "三国"), items(R.id.rv_search_history));

        // Deleting empties the list at once, with no await.
        page.findViewById(R.id.ib_del_history).performClick();
        assertTrue(items(R.id.rv_search_history).isEmpty());
    }

    @Test
    public void emptyInputSearchesTheHintAndOnlyTheLatestInputGetsSuggestions() throws Exception {
        open(null);
        EditText input = page.findViewById(R.id.et_search_content);
        // The hint is loaded asynchronously and carries a leading space.
        assertTrue(AppStart.await(() -> " 星际远征".equals(String.valueOf(input.getHint()))));
        // Searching with empty input uses the hint word, which is then written into the input.
        page.findViewById(R.id.tv_search_btn).performClick();
        awaitResults(List.of("星际远征"));
        assertEquals("星际远征", input.getText().toString());
        // Results not reached through a suggestion go back to the default page.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_default_list).getVisibility());

        input.setText("三");
        assertTrue(AppStart.await(() -> List.of("三国群英").equals(items(R.id.rv_relevancy))));
        input.setText("三国");
        // An answer for what was typed before comes late: it is dropped.
        model.relevancyResult.setValue(new RelevancyModel("三", List.of("三消王国")));
        assertEquals(List.of("三国群英"), items(R.id.rv_relevancy));

        // Clearing the input returns to the default page, so one back press closes the page.
        page.findViewById(R.id.ib_del_search_key).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_default_list).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void recommendedGamesShowTheLastSetWhileTheNextFourLoad() throws Exception {
        open(null);
        // Four games, the first not marked as cache, mean a fresh set has loaded.
        assertTrue(AppStart.await(() -> this.<MetaAppInfo>items(R.id.rv_recommend).size() == 4
                && !this.<MetaAppInfo>items(R.id.rv_recommend).get(0).isCache()));
        String first = this.<MetaAppInfo>items(R.id.rv_recommend).get(0).getAppName();
        // Right after a refresh, the list shows the previous set marked as cache until the next
        // four arrive.
        page.findViewById(R.id.ib_refresh_recommend).performClick();
        MetaAppInfo cached = this.<MetaAppInfo>items(R.id.rv_recommend).get(0);
        assertTrue(cached.isCache());
        assertEquals(first, cached.getAppName());
        assertTrue(AppStart.await(() -> !this.<MetaAppInfo>items(R.id.rv_recommend).get(0).isCache()));
        // The new set starts with a different game.
        assertNotEquals(first, this.<MetaAppInfo>items(R.id.rv_recommend).get(0).getAppName());
        assertTrue(AppStart.await(() -> !events("click_search_recommend_switch").isEmpty()));

        tap(R.id.rv_recommend, 2);
        Intent detail = nextStarted();
        // A recommendation tap carries category 3402, whereas a search result carries 3401.
        assertEquals(3402, ((ResIdBean) detail.getSerializableExtra("EXTRA_RES_ID")).getCategoryID());
        assertTrue(AppStart.await(() -> !events("click_search_recommend_game").isEmpty()));
    }
}
