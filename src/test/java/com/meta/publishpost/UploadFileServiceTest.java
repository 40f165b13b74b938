/*
 * Drives UploadFileService with a JSON payload whose content holds a text block and an image block
 * pointing at a local PNG. It watches two things: the UploadFileEvents posted on the default
 * EventBus and the posts StandInServer receives. One test checks that the image is uploaded and
 * that the published content holds a URL serving the same bytes. The other checks that a posting
 * ban gives publishForbid with nothing posted, and that posting the refused content again as
 * uploadAgain publishes once the ban is lifted. Services started by send are kept so close can
 * destroy them after the subscriber is unregistered and before the server and user are cleared.
 */
package com.meta.publishpost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meta.box.AppStart;
import com.meta.config.LibBuildConfig;
import com.meta.pojos.event.UploadFileEvent;
import com.meta.publishpost.service.UploadFileService;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.upload.OssManagerTest;
import com.meta.xyx.utils.MetaUserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/** The background upload of a post: its local image to OSS, then the post with the image's URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFileServiceTest {
    /**
     * Collects every UploadFileEvent; the list is copy-on-write because events may be added on a
     * worker thread while the test thread reads it.
     */
    public static class Events {
        final List<UploadFileEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(UploadFileEvent event) {
            got.add(event);
        }

        /**
         * True once any event with exactly this status has arrived; earlier events are never
         * removed during a test.
         */
        boolean has(String status) {
            return got.stream().anyMatch(e -> status.equals(e.getStatus()));
        }
    }

    private final Events events = new Events();
    private Activity main;
    /**
     * Every service send has started, destroyed in close.
     */
    private final List<ServiceController<UploadFileService>> services = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        main = AppStart.launch();
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        // Each test instance registers its own collector, and close unregisters it, so no earlier
        // collector keeps receiving.
        EventBus.getDefault().register(events);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
        services.forEach(ServiceController::destroy);
        StandInServer.resetPosts();
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    private void send(File image) {
        // Block 0 is text. Block 1 is the image, whose url is the local file path, with size
        // 40×30.
        String blocks = "[{\"blockType\":\"block_normal_text\",\"text\":\"第三关的捷径在左边\"},"
                + "{\"blockType\":\"img\",\"img\":{\"url\":\"" + image.getPath() + "\",\"width\":40,\"height\":30}}]";
        JsonObject data = new JsonObject();
        // fileList holds only the image block, the file to upload; content holds the whole block
        // list, in which the local path must end up replaced.
        data.add("fileList", wrap(blocks));
        data.addProperty("content", blocks);
        data.addProperty("title", "攻略");
        data.addProperty("gameCircleId", "1001");
        data.addProperty("gameCircleName", "测试圈");
        // The whole payload travels as one JSON string under upload_data.
        Intent intent = new Intent(main, UploadFileService.class).putExtra("upload_data", data.toString());
        // startCommand with flags 0 and startId 1 starts the upload; the controller is kept so
        // close can destroy it.
        services.add(Robolectric.buildService(UploadFileService.class, intent).create().startCommand(0, 1));
    }

    private static JsonArray wrap(String blocks) {
        JsonArray files = new JsonArray();
        // Index 1 is the img block; the text block carries no file.
        files.add(JsonParser.parseString(blocks).getAsJsonArray().get(1));
        return files;
    }

    @Test
    public void theImageIsUploadedAndThePostHoldsItsUrl() throws Exception {
        File image = OssManagerTest.png("post.png");
        send(image);
        // publishSuccess appears only after the post has been accepted, so the server's first post
        // is this one.
        assertTrue(AppStart.await(() -> events.has("publishSuccess")));
        JsonObject post = StandInServer.posts().get(0);
        assertEquals("攻略", post.get("title").getAsString());
        String content = post.get("content").getAsString();
        // The local path must be gone from the published content.
        assertFalse(content.contains(image.getPath()));
        // Block 1 is still the image, now carrying its uploaded URL.
        String url = JsonParser.parseString(content).getAsJsonArray().get(1).getAsJsonObject().getAsJsonObject("img").get("url").getAsString();
        assertTrue(url.startsWith(LibBuildConfig.getCOMMUNITY_UPLOAD_FILE_URL()));
        // Downloading that URL and comparing it byte for byte with the local file shows the file
        // itself was uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aBannedUsersPostIsRefusedAndSentAgainOnceTheBanIsLifted() throws Exception {
        String uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();
        // The ban ends one hour ahead: 3,600,000 ms = 60 × 60 × 1000.
        StandInServer.setPostingBan(uuid, System.currentTimeMillis() + 3_600_000L);
        send(OssManagerTest.png("banned.png"));
        assertTrue(AppStart.await(() -> events.has("publishForbid")));
        // Refused before anything reached the server.
        assertTrue(StandInServer.posts().isEmpty());

        // Lifted before the retry, so the retry can succeed.
        StandInServer.setPostingBan(uuid, 0);
        // The refused event carries the post's content, title and circle, which the retry reuses.
        UploadFileEvent refused = events.got.stream().filter(e -> "publishForbid".equals(e.getStatus())).findFirst().get();
        // Posting an uploadAgain event on the bus makes the service send the post again; only
        // status, content, title and circle id and name are filled, and the rest are null or
        // false.
        EventBus.getDefault().post(new UploadFileEvent(null, null, 1.0, "uploadAgain", refused.getContent(), refused.getTitle(),
                null, refused.getGameCircleId(), refused.getGameCircleName(), null, null, false));
        assertTrue(AppStart.await(() -> events.has("publishSuccess")));
        // Exactly one post: the refused attempt left nothing behind, and the retry sent the post
        // once.
        assertEquals(1, StandInServer.posts().size());
        assertTrue(StandInServer.posts().get(0).get("content").getAsString().contains(LibBuildConfig.getCOMMUNITY_UPLOAD_FILE_URL()));
    }
}
