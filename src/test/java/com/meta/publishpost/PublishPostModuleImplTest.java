/*
 * Tests the publish module, reached through ModulesMgr, against StandInServer: reading a user's
 * posting-ban status, handing a recorded video to UploadFileService and checking the post it
 * creates, and opening the rule page for a circle. Before each test, signIn launches the app,
 * waits out the guest sign-in and then signs in a real user, whose uuid keys the server's ban
 * table. Afterwards, close lifts the ban, clears the posts, drops the user and closes the app, so
 * no test sees another's state. Module answers arrive through callbacks, and the tests poll them
 * with AppStart.await.
 */
package com.meta.publishpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.meta.box.AppStart;
import com.meta.config.LibBuildConfig;
import com.meta.publishpost.service.UploadFileService;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.publishpost.IPublishModule;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** IPublishModule, as the community and the game records reach it. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostModuleImplTest {
    /**
     * Launched activity, used as the context for the login and module calls.
     */
    private Activity main;
    /**
     * Read in signIn and used again in close to lift any ban a test set for this user.
     */
    private String uuid;

    @Before
    public void signIn() throws Exception {
        // The start's guest sign-in lands before the user signs in (an earlier test's user is gone first).
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        main = AppStart.launch();
        // Waiting for the guest sign-in first means the gotoLogin below replaces that session
        // rather than racing it.
        assertTrue(AppStart.await(MetaUserUtil.INSTANCE::isLogin));
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        // isLogin alone is also true for a guest, so the check also requires a non-guest session.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();
    }

    @After
    public void close() {
        // Uses the uuid stored in signIn, before cleanCurrentUser drops the user; a ban end of 0
        // lifts the ban.
        StandInServer.setPostingBan(uuid, 0);
        StandInServer.resetPosts();
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    @Test
    public void theBanStatusIsTheEndOfTheUsersBan() throws Exception {
        AtomicReference<String> status = new AtomicReference<>();
        // The callback may run off the test thread, so the AtomicReference carries the status back
        // and await polls until it is set.
        ModulesMgr.get(IPublishModule.class).getUserQuitStatus(s -> { status.set(s); return null; });
        assertTrue(AppStart.await(() -> status.get() != null));
        // With no ban set, the status reads "0".
        assertEquals("0", status.get());

        // One day ahead: 86,400,000 ms = 24 × 60 × 60 × 1000.
        long end = System.currentTimeMillis() + 86_400_000L;
        StandInServer.setPostingBan(uuid, end);
        // Cleared so that the await below waits for the second answer and does not pass on the
        // first one.
        status.set(null);
        ModulesMgr.get(IPublishModule.class).getUserQuitStatus(s -> { status.set(s); return null; });
        assertTrue(AppStart.await(() -> status.get() != null));
        // The status is the ban's end in milliseconds as a decimal string; an end of 5000 would
        // read "5000".
        assertEquals(String.valueOf(end), status.get());
    }

    @Test
    public void aRecordedVideoIsPostedToTheCircleWithItsUploadedUrl() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
        // The file holds 4096 zero bytes; the test checks only the URL the post ends up with, not
        // the bytes.
        Files.write(video.toPath(), new byte[4096]);
        AtomicReference<Boolean> sent = new AtomicReference<>();
        ModulesMgr.get(IPublishModule.class).uploadVideoPost(main, "1001", "测试圈", video.getPath(), ok -> { sent.set(ok); return null; });
        // No await here: the callback has already reported acceptance by the time uploadVideoPost
        // returns, and the upload itself happens in the service.
        assertEquals(Boolean.TRUE, sent.get());
        // Robolectric records started services instead of running them, so the next one recorded
        // is the upload intent.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadFileService.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("is_upload_record", false));
        // The service is driven by hand: create, then startCommand with flags 0 and startId 1 runs
        // the upload that the intent describes.
        ServiceController<UploadFileService> service = Robolectric.buildService(UploadFileService.class, upload).create().startCommand(0, 1);
        assertTrue(AppStart.await(() -> !StandInServer.posts().isEmpty()));
        // Destroyed only after the post has reached the server, so the upload is not cut short.
        service.destroy();
        // The post's content is a JSON array of blocks. The first block's video.url must be an
        // address under the community upload base, not the local file path.
        String url = JsonParser.parseString(StandInServer.posts().get(0).get("content").getAsString()).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonObject("video").get("url").getAsString();
        assertTrue(url, url.startsWith(LibBuildConfig.getCOMMUNITY_UPLOAD_FILE_URL()));
    }

    @Test
    public void theRulePageShowsTheCommunityRules() throws Exception {
        ModulesMgr.get(IPublishModule.class).gotoPublishRuleActivity(main, "1001", "测试圈");
        // AppStart.started returns the intent the module just started.
        Intent open = AppStart.started();
        assertEquals(PublishRuleActivity.class.getName(), open.getComponent().getClassName());
        // setup runs the page through create, start and resume, so its views exist.
        PublishRuleActivity page = Robolectric.buildActivity(PublishRuleActivity.class, open).setup().get();
        // The title is the circle name passed in, followed by the rules suffix.
        assertEquals("测试圈发帖规范", ((android.widget.TextView) page.findViewById(R.id.tv_rule_title)).getText().toString());
        android.webkit.WebView web = page.findViewById(R.id.wv_rule);
        // The WebView loads asynchronously, so the test waits until a URL has been recorded.
        assertTrue(AppStart.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        // Fetches the loaded URL and checks that the returned page contains the community-rules
        // phrase.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("社区规范"));
        }
    }
}
