/*
 * Starts the app from its launcher through AppStart.launch and checks that the chain of started
 * activities ends on MainActivity with its bottom tab bar.
 */
package com.meta.box;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.tools.growth.wydhd.nearme.gamecenter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivity() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.findViewById(R.id.bottom_tab_bar));
        // The main screen's start is stamped no earlier than the splash's end.
        assertTrue(SplashActivity.getMainStartTime() >= SplashActivity.getSplashEndTime());
    }
}
