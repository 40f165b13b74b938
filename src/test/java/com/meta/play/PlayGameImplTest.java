package com.meta.play;

import static com.meta.box.AppStart.events;
import static com.meta.box.AppStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.lock.constant.LockKV;
import com.meta.mygame.mv.MyGameActivity;
import com.meta.pojos.MetaAppInfo;
import com.meta.analytics.libra.ToggleControl;
import com.meta.play.crash.launch.GameCrashLaunchAgain;
import com.meta.rating.RatingGameManager;
import com.meta.rating.view.MyRatingBar;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.play.IPlayModule;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.game.rating.GameRatingStorage;
import core.client.GameActivity;
import core.client.MetaCore;
import core.export.direct.ApkParser;
import event.game.GameCrashStore;
import server.StandInServer;
import shared.core.game.install.SystemInstallUtil;

/** Games launched from the user's games, run by the MetaCore stand-in, and what happens when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameImplTest {
    /**
     * Package of the game every test installs; on screen its row is found by its displayed name,
     * not by this string.
     */
    private static final String PKG = "com.demo.stargame";
    /**
     * Controller of the my-games page: closeApp tears it down and the play helpers pause and
     * resume it. It is null until openMyGames runs.
     */
    private ActivityController<MyGameActivity> page;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void installGame() throws Exception {
        // Rating and crash records are cleared so that play counts, prompts and crash history from
        // an earlier test don't reach this one.
        GameRatingStorage.INSTANCE.setGameRatingData(null);
        GameCrashStore.INSTANCE.setCrashData(null);
        GameCrashStore.INSTANCE.setLegacyCrashData(null);
        GameCrashStore.INSTANCE.setCrashLaunchData(null);
        // The lock check keeps the user tab off the main screen: the home tab's entry opens the my-games page.
        MMKVManager.getLockMMKV().putString(LockKV.KEY_TAB_LIST, "1,3");
        // The game package is a zip in the cache directory holding a single three-byte classes.dex
        // entry.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp(PKG, apk);
        // The vest package's bundled game joins the user's games at the app's start; this one comes first.
        MetaAppInfoEntity[] vest = new MetaAppInfoEntity[1];
        // Polls until the bundled com.demo.island row exists, so this test's row is written after
        // it; the list then has exactly two rows.
        assertTrue(AppStart.await(() -> {
            offMainUnchecked(() -> vest[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg("com.demo.island"));
            return vest[0] != null;
        }));
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = PKG;
        game.gid = 1001;
        game.name = "星际远征";
        game.updateTimestamp = System.currentTimeMillis();
        // The write runs on a new thread that is joined, so the row is in the database when
        // installGame returns.
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
    }

    @After
    public void closeApp() {
        // page is null when a test never opened the my-games page, so only then is the teardown of
        // that page skipped.
        if (page != null) {
            page.pause().stop().destroy();
        }
        AppStart.close();
        // The tab list and the satisfaction switch go back to their defaults, so one test's
        // settings don't leak into the next.
        MMKVManager.getLockMMKV().putString(LockKV.KEY_TAB_LIST, null);
        RatingGameManager.INSTANCE.setSatisfactionRating(false);
    }

    /**
     * Runs the work on a new thread and blocks until it ends; every database access in this class
     * goes through it.
     */
    private static void offMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /**
     * Turns an interrupt into an unchecked exception, so database work can run inside await
     * conditions and other lambdas that can't throw it.
     */
    private static void offMainUnchecked(Runnable work) {
        try {
            offMain(work);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private MyGameActivity openMyGames() throws Exception {
        // Launches the app, waits for the header of the home tab (fragment tag "1") and clicks its
        // my-games entry. It checks the started intent names MyGameActivity, builds the page from
        // that intent and keeps it in page.
        MainActivity main = (MainActivity) AppStart.launch();
        View home = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        RecyclerView list = home.findViewById(com.meta.home.R.id.rv_home_header);
        // The header layout is polled because it may still be null when the home fragment's view
        // first exists.
        assertTrue(AppStart.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout() != null));
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout().findViewById(com.meta.home.R.id.iv_my_game_list).performClick();
        Intent intent = nextStarted();
        assertEquals(MyGameActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(MyGameActivity.class, intent).setup();
        RecyclerView games = page.get().findViewById(com.meta.mygame.R.id.my_game_rv);
        // Two rows: the bundled com.demo.island game and this test's game.
        assertTrue(AppStart.await(() -> games.getAdapter().getItemCount() == 2));
        return page.get();
    }

    /** Opens the my-games page and plays the game this many times. */
    private MyGameActivity playTimes(int times) throws Exception {
        MyGameActivity myGames = openMyGames();
        for (int i = 0; i < times; i++) {
            playAndComeBack(myGames);
        }
        return myGames;
    }

    private void playAndComeBack(MyGameActivity myGames) throws Exception {
        // A callback that does nothing, for plays that need no change while the game is launched.
        playAndComeBack(myGames, () -> null);
    }

    /** Taps the game, plays it and comes back: its screen is left, then the my-games page shows again. whileLaunched runs once the launch is out. */
    private void playAndComeBack(MyGameActivity myGames, Callable<?> whileLaunched) throws Exception {
        RecyclerView games = myGames.findViewById(com.meta.mygame.R.id.my_game_rv);
        stargame(games).performClick();
        Intent launch = AppStart.started();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        // whileLaunched runs after the launch intent is out but before the game screen exists, so
        // a test can change state that the coming return is judged on.
        whileLaunched.call();
        // Order matters: page paused, game screen set up (which resumes it), game paused, page
        // resumed, game stopped and destroyed. Pausing the game before the page resumes is what
        // separates a normal return from the crash case.
        page.pause();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, launch).setup();
        game.pause();
        // The sleep keeps the time between leaving the game and coming back above zero.
        Thread.sleep(10); // the user takes a moment to come back
        page.resume();
        game.stop().destroy();
    }

    /** The row of this test's game among the user's games. */
    private static View stargame(RecyclerView games) {
        // Only rows currently laid out are searched; if no row shows the game's name, an
        // AssertionError is thrown.
        for (int i = 0; i < games.getChildCount(); i++) {
            if (AppStart.visibleTexts(games.getChildAt(i)).contains("星际远征")) {
                return games.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + PKG);
    }

    private DialogFragment dialog(String tag) {
        // Looks the dialog up by tag on the my-games page; the result is null while no such dialog
        // is attached.
        return (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void offMainQuery(MetaAppInfoEntity[] row) throws InterruptedException {
        // Reads this game's row on a new thread and leaves it in row[0] for the caller.
        offMain(() -> row[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(PKG));
    }

    @Test
    public void playedGameIsPromptedForAScoreAfterItsFourthPlay() throws Exception {
        // Three plays must not bring the score prompt yet; the fourth, below, does.
        MyGameActivity myGames = playTimes(3);
        AppStart.idle();
        assertNull(dialog("RatingDialogFragment"));
        // At least three launch events for this package, one per play, must have been logged.
        assertTrue(AppStart.await(() -> events("event_launch_game").stream()
                .filter(e -> e.getAsJsonObject("params").get("pkgName").getAsString().equals(PKG)).count() >= 3));
        MetaAppInfoEntity[] row = new MetaAppInfoEntity[1];
        // The row is re-read on each poll until the game is marked as played.
        assertTrue(AppStart.await(() -> {
            try {
                offMainQuery(row);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return row[0].isMyPlayed;
        }));

        playAndComeBack(myGames);
        assertTrue(AppStart.await(() -> dialog("RatingDialogFragment") != null));
        View score = dialog("RatingDialogFragment").requireView();
        ((MyRatingBar) score.findViewById(com.meta.rating.R.id.rb_rating_star)).setRating(5f);
        score.findViewById(com.meta.rating.R.id.btn_rating_submit).performClick();
        assertTrue(AppStart.await(() -> StandInServer.ratings().stream().anyMatch(r -> r.get("kind").getAsString().equals("score")
                && r.get("gameId").getAsLong() == 1001 && r.get("mark").getAsInt() == 5)));
        // A good score is offered to share.
        assertEquals(View.VISIBLE, score.findViewById(com.meta.rating.R.id.clRatingShare).getVisibility());

        // Once rated, the game no longer prompts.
        assertTrue(GameRatingStorage.INSTANCE.getGameRatingData().contains("\"isPop\":false"));
    }

    @Test
    public void gameThatNeverLeavesItsScreenIsReportedAsACrash() throws Exception {
        // Unlike playAndComeBack, the game screen is set up but never paused before the page
        // resumes.
        MyGameActivity myGames = openMyGames();
        RecyclerView games = myGames.findViewById(com.meta.mygame.R.id.my_game_rv);
        stargame(games).performClick();
        page.pause();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, AppStart.started()).setup();
        // The game's process dies: its screen is never left, and the my-games page comes back.
        page.resume();
        // The detailed crash event must name the package, flag isOnResume and carry a survivaltime
        // of zero or more; the plain crash event must also name the package.
        assertTrue(AppStart.await(() -> events("event_game_crash_new").stream().map(e -> e.getAsJsonObject("params"))
                .anyMatch(p -> p.get("pkgName").getAsString().equals(PKG) && p.get("isOnResume").getAsBoolean()
                        && p.get("survivaltime").getAsLong() >= 0)));
        assertTrue(AppStart.await(() -> events("event_game_crash").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("pkgName").getAsString().equals(PKG))));
        game.destroy();
    }

    @Test
    public void gameThatCrashesSoonIsLaunchedAgainWhenTheSwitchIsOn() throws Exception {
        // The switch is turned on at the server, and ToggleControl.refresh runs on a joined
        // thread, so the new value is loaded before initGameCrashLaunchAgain is called.
        StandInServer.setToggle("control_game_crash_launch_again", true);
        Thread refresh = new Thread(ToggleControl::refresh);
        refresh.start();
        refresh.join();
        try {
            GameCrashLaunchAgain.initGameCrashLaunchAgain();
            MyGameActivity myGames = openMyGames();
            RecyclerView games = myGames.findViewById(com.meta.mygame.R.id.my_game_rv);
            stargame(games).performClick();
            page.pause();
            // The crash pattern again: the game screen is never paused before the page comes back.
            Robolectric.buildActivity(GameActivity.class, AppStart.started()).setup();
            page.resume();
            assertTrue(AppStart.await(() -> events("event_start_launch_crashed").stream()
                    .anyMatch(e -> e.getAsJsonObject("params").get("pkgName").getAsString().equals(PKG))));
            Intent[] again = new Intent[1];
            // The relaunch appears as one more started intent, and its EXTRA_PACKAGE must name the
            // same game.
            assertTrue(AppStart.await(() -> (again[0] = nextStarted()) != null));
            assertEquals(PKG, again[0].getStringExtra(GameActivity.EXTRA_PACKAGE));

            // The relaunched game crashes again at once: that is reported, and it isn't launched again.
            int relaunches = events("event_start_launch_crashed").size();
            // Both counts are taken before the relaunched game crashes. The asserts then expect
            // exactly one more event_game_crash_crashed and no new event_start_launch_crashed.
            int crashedAgain = events("event_game_crash_crashed").size();
            page.pause();
            Robolectric.buildActivity(GameActivity.class, again[0]).setup();
            page.resume();
            assertTrue(AppStart.await(() -> events("event_game_crash_crashed").size() == crashedAgain + 1));
            assertEquals(relaunches, events("event_start_launch_crashed").size());
        } finally {
            // The switch goes back off even when an assert fails, so later tests see it off.
            StandInServer.setToggle("control_game_crash_launch_again", false);
        }
    }

    @Test
    public void shortPlayGetsTheSatisfactionPromptWhenItIsOnAndADissatisfiedReasonIsSent() throws Exception {
        RatingGameManager.INSTANCE.setSatisfactionRating(true);
        // Four plays with the satisfaction switch on, and no backdated enter time, bring the
        // satisfaction dialog.
        playTimes(4);
        String tag = "SatisfactionRatingDialogFragment";
        assertTrue(AppStart.await(() -> dialog(tag) != null));
        View satisfaction = dialog(tag).requireView();
        // Tapping dissatisfied must show the reason list. The reason at adapter position 1 is then
        // picked, and the later event must carry reason 1.
        satisfaction.findViewById(com.meta.rating.R.id.tv_dissatisfied_rating).performClick();
        RecyclerView reasons = satisfaction.findViewById(com.meta.rating.R.id.rv_rating_dissatisfied_reason);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        AppStart.idle();
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The user leaves the app at once.
        page.pause().stop().saveInstanceState(new Bundle());
        assertTrue(AppStart.await(() -> StandInServer.ratings().stream().anyMatch(r -> r.get("kind").getAsString().equals("satisfaction")
                && r.get("satisfaction").getAsInt() == 0)));
        assertTrue(AppStart.await(() -> events("judgement_submit_second").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("reason").getAsInt() == 1)));
        // The dialog closes a moment after the reason is picked, also while the app is away.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.restart().resume();
        assertTrue(AppStart.await(() -> dialog(tag) == null));
    }

    @Test
    public void theSatisfiedChoiceIsSentToo() throws Exception {
        RatingGameManager.INSTANCE.setSatisfactionRating(true);
        playTimes(4);
        assertTrue(AppStart.await(() -> dialog("SatisfactionRatingDialogFragment") != null));
        dialog("SatisfactionRatingDialogFragment").requireView().findViewById(com.meta.rating.R.id.tv_satisfied_rating).performClick();
        assertTrue(AppStart.await(() -> StandInServer.ratings().stream().anyMatch(r -> r.get("kind").getAsString().equals("satisfaction")
                && r.get("gameId").getAsLong() == 1001 && r.get("satisfaction").getAsInt() == 1)));
    }

    @Test
    public void aPlayOfTwoMinutesGetsTheScorePromptWhenSatisfactionIsOn() throws Exception {
        RatingGameManager.INSTANCE.setSatisfactionRating(true);
        MyGameActivity myGames = playTimes(3);
        MetaAppInfoEntity[] row = new MetaAppInfoEntity[1];
        offMainQuery(row);
        // The play count after three plays; the callback waits for the fourth launch to raise it
        // by one before backdating.
        long plays = row[0].playCount;
        playAndComeBack(myGames, () -> {
            assertTrue(AppStart.await(() -> {
                offMainUnchecked(() -> row[0] = MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(PKG));
                return row[0].playCount == plays + 1;
            }));
            // The game was launched two minutes ago.
            RatingGameManager.INSTANCE.setEnterGameTimeMills(System.currentTimeMillis() - 120_000);
            return null;
        });
        assertTrue(AppStart.await(() -> dialog("RatingDialogFragment") != null));
        // With a two-minute play, the score dialog shows instead of the satisfaction dialog.
        assertNull(dialog("SatisfactionRatingDialogFragment"));
    }

    @Test
    public void theScorePromptKeepsItsGameThroughARotation() throws Exception {
        playTimes(4);
        assertTrue(AppStart.await(() -> dialog("RatingDialogFragment") != null));
        // recreate stands in for a rotation; the rebuilt dialog must still name the same game.
        page.recreate();
        AppStart.idle();
        View score = dialog("RatingDialogFragment").requireView();
        assertEquals("星际远征", ((TextView) score.findViewById(com.meta.rating.R.id.tv_rating_game)).getText().toString());
        // Never remind must store isPop as false, just as submitting a score does.
        score.findViewById(com.meta.rating.R.id.tv_never_remind).performClick();
        assertTrue(GameRatingStorage.INSTANCE.getGameRatingData().contains("\"isPop\":false"));
    }

    @Test
    public void installStateAndTheUpdateCheckFollowTheEngine() throws Exception {
        AppStart.launch();
        IPlayModule play = ModulesMgr.get(IPlayModule.class);
        assertTrue(play.isInstall(PKG, true));
        // com.demo.petwar was never installed, so isInstall must be false for it.
        assertFalse(play.isInstall("com.demo.petwar", true));
        MetaAppInfo info = new MetaAppInfo();
        info.packageName = PKG;
        // With the hash ApkParser reports for the installed package, no update is needed. Changing
        // it to "0000" asks for one, and then a matching ca hash alone clears it again.
        info.setCentralDirectorySHA1(ApkParser.getApkHash(PKG));
        assertFalse(play.needUpdate(info));
        info.setCentralDirectorySHA1("0000");
        assertTrue(play.needUpdate(info));
        info.setCaCentralDirectorySHA1(ApkParser.getApkHash(PKG));
        assertFalse(play.needUpdate(info));
    }

    @Test
    public void removingAGameDeletesItsDownloadedPackageAfterTheConfirmation() throws Exception {
        // A file is placed where SystemInstallUtil keeps this game's download, so the confirmed
        // removal has something to delete.
        File downloaded = SystemInstallUtil.INSTANCE.getInstallFile(PKG);
        downloaded.getParentFile().mkdirs();
        downloaded.createNewFile();
        MyGameActivity myGames = openMyGames();
        RecyclerView games = myGames.findViewById(com.meta.mygame.R.id.my_game_rv);
        ViewGroup row = (ViewGroup) stargame(games);
        // The first SwipeMenuView that has children is the row's menu; its first child is clicked
        // to open the confirmation dialog.
        ViewGroup menu = find(row, SwipeMenuView.class);
        menu.getChildAt(0).performClick();
        AppStart.idle();
        DialogFragment confirm = (DialogFragment) myGames.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertTrue(((TextView) confirm.requireView().findViewById(com.meta.mygame.R.id.tv_title)).getText().toString().contains("星际远征"));
        confirm.requireView().findViewById(com.meta.mygame.R.id.tv_sure).performClick();
        // Checked at once, without waiting: the file must be gone when the confirm click returns.
        assertFalse(downloaded.exists());
        assertTrue(AppStart.await(() -> events("event_my_game_delete_confirm").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("gPkgName").getAsString().equals(PKG))));
    }

    /** The first view of the type that holds views. */
    private static <T extends ViewGroup> T find(ViewGroup group, Class<T> type) {
        // Depth-first in child order: the first match with at least one child wins. A childless
        // match is still searched, finds nothing and is passed over, and null means no match
        // anywhere.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && ((ViewGroup) child).getChildCount() > 0) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
