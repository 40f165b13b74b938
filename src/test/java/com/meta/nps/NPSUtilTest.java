/*
 * Checks when NPSUtil shows its survey dialog, tagged "NPSDialog", on MainActivity's resume. The
 * gamePaused helper acts as the game process: it sends "onPause" through the IPC proxy for
 * IHostNPS and waits until NPSUtil's static lastGameStatus reads "onPause". It then backdates the
 * static lastGameTimestamp by reflection. With three use days stored, a pause ten minutes old
 * shows nothing, and a pause 31 minutes old shows nothing while the dialog is disabled. The same
 * state shows the dialog once it is enabled again.
 */
package com.meta.nps;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meta.box.MainActivity;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.ipc.IPC;
import com.meta.nps.ipc.IHostNPS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The satisfaction survey: after enough days of use and a long enough game, as the lock config says. */
@RunWith(RobolectricTestRunner.class)
public class NPSUtilTest {
    @After
    public void closeApp() throws Exception {
        // Re-enabling after every test keeps a disabled switch from a failed test from carrying
        // into the next one.
        NPSUtil.INSTANCE.enableDialog();
        AppStart.close();
    }

    /** A game screen paused this long ago, as the game process tells the host. */
    private static void gamePaused(long minutesAgo) throws Exception {
        Field status = NPSUtil.class.getDeclaredField("lastGameStatus");
        status.setAccessible(true);
        // The status is reset to empty first, so the wait below can only end once this IPC call
        // has set it to "onPause".
        status.set(null, "");
        IPC.INSTANCE.getProxy(RuntimeEnvironment.getApplication(), IHostNPS.class).onGameActivityLifeChange("onPause");
        assertTrue(AppStart.await(() -> {
            try {
                return "onPause".equals(status.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        Field timestamp = NPSUtil.class.getDeclaredField("lastGameTimestamp");
        timestamp.setAccessible(true);
        // The backdate is applied after the IPC call has been handled: 10 minutes becomes now
        // minus 600,000 ms, and 31 minutes becomes now minus 1,860,000 ms.
        timestamp.set(null, System.currentTimeMillis() - minutesAgo * 60_000);
    }

    @Test
    public void surveyShowsOnResumeAfterThreeDaysAndAHalfHourGameUnlessDisabled() throws Exception {
        MMKVManager.getNPSMMKV().putInt("key_nps_use_days", 3);
        gamePaused(10);
        AppStart.launch();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("NPSDialog"));

        // The game is now 31 minutes back, past the half hour, so only the disabled switch keeps
        // the dialog away.
        NPSUtil.INSTANCE.disableDialog();
        gamePaused(31);
        // A pause and resume of the main screen makes the survey check run again on the new state.
        main.pause().resume();
        AppStart.idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("NPSDialog"));

        NPSUtil.INSTANCE.enableDialog();
        main.pause().resume();
        // Here the test waits for the dialog to appear, rather than checking once after idle as
        // the two negative checks do.
        assertTrue(AppStart.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("NPSDialog") != null));
        main.pause().stop().destroy();
    }
}
