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

    @Test
    public void theGamesShareGoesToQQAndTheGameIsResumed() throws Exception {
        AppStart.launch();
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        pm.addActivityIfNotPresent(qq);
        pm.addIntentFilterForActivity(qq, new IntentFilter("com.tencent.mobileqq.action.shareToQQ"));
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sharegame.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp(PKG, apk);
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = PKG;
        game.gid = 2002;
        game.name = "分享小游戏";
        game.description = "三分钟一局的闯关游戏";
        Thread insert = new Thread(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
        insert.start();
        insert.join();
        MActivityManager.get().startActivity(MetaCore.get().getLaunchIntent(PKG, 0), 0);
        assertEquals(GameActivity.class.getName(), AppStart.started().getComponent().getClassName());
        InGameShareHelper.INSTANCE.saveGameData(PKG, "level=3");

        // The game asks the engine for the share dialog.
        Robolectric.buildActivity(InGameShareActivity.class, new Intent()
                .putExtra("intent_key_locationId", 401).putExtra("intent_key_game_pkgName", PKG)).setup();
        // The share goes to QQ; then the game, relaunched off the main thread, comes back to the front.
        assertTrue(AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return started(i -> "com.tencent.mobileqq.action.shareToQQ".equals(i.getAction()) && "分享小游戏".equals(i.getStringExtra("title"))
                    && "三分钟一局的闯关游戏".equals(i.getStringExtra("summary")))
                    && started(i -> PKG.equals(i.getStringExtra(GameActivity.EXTRA_PACKAGE)) && (i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        }));
        assertTrue(!InGameShareHelper.INSTANCE.hasGameData(PKG));
    }
}
