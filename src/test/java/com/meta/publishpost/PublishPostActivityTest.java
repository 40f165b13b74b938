package com.meta.publishpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.config.LibBuildConfig;
import com.meta.publishpost.bean.ImageVm;
import com.meta.publishpost.service.UploadFileService;
import com.meta.richeditor.RichEditText;
import com.meta.richeditor.span.CenterImageSpan;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.publishpost.IPublishModule;
import com.meta.upload.OssManagerTest;
import com.meta.xyx.utils.MetaUserUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import server.StandInServer;

/** The post editor (/edit/publishpostActivity), opened as a game circle opens it, through IPublishModule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPostActivityTest {
    /**
     * The launched activity, used as the context both to log in and to open the editor.
     */
    private Activity main;
    /**
     * The signed-in user's uuid: it keys the draft store and the server-side posting ban.
     */
    private String uuid;

    @Before
    public void signIn() throws Exception {
        main = AppStart.launch();
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        // The uuid is only read once a real, non-guest login has completed.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();
    }

    @After
    public void close() {
        MMKVManager.getCommunityEditDraft(uuid).remove("1001").remove("1002");
        MMKVManager.getCommunityEditFirstTip().remove("key_community_edit_first_tip");
        StandInServer.resetPosts();
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    private PublishPostActivity open(String circleId) throws Exception {
        // Only the circle id changes between calls; the circle name and the remaining arguments
        // are the same each time.
        ModulesMgr.get(IPublishModule.class).gotoPublishPostActivity(main, null, circleId, "测试圈", null, null, null);
        Intent intent = AppStart.started();
        assertEquals(PublishPostActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PublishPostActivity> page = Robolectric.buildActivity(PublishPostActivity.class, intent).setup();
        return page.get();
    }

    private static EditText title(Activity page) {
        return page.findViewById(R.id.etTitle);
    }

    private static RichEditText body(Activity page) {
        return page.findViewById(R.id.richEditText);
    }

    private void addImages(PublishPostActivity page, File... images) throws Exception {
        // Storage and camera permissions are granted before the tap, so the tap starts the Matisse
        // picker rather than stopping for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        page.findViewById(R.id.ll_AddImage).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File image : images) paths.add(image.getPath());
        // The picker's result returns the files' paths under Matisse's selection-path extra. The
        // wait then lasts until the body holds that many image blocks in total.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        assertTrue(AppStart.await(() -> body(page).getContent().stream().filter(block -> block instanceof ImageVm).count() == images.length));
    }

    /** The picture of the body's index-th block, once loaded: drawn at width x height. */
    private static void assertDrawnAt(RichEditText body, int index, int width, int height) throws Exception {
        CenterImageSpan[] spans = body.getText().getSpans(0, body.length(), CenterImageSpan.class);
        // The spans are sorted by their start in the text, so index counts the pictures in the
        // order they appear.
        Arrays.sort(spans, Comparator.comparingInt(span -> body.getText().getSpanStart(span)));
        CenterImageSpan span = spans[index];
        // Polls until the span's drawable is a loaded bitmap.
        assertTrue(AppStart.await(() -> span.getDrawable() instanceof BitmapDrawable));
        BitmapDrawable picture = (BitmapDrawable) span.getDrawable();
        assertEquals(new Rect(0, 0, width, height), picture.getBounds());
        assertEquals(width, picture.getBitmap().getWidth());
        // The span must report the bitmap's width as its size, as well as its bounds.
        assertEquals(width, span.getSize(new Paint(), body.getText(), 0, body.length(), null));
    }

    @Test
    public void aPostWithTextAndAnImageReachesTheServerWithTheImagesUploadedUrl() throws Exception {
        PublishPostActivity page = open("1001");
        RecyclerView blocks = page.findViewById(R.id.rv_block);
        // A fresh editor shows three blocks before any input.
        assertTrue(AppStart.await(() -> blocks.getAdapter().getItemCount() == 3));
        // The first visit shows the tip over the chips; once it is closed it does not show again.
        assertTrue(AppStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Closing the tip must store false; the read defaults to true, so a missing key would fail
        // here.
        assertFalse(MMKVManager.getCommunityEditFirstTip().getBoolean("key_community_edit_first_tip", true));
        title(page).setText("第三关攻略");
        body(page).setText("第三关的捷径在左边的墙后面");
        // The cursor goes to the end of the text, so the pictures and the game card are inserted
        // after the text.
        body(page).setSelection(body(page).length());
        File image = OssManagerTest.png("editor.png");
        File second = OssManagerTest.png("editor2.png");
        addImages(page, image, second);
        // The add-game screen answers with the game the user picked.
        String icon = System.getProperty("app.server") + "icon/red.png";
        page.onActivityResult(PublishPostActivity.REQUEST_CODE_ADDGAME, PublishPostActivity.RESULT_CODE_ADDGAME, new Intent().putExtra(PublishPostActivity.RESULT_DATA,
                "{\"gameId\":\"7\",\"gameName\":\"跑酷\",\"fileSize\":\"52428800\",\"appDownCount\":\"1200\",\"iconUrl\":\"" + icon + "\"}"));
        // Each picture is drawn at its size: the body's width, and the image's 40:30 or the game card's height.
        int width = body(page).getWidth() - body(page).getPaddingLeft() - body(page).getPaddingRight();
        assertTrue(width > 0);
        assertDrawnAt(body(page), 0, width, width * 30 / 40);
        assertDrawnAt(body(page), 1, width, width * 30 / 40);
        // The card is the screen width minus twice editor_padding_left minus 6; for example, 1080
        // with 16 px padding gives 1080 - 32 - 6 = 1042.
        int gameWidth = Resources.getSystem().getDisplayMetrics().widthPixels - 2 * page.getResources().getDimensionPixelSize(R.dimen.editor_padding_left) - 6;
        assertDrawnAt(body(page), 2, gameWidth, page.getResources().getDimensionPixelSize(R.dimen.editor_game_height));

        page.findViewById(R.id.publish_tv_send).performClick();
        assertTrue(AppStart.await(page::isFinishing));
        // Robolectric only records the started service, so the test builds the service and starts
        // it itself to run the upload.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadFileService.class.getName(), upload.getComponent().getClassName());
        ServiceController<UploadFileService> service = Robolectric.buildService(UploadFileService.class, upload).create().startCommand(0, 1);
        assertTrue(AppStart.await(() -> !StandInServer.posts().isEmpty()));
        service.destroy();

        JsonObject post = StandInServer.posts().get(0);
        assertEquals("第三关攻略", post.get("title").getAsString());
        assertEquals("1001", post.get("gameCircleId").getAsString());
        // content is a JSON string inside the post, parsed into blocks in order: text, two images,
        // then the game card.
        JsonArray content = JsonParser.parseString(post.get("content").getAsString()).getAsJsonArray();
        assertEquals("第三关的捷径在左边的墙后面", content.get(0).getAsJsonObject().get("text").getAsString());
        for (int i = 1; i <= 2; i++) {
            String url = content.get(i).getAsJsonObject().getAsJsonObject("img").get("url").getAsString();
            // Each image URL must be under the community upload base, and neither local file path
            // may appear anywhere in content.
            assertTrue(url, url.startsWith(LibBuildConfig.getCOMMUNITY_UPLOAD_FILE_URL()));
        }
        assertEquals("7", content.get(3).getAsJsonObject().getAsJsonObject("game").get("gameId").getAsString());
        assertFalse(post.get("content").getAsString().contains(image.getPath()));
        assertFalse(post.get("content").getAsString().contains(second.getPath()));
    }

    @Test
    public void aTooShortPostIsRefused() throws Exception {
        PublishPostActivity page = open("1001");
        // The title and body together are four characters, short of the ten the toast asks for.
        title(page).setText("短");
        body(page).setText("太短了");
        page.findViewById(R.id.publish_tv_send).performClick();
        assertEquals("标题和正文至少需要10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // No upload service may be started for a refused post.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aDraftIsKeptPerCircleAndComesBack() throws Exception {
        PublishPostActivity page = open("1001");
        title(page).setText("没写完的攻略");
        body(page).setText("先记下第一关");
        // Back saves the draft, shows the saved toast and finishes the page.
        page.findViewById(R.id.publish_img_back).performClick();
        assertEquals("已保存草稿", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        PublishPostActivity again = open("1001");
        assertTrue(AppStart.await(() -> "先记下第一关".equals(body(again).getText().toString())));
        assertEquals("没写完的攻略", title(again).getText().toString());
        // Circle 1002 has no draft, so its title opens empty.
        PublishPostActivity other = open("1002");
        AppStart.idle();
        assertEquals("", title(other).getText().toString());

        // A draft the module keeps is the one the editor opens with.
        ModulesMgr.get(IPublishModule.class).saveLocalDraft("{\"title\":\"模块存的草稿\"}", "1002");
        PublishPostActivity third = open("1002");
        assertTrue(AppStart.await(() -> "模块存的草稿".equals(title(third).getText().toString())));
    }

    @Test
    public void aBannedUserSeesTheBanDialogAndNothingIsSent() throws Exception {
        // The ban ends one hour from now (3,600,000 ms), so it is in force for the whole test.
        StandInServer.setPostingBan(uuid, System.currentTimeMillis() + 3_600_000L);
        try {
            PublishPostActivity page = open("1001");
            title(page).setText("被禁言时发的帖子");
            body(page).setText("这条帖子发不出去");
            page.findViewById(R.id.publish_tv_send).performClick();
            assertTrue(AppStart.await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment)));
            Fragment dialog = page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).findFirst().get();
            assertTrue(((TextView) dialog.requireView().findViewById(R.id.tv_content)).getText().toString().startsWith("你因违反社区规范已被禁言，解禁时间："));
            assertFalse(page.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            // A ban time of 0 is set in the finally block, so later tests see the user unbanned
            // even if an assert fails.
            StandInServer.setPostingBan(uuid, 0);
        }
    }
}
