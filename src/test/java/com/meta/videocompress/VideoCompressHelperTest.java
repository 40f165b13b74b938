/*
 * Checks that fetchVideoEditInfo keeps the video edit plugin current. The method gets an encoded
 * download path, a decoded plugin path and an MMKV key holding the installed release's time.
 * Before and after each test the key and StandInServer's records are cleared, so a test's first
 * fetch sees no stored time. One test downloads the plugin and then replaces it with a newer
 * release set on the server. The other makes the server's copy decode to bytes with another MD5
 * and expects the plugin deleted and the time unset.
 */
package com.meta.videocompress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StandInServer;

/** The video edit plugin kept up to date from the back end: downloaded when missing or newer, MD5-checked. */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressHelperTest {
    /**
     * The MMKV key the helper writes the accepted release time to; the tests pass it in so they
     * can read that time back.
     */
    private static final String KEY = "key_video_video_edit_apk_update_time";
    private File encoded;
    private File plugin;

    @Before
    public void start() throws Exception {
        AppStart.launch();
        StandInServer.resetRecords();
        // encoded receives the download and plugin the decoded result; after a successful update
        // only the decoded file remains.
        encoded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_edit.enc");
        plugin = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_edit.so");
        MMKVManager.getVideoCompressUpdateTime().remove(KEY);
    }

    @After
    public void close() {
        MMKVManager.getVideoCompressUpdateTime().remove(KEY);
        StandInServer.resetRecords();
        AppStart.close();
    }

    private void fetch() {
        // Builds a fresh helper for each call; the tests await the outcome rather than asserting
        // right after this returns.
        VideoCompressHelper.Companion.create().fetchVideoEditInfo(encoded.getAbsolutePath(), plugin.getAbsolutePath(), KEY);
    }

    @Test
    public void thePluginIsDownloadedWhenMissingAndReplacedByANewerRelease() throws Exception {
        int downloads = AppStart.events("event_download_video_edit_success").size();
        // The server's default release is this file, so the decoded plugin must match it byte for
        // byte.
        byte[] v1 = Files.readAllBytes(Paths.get("stubs/server/data/plugins/edit.so"));
        fetch();
        // The stored time becomes the release time the server reports, so seeing it marks the end
        // of the update.
        assertTrue(AppStart.await(() -> MMKVManager.getVideoCompressUpdateTime().getLong(KEY, 0) == 1700000000000L));
        assertArrayEquals(v1, Files.readAllBytes(plugin.toPath()));
        assertFalse(encoded.exists());
        assertTrue(AppStart.await(() -> AppStart.events("event_download_video_edit_success").size() == downloads + 1));

        // A newer release replaces it, and its time is kept.
        byte[] v2 = "video edit plugin v2".getBytes(StandardCharsets.UTF_8);
        // A later time (1800000000000 > 1700000000000) makes the server's release newer than the
        // stored one, which makes the second fetch download again.
        StandInServer.setVideoPlugin("edit", v2, 1800000000000L);
        fetch();
        assertTrue(AppStart.await(() -> MMKVManager.getVideoCompressUpdateTime().getLong(KEY, 0) == 1800000000000L));
        assertArrayEquals(v2, Files.readAllBytes(plugin.toPath()));
    }

    @Test
    public void aPluginWhoseMd5DoesNotMatchIsThrownAway() throws Exception {
        int failed = AppStart.events("event_update_video_edit_field").size();
        // The local build differs from the release: the release is newer, so it is downloaded, but the
        // decoded file's MD5 is checked against the back end's.
        Files.write(plugin.toPath(), "local build".getBytes(StandardCharsets.UTF_8));
        StandInServer.setVideoPlugin("edit", "release".getBytes(StandardCharsets.UTF_8), 1800000000000L);
        // The CDN's copy was damaged: its Base64 decodes to other bytes.
        StandInServer.damagePlugin("edit");
        fetch();
        // Counted relative to the start, since other tests in the run may also add this event.
        assertTrue(AppStart.await(() -> AppStart.events("event_update_video_edit_field").size() == failed + 1));
        // The mismatching file is deleted, and the key stays at its default 0 because no release
        // was accepted.
        assertFalse(plugin.exists());
        assertEquals(0, MMKVManager.getVideoCompressUpdateTime().getLong(KEY, 0));
    }
}
