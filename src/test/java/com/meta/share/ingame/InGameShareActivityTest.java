package com.meta.share.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meta.box.AppStart;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.share.ingame.inside.InGameShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import core.client.GameActivity;
import core.client.MActivityManager;
import core.client.MetaCore;

/** A running game asks for the share dialog: the game goes to QQ, then the game comes back to the front. */
@RunWith(RobolectricTestRunner.class)
public class InGameShareActivityTest {
    private static final String PKG = "com.demo.sharegame";
    private ShadowPackageManager pm;

    private final List<Intent> seen = new java.util.ArrayList<>();

    /** Whether the app has started a screen that matches, of those it started so far. */
    private boolean started(java.util.function.Predicate<Intent> match) {
        for (Intent next = AppStart.nextStarted(); next != null; next = AppStart.nextStarted()) seen.add(next);
        return seen.stream().anyMatch(match);
    }

    @After
    public void close() {
        pm.removePackage("com.tencent.mobileqq");
        AppStart.close();
    }

    /** The game is installed in the engine, known to the app's games table, and running. */
    private static void installAndRun(String pkg, long gid, String name) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp(pkg, apk);
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = pkg;
        game.gid = gid;
        game.name = name;
        game.description = "三分钟一局的闯关游戏";
        Thread insert = new Thread(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
        insert.start();
        insert.join();
        MActivityManager.get().startActivity(MetaCore.get().getLaunchIntent(pkg, 0), 0);
        assertEquals(GameActivity.class.getName(), AppStart.started().getComponent().getClassName());
    }

    /** Whether the share of this game has gone to QQ and the game has come back to the front. */
    private boolean sharedAndResumed(String pkg, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return started(i -> "com.tencent.mobileqq.action.shareToQQ".equals(i.getAction()) && name.equals(i.getStringExtra("title"))
                && "三分钟一局的闯关游戏".equals(i.getStringExtra("summary")))
                && started(i -> pkg.equals(i.getStringExtra(GameActivity.EXTRA_PACKAGE)) && (i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void theGamesShareGoesToQQAndTheGameIsResumed() throws Exception {
        AppStart.launch();
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        pm.addActivityIfNotPresent(qq);
        pm.addIntentFilterForActivity(qq, new IntentFilter("com.tencent.mobileqq.action.shareToQQ"));
        installAndRun(PKG, 2002, "分享小游戏");
        InGameShareHelper.INSTANCE.saveGameData(PKG, "level=3");

        // The game asks the engine for the share dialog.
        ActivityController<InGameShareActivity> share = Robolectric.buildActivity(InGameShareActivity.class, new Intent()
                .putExtra("intent_key_locationId", 401).putExtra("intent_key_game_pkgName", PKG)).setup();
        // The share goes to QQ; then the game, relaunched off the main thread, comes back to the front.
        assertTrue(AppStart.await(() -> sharedAndResumed(PKG, "分享小游戏")));
        assertTrue(!InGameShareHelper.INSTANCE.hasGameData(PKG));

        // The page is still open when another game asks: the share and the relaunch are that game's.
        installAndRun("com.demo.sharegame2", 2003, "第二个小游戏");
        share.newIntent(new Intent().putExtra("intent_key_locationId", 401).putExtra("intent_key_game_pkgName", "com.demo.sharegame2"));
        assertTrue(AppStart.await(() -> sharedAndResumed("com.demo.sharegame2", "第二个小游戏")));
    }
}
