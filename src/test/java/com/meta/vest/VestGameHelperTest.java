/*
 * Follows the vest package's bundled game with Robolectric and StandInServer, which runs once for
 * the whole class. firstStart() sets SHOW_VEST_DIALOG_FLAG to false so the guide dialog appears at
 * launch. closeApp() closes the app, kills every MetaCore app, clears the crash data and sets the
 * flag back to true. The long test goes from launch through the guide, the game itself and back to
 * the home and My tabs. The short test checks that closing the guide keeps it away after a
 * restart. Event counts are read before each launch and compared with the counts afterwards, so
 * the checks hold whatever events earlier tests left behind.
 */
package com.meta.vest;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.dialog.SimpleDialogFragment;
import com.meta.common.mmkv.MMKVManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import core.client.GameActivity;
import core.client.MetaCore;
import event.game.GameCrashStore;
import server.StandInServer;

/** The vest package's bundled game: installed at the app's start, offered once on the main screen, played from there. */
@RunWith(RobolectricTestRunner.class)
public class VestGameHelperTest {
    /**
     * The bundled game's package. The tests check it in the installed state, in the launch
     * intent's extra and in the play event's params.
     */
    private static final String PKG = "com.demo.island";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void firstStart() {
        // With this flag false before launch, the tests expect the guide on the main screen.
        MMKVManager.getDefaultMMKV().putBoolean(VestGameHelperKt.SHOW_VEST_DIALOG_FLAG, false);
    }

    @After
    public void closeApp() {
        AppStart.close();
        // Ends any game a test launched through MetaCore so that it does not run on into the next
        // test.
        MetaCore.get().killAllApps();
        // The launched game is no longer watched for a crash.
        GameCrashStore.INSTANCE.setCrashData(null);
        GameCrashStore.INSTANCE.setLegacyCrashData(null);
        // Set back to true, the opposite of firstStart()'s value.
        MMKVManager.getDefaultMMKV().putBoolean(VestGameHelperKt.SHOW_VEST_DIALOG_FLAG, true);
    }

    /**
     * Returns null when no dialog carries the tag; the close test relies on this.
     */
    private static SimpleDialogFragment guide(MainActivity main) {
        return (SimpleDialogFragment) main.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
    }

    /** The bundled game has been installed and the helper told of it. */
    private static boolean prepared() throws Exception {
        // ready is a private static field, read by reflection; getBoolean(null) is allowed because
        // it is static. Both the install and this flag must hold before the start button is
        // tapped.
        Field ready = VestGameHelper.class.getDeclaredField("ready");
        ready.setAccessible(true);
        return MetaCore.get().isAppInstalled(PKG) && ready.getBoolean(null);
    }

    @Test
    public void guideShowsTheBundledGameAndStartPlaysIt() throws Exception {
        // Both flags are cleared so this launch can show the guide and, later, the featured game
        // on the home tab.
        MMKVManager.getDefaultMMKV().putBoolean(VestGameHelperKt.SHOW_VEST_GUIDE_FLAG, false);
        MMKVManager.getDefaultMMKV().putBoolean("super_recommend_shown", false);
        int shown = events("event_vest_game_dialog_show").size();
        int played = events("event_vest_game_dialog_click_play").size();
        int featured = events("event_super_game_show").size();
        MainActivity main = (MainActivity) AppStart.launch();
        SimpleDialogFragment dialog = guide(main);
        assertNotNull(dialog);
        // Shown over the main screen, and left shown when the user switches tabs.
        main.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar).setSelectedItemId(3);
        // Idles so the tab switch takes effect before the dialog is checked for still being
        // visible.
        AppStart.idle();
        assertFalse(dialog.isHidden());
        assertEquals(View.VISIBLE, dialog.requireView().getVisibility());
        assertEquals("点击按钮即刻畅玩", ((TextView) dialog.requireView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("海岛求生", ((TextView) dialog.requireView().findViewById(R.id.tv_gameName)).getText().toString());
        assertTrue(AppStart.await(() -> events("event_vest_game_dialog_show").size() == shown + 1));
        // prepared() throws checked exceptions, which the await lambda cannot declare, so they are
        // rethrown wrapped in an AssertionError.
        assertTrue(AppStart.await(() -> {
            try {
                return prepared();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        dialog.requireView().findViewById(R.id.tv_start_game).performClick();
        Intent game = AppStart.started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(PKG, game.getStringExtra(GameActivity.EXTRA_PACKAGE));
        // Tapping start is expected to show this toast and send a play event carrying the game's
        // package.
        assertEquals("游戏启动中，请稍候", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.await(() -> events("event_vest_game_dialog_click_play").size() == played + 1));
        assertEquals(PKG, events("event_vest_game_dialog_click_play").get(played).getAsJsonObject("params").get("gamePkg").getAsString());

        // The user plays 40 seconds. Back from the game, the home tab shows the bundled game as its featured game,
        // as the back end gives it, and My tab still shows the game's play time.
        ActivityController<?> back = AppStart.controller(main).pause();
        // Pausing the main screen first, and then running the game activity from the same intent
        // through its lifecycle, mimics leaving and coming back. idleFor moves the main looper's
        // clock on by 40 seconds of play.
        ActivityController<GameActivity> playing = Robolectric.buildActivity(GameActivity.class, game).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        playing.pause().stop().destroy();
        back.resume();
        assertTrue(AppStart.await(() -> events("event_super_game_show").size() == featured + 1));
        // The featured game's id, 1010, is what the back end gives for the bundled game.
        assertEquals(1010, events("event_super_game_show").get(featured).getAsJsonObject("params").get("gameId").getAsLong());
        main.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar).setSelectedItemId(MainActivity.TAB_USER);
        AppStart.idle();
        RecyclerView games = main.findViewById(R.id.recycler_myGame);
        assertTrue(AppStart.await(() -> games.getAdapter().getItemCount() > 0));
        // A second idle after items exist lets the list lay out, so the view holder at position 0
        // is not null.
        AppStart.idle();
        View row = games.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("海岛求生", ((TextView) row.findViewById(R.id.tv_AppName)).getText().toString());
        // 40 seconds of play is expected to show as one minute.
        assertEquals("1分钟", ((TextView) row.findViewById(R.id.tv_playStatus)).getText().toString());
    }

    @Test
    public void closeEndsTheGuideForGood() throws Exception {
        int closed = events("event_vest_game_dialog_click_close").size();
        MainActivity main = (MainActivity) AppStart.launch();
        // Closes the guide through its close icon, then idles so the dismissal finishes before the
        // tag lookup.
        guide(main).requireView().findViewById(R.id.iv_close).performClick();
        AppStart.idle();
        assertNull(guide(main));
        assertTrue(AppStart.await(() -> events("event_vest_game_dialog_click_close").size() == closed + 1));
        // Closing and relaunching within this test checks that the choice outlasts a restart;
        // closeApp() closes the app again afterwards.
        AppStart.close();

        assertNull(guide((MainActivity) AppStart.launch()));
    }
}
