package com.meta.user.workspace.autoclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meta.box.AppStart;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.workspace.IDeleteModule;

import java.io.File;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.workspace.autoclear.config.SpaceConfig;

/** The auto clean-up's tier, chosen at the app's start from the device's total storage. */
@RunWith(RobolectricTestRunner.class)
public class SpaceUtilTest {
    @After
    public void closeApp() {
        AppStart.close();
    }

    @Test
    public void startPicksTheTierOfTheTotalStorageAndRecordsTheTime() throws Exception {
        AppStart.launch();
        // The start's set-up (run as the application is created) chose a tier and kept its time.
        assertNotNull(SpaceUtil.spaceConfig);
        long initTime = AutoClearUtil.INSTANCE.getInitTime();
        assertTrue(initTime > 0 && initTime <= System.currentTimeMillis());
        // On a device of 119 GB (decimal) the tier is 128G, and TEA's headers report it.
        File data = RuntimeEnvironment.getApplication().getFilesDir();
        ShadowStatFs.registerStats(data, (int) (119000000000L / ShadowStatFs.BLOCK_SIZE), 1000, 1000);
        SpaceUtil.spaceConfig = null;
        try {
            SpaceUtil.init();
            assertEquals(SpaceConfig.Size128G.INSTANCE, SpaceUtil.spaceConfig);
            assertEquals("128G", ModulesMgr.get(IDeleteModule.class).getSpaceGrade());
        } finally {
            SpaceUtil.spaceConfig = null;
        }
    }

    @Test
    public void theTierIsKeptOnceChosen() {
        SpaceUtil.spaceConfig = SpaceConfig.Size16G.INSTANCE;
        assertEquals(SpaceConfig.Size16G.INSTANCE, SpaceUtil.INSTANCE.obtainSpaceConfig());
        SpaceUtil.spaceConfig = null;
    }
}
