/*
 * Checks the plugin module's hotfix cycle under filesDir/HotfixInit.MODULE. After 15 s of
 * main-looper time, the app writes the state file, the info file and the downloaded file p4n.h4x,
 * and the test compares the download with the server's zip by MD5. The test then puts the last
 * check at timestamp 0 and advances two hours, and expects a new timestamp while the downloaded
 * file's modification time stays unchanged.
 */
package com.meta.loader;

import android.os.Looper;
import com.meta.box.AppStart;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugin module's hotfix from the app's start: 15 s in, HotfixHandler asks the stand-in server for the
 * module's zip, downloads and checks it, records it, and asks again after the server's cool-down.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixHandlerTest {
    @After
    public void tearDown() {
        AppStart.close();
    }

    @Test
    public void pollsDownloadsChecksAndReschedules() throws Exception {
        AppStart.launch();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), HotfixInit.MODULE);
        File state = new File(root, "l2t.r5t.t2e");
        File info = new File(root, "p4n.h4x.i2o");
        // Counting existing check events first lets the new one be read at index checks.
        int checks = AppStart.events("event_hotfix_download_zip_check").size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertTrue(AppStart.await(() -> state.isFile() && info.isFile()));
        byte[] zip = Files.readAllBytes(Paths.get("stubs/server/data/hotfix/" + HotfixInit.MODULE + ".zip"));
        JSONObject recorded = new JSONObject(new String(Files.readAllBytes(info.toPath())));
        // The recorded URL is the app.server system property plus the hotfix path for the module's
        // zip.
        assertEquals(System.getProperty("app.server") + "hotfix/file/" + HotfixInit.MODULE + ".zip", recorded.getString("url"));
        assertEquals(md5(zip), recorded.getString("hash"));
        // The hash in the info file and the bytes on disk must both match the server's zip.
        assertEquals(md5(zip), md5(Files.readAllBytes(new File(root, "p4n.h4x").toPath())));
        assertTrue(AppStart.await(() -> AppStart.events("event_hotfix_download_zip_check").size() > checks));
        assertTrue(AppStart.events("event_hotfix_download_zip_check").get(checks).getAsJsonObject("params").get("valid").getAsBoolean());
        // A cd of 7200000 ms is two hours.
        assertEquals(7200000L, new JSONObject(new String(Files.readAllBytes(state.toPath()))).getLong("cd"));

        // Two hours on (the server's cool-down) it asks again and records the check; the zip it has is the
        // one offered, so it is kept.
        Files.write(state.toPath(), "{\"timestamp\":0,\"cd\":7200000}".getBytes());
        // An unchanged lastModified afterwards shows the file was not downloaded again.
        long downloaded = new File(root, "p4n.h4x").lastModified();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));

        // A read or parse failure, such as a partly written file, counts as not yet and the poll
        // continues.
        assertTrue(AppStart.await(() -> {
            try {
                return new JSONObject(new String(Files.readAllBytes(state.toPath()))).getLong("timestamp") > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals(downloaded, new File(root, "p4n.h4x").lastModified());
    }

    /**
     * Formats each digest byte as two lowercase hex digits; a negative byte such as -1 gives "ff",
     * so the 16-byte MD5 digest becomes 32 characters.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
