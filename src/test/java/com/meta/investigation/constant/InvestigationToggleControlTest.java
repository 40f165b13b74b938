/*
 * Checks that InvestigationToggleControl picks up the questionnaire's page and times toggles from
 * ToggleControl when the lock config loads. The server toggles are set to "34" and 5 and refreshed
 * before launch, then a game start reloads the lock config and the control must report both
 * values.
 */
package com.meta.investigation.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.lock.controller.LockController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The questionnaire's switches, kept on the device when its lock config arrives. */
@RunWith(RobolectricTestRunner.class)
public class InvestigationToggleControlTest {
    @After
    public void closeApp() {
        // Restores the toggles to "12" and 2 and refreshes, so later tests on the shared server
        // see those values.
        StandInServer.setToggle("control_investigation_page", "12");
        StandInServer.setToggle("control_investigation_times", 2);
        ToggleControl.refresh();
        AppStart.close();
    }

    @Test
    public void switchesAreKeptWhenTheLockConfigArrives() throws Exception {
        StandInServer.start();
        StandInServer.setToggle("control_investigation_page", "34");
        StandInServer.setToggle("control_investigation_times", 5);
        ToggleControl.refresh();
        AppStart.launch();
        InvestigationToggleControl.INSTANCE.isInvestigationV3();
        AppStart.idle();
        // A game's start loads the lock config again: the switches are kept anew.
        LockController.onGameStart();
        // Polled because the reload completes asynchronously; times is read only after page
        // matches.
        assertTrue(AppStart.await(() -> "34".equals(InvestigationToggleControl.INSTANCE.getPage())));
        assertEquals(5, InvestigationToggleControl.INSTANCE.getTimes());
    }
}
