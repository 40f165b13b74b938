/*
 * Robolectric test of OssManager.upload against StandInServer. The first upload sends one PNG and
 * compares the bytes the server stored under bucket and key. The second upload gives a path that
 * was never written and checks that the listener reports an error for it.
 */
package com.meta.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.meta.box.AppStart;
import com.meta.common.base.LibApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/** The OSS upload: sign, token from the back end, put to the OSS endpoint (the stand-in server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OssManagerTest {
    @After
    public void close() {
        AppStart.close();
    }

    /**
     * Writes a 40 by 30 PNG into the cache directory, replacing any file of that name; native
     * graphics makes compress write real PNG bytes.
     */
    public static File png(String name) throws Exception {
        File file = new File(LibApp.INSTANCE.getContext().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void anImageIsPutToTheBucketAndAMissingFileIsReported() throws Exception {
        AppStart.launch();
        File image = png("upload.png");
        // Width and height match the bitmap written by png.
        OssManager.UploadItem item = new OssManager.UploadItem(image.getPath(), "u1/a.png", "image/png", "metaapp-community", 40, 30, null, "");
        OssManager.UploadItem missing = new OssManager.UploadItem(new File(image.getParent(), "none.png").getPath(), "u1/b.png", "image/png", "metaapp-community", 40, 30, null, "");
        // Listener calls come from the upload's threads while the test thread reads, so the list
        // is copy-on-write.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        OssManager.UploadListener listener = new OssManager.UploadListener() {
            public void onProgress(String url, double progress) {}
            public void onSuccess(String url) { outcomes.add("ok " + url); }
            public void onError(String url, String error) { outcomes.add("error " + url); }
            public void onAllComplete() { outcomes.add("all"); }
            public void onCompressed() {}
            public void onCompressFailed() {}
            public void onSizeCheck(String size) {}
        };
        // Runs on its own thread so the test thread stays free to await the outcomes.
        new Thread(() -> OssManager.Companion.getInstance().upload(LibApp.INSTANCE.getContext(), java.util.Arrays.asList(item), listener)).start();
        assertTrue(AppStart.await(() -> outcomes.contains("all")));
        // Exactly one success, for the item's key, and then the completion call, in that order.
        assertEquals(java.util.Arrays.asList("ok u1/a.png", "all"), outcomes);
        // The server stores the object under bucket plus key, byte for byte.
        assertArrayEquals(Files.readAllBytes(image.toPath()), StandInServer.ossObject("metaapp-community/u1/a.png"));

        // The listener is reused, so its record is cleared first.
        outcomes.clear();
        new Thread(() -> OssManager.Companion.getInstance().upload(LibApp.INSTANCE.getContext(), Collections.singletonList(missing), listener)).start();
        // Only the first outcome is awaited and checked.
        assertTrue(AppStart.await(() -> !outcomes.isEmpty()));
        assertEquals("error u1/b.png", outcomes.get(0));
    }
}
