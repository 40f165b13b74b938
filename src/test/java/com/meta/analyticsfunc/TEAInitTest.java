/*
 * Launches the app and checks what TEAInit leaves behind: a log line from the no-op TEA under tag
 * L, an A/B repository in PandoraHelper, and toggles read from the local file when it exists. The
 * test then writes the file and calls TEAInit.init again, then deletes it and calls init once
 * more, so each init reads the file afresh. The @After deletes the file, turns off local config in
 * ToggleControl and closes the app.
 */
package com.meta.analyticsfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.location.helper.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.teaparams.PandoraHelper;

/** TEA's start-up: TeaParamsHelper over the no-op TEA, the A/B SDK, and the local toggles file <storage>/Box/toggles.txt. */
@RunWith(RobolectricTestRunner.class)
public class TEAInitTest {
    /**
     * The path is built from StoragePaths.rootPath, so it follows wherever that root points in the
     * test environment.
     */
    private final File toggles = new File(StoragePaths.INSTANCE.rootPath() + "/Box/toggles.txt");

    @After
    public void closeApp() {
        toggles.delete();
        ToggleControl.setIsLocalConfig(false);
        AppStart.close();
    }

    @Test
    public void startRunsTeaAndTheTogglesFileSetsSwitches() throws Exception {
        AppStart.launch();
        // ShadowLog captures Log calls, and this message is the no-op TEA answering the header
        // set-up.
        assertTrue(ShadowLog.getLogsForTag("L").stream().anyMatch(log -> log.msg.equals("tea no op setHeaderInfo")));
        assertNotNull(PandoraHelper.abRepository);
        assertFalse(ToggleControl.getValue("tea_test_bool", false));

        // The next start finds the file: its switches of known types are set, as their types say.
        toggles.getParentFile().mkdirs();
        // Type names match regardless of case, as INT parses to 7, and TRUE sets the boolean; the
        // long entry is not applied, since its default 1 comes back, so long is not among the
        // known types.
        Files.write(toggles.toPath(), ("[{\"type\":\"boolean\",\"key\":\"tea_test_bool\",\"value\":\"TRUE\"},"
                + "{\"type\":\"INT\",\"key\":\"tea_test_int\",\"value\":\"7\"},"
                + "{\"type\":\"string\",\"key\":\"tea_test_str\",\"value\":\"abc\"},"
                + "{\"type\":\"long\",\"key\":\"tea_test_long\",\"value\":\"5\"}]").getBytes(StandardCharsets.UTF_8));
        TEAInit.init();
        assertTrue(ToggleControl.getValue("tea_test_bool", false));
        assertEquals(7, (int) ToggleControl.getValue("tea_test_int", 0));
        assertEquals("abc", ToggleControl.getValue("tea_test_str", ""));
        // Passing 1L as the default makes an unapplied long easy to tell from the file's 5.
        assertEquals(1L, (long) ToggleControl.getValue("tea_test_long", 1L));

        // Without the file the switches are the back end's again.
        toggles.delete();
        // With the file gone, init leaves the switches at their back-end values, so the string
        // falls back to its default as well.
        TEAInit.init();
        assertFalse(ToggleControl.getValue("tea_test_bool", false));
        assertEquals("", ToggleControl.getValue("tea_test_str", ""));
    }
}
