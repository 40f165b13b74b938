package com.meta.nps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.ipc.IPC;
import com.meta.nps.ipc.IHostNPS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The satisfaction survey: after enough days of use and a long enough game, as the lock config says. */
@RunWith(RobolectricTestRunner.class)
public class NPSUtilTest {
    @After
    public void closeApp() throws Exception {
        NPSUtil.INSTANCE.enableDialog();
        AppStart.close();
    }

    /** A game screen paused this long ago, as the game process tells the host. */
    private static void gamePaused(long minutesAgo) throws Exception {
        IPC.INSTANCE.getProxy(RuntimeEnvironment.getApplication(), IHostNPS.class).onGameActivityLifeChange("onPause");
        Field status = NPSUtil.class.getDeclaredField("lastGameStatus");
        status.setAccessible(true);
        assertTrue(AppStart.await(() -> {
            try {
                return "onPause".equals(status.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        Field timestamp = NPSUtil.class.getDeclaredField("lastGameTimestamp");
        timestamp.setAccessible(true);
        timestamp.set(null, System.currentTimeMillis() - minutesAgo * 60_000);
    }

    @Test
    public void surveyShowsOnResumeAfterThreeDaysAndAHalfHourGameUnlessDisabled() throws Exception {
        MMKVManager.getNPSMMKV().putInt("key_nps_use_days", 3);
        gamePaused(10);
        FragmentActivity main = (FragmentActivity) AppStart.launch();
        AppStart.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NPSDialog"));
        AppStart.close();

        NPSUtil.INSTANCE.disableDialog();
        gamePaused(31);
        main = (FragmentActivity) AppStart.launch();
        AppStart.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NPSDialog"));
        AppStart.close();

        NPSUtil.INSTANCE.enableDialog();
        main = (FragmentActivity) AppStart.launch();
        FragmentActivity shown = main;
        assertTrue(AppStart.await(() -> shown.getSupportFragmentManager().findFragmentByTag("NPSDialog") != null));
        assertNotNull(shown.getSupportFragmentManager().findFragmentByTag("NPSDialog"));
    }
}
