/*
 * Covers game-screen recordings from the app's start: the my-records list, cutting, exporting, and
 * sharing. Before each test, start launches the app, clears FileProvider's static cache, resets
 * records on StandInServer, grants storage permissions, creates the recordings folder, installs
 * the game in MetaCore and stores its info row. Tests make recordings with record(), open screens
 * through the router modules, then follow each intent that AppStart reports with openNext or open.
 * Those build the activity and keep its controller in opened, so close can destroy every screen a
 * test opened. Database calls go through offMain, and timed screens are waited on with ticking,
 * which advances the main looper's clock.
 */
package com.meta.gamerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meta.box.AppStart;
import com.meta.common.room.MetaDBHelper;
import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.common.room.bean.RecordVideoEntity;
import com.meta.gamerecord.ui.MyRecordActivity;
import com.meta.gamerecord.ui.ShareRecordActivity;
import com.meta.pojos.event.UploadFileEvent;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.videoedit.CutTimeActivity;
import com.meta.videoedit.VideoExportActivity;
import com.meta.videoedit.view.VideoFrameListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.client.GameActivity;
import core.client.MetaCore;
import server.StandInServer;

/** Game screen records from the app's start: my records, cutting, exporting and sharing a recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRecordTest {
    /**
     * Stored in each recording row and in the app info row, and expected in every intent that goes
     * back to the game.
     */
    static final String GAME = "com.meta.recordgame";
    /**
     * Filled by open and by the export test; close destroys each controller in the order it was
     * added, then empties the list.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Activity main;
    private File dir;

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        // FileProvider keeps the folders it found for the authority; this test's storage is a new one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        StandInServer.resetRecords();
        // The user allows the app to keep files on the storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // record() writes every recording here, and exports are expected to land in the same
        // folder.
        dir = new File(Environment.getExternalStorageDirectory(), "233LeYuanRecorded");
        dir.mkdirs();
        // The game that was recorded is installed in the engine.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recordgame.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Three bytes are enough for MetaCore to hold the package under GAME, so intents back to
        // the game can name it.
        MetaCore.get().installApp(GAME, apk);
        MetaAppInfoEntity game = new MetaAppInfoEntity();
        game.packageName = GAME;
        game.gid = 1001;
        game.name = "录屏小游戏";
        // The row gives the game's name and gid 1001; the gid shows up later as circle_1001.
        offMain(() -> MetaDBHelper.getMetaAppInfoDao().updateItem(game));
    }

    @After
    public void close() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        StandInServer.resetRecords();
        AppStart.close();
    }

    @Test
    public void myRecordsPageSelectDeleteAndPlay() throws Exception {
        // record() gives rec24 a creation time about 24 s after rec0, and the play check below
        // expects rec24 at position 0.
        for (int i = 0; i < 25; i++) record("rec" + i, 2000, 10000);
        ModulesMgr.get(IGameRecordModule.class).gotoMyRecord(main, GAME);
        MyRecordActivity records = openNext();
        RecyclerView list = records.findViewById(R.id.rv_my_record);
        assertTrue(AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20));
        // The first page holds 20 of the 25 rows.
        assertEquals(20, dataSize(list));
        // The next page comes as the user scrolls to the end.
        itemView(list, 19);
        // Binding position 20 after 19 scrolls the list to its end, which triggers loading the
        // remaining five rows.
        itemView(list, 20);
        assertTrue(AppStart.await(() -> dataSize(list) == 25));

        // Select mode: one record, then all; the count shows "n/m".
        click(records, R.id.tv_my_record_select);
        itemView(list, 0).performClick();
        assertEquals("已选择 1/25", text(records, R.id.tv_selected_ratio));
        click(records, R.id.tv_my_record_select_all);
        assertEquals("已选择 25/25", text(records, R.id.tv_selected_ratio));
        assertEquals("取消全选", text(records, R.id.tv_my_record_select_all));
        // The user pauses: the screen takes a second tap on the same button within half a second as one.
        Thread.sleep(510);
        click(records, R.id.tv_my_record_select_all);
        assertEquals("已选择 0/25", text(records, R.id.tv_selected_ratio));
        itemView(list, 1).performClick();
        itemView(list, 2).performClick();

        // Delete asks first; the rows and their files go only after the user confirms.
        click(records, R.id.ll_my_record_delete);
        // The confirm dialog is found as the view of a fragment in the activity.
        View dialog = dialogView(records);
        assertEquals("确定删除这2个录屏吗？", ((TextView) dialog.findViewById(R.id.tv_delete_record_num)).getText().toString());
        // All 25 rows are still stored while the dialog is open.
        assertEquals(25, offMainCount());
        dialog.findViewById(R.id.tv_confirm_delete).performClick();
        assertTrue(AppStart.await(() -> dataSize(list) == 23));
        assertEquals(23, offMainCount());
        // Two .mp4 files are gone as well, leaving 23 of the 25.
        assertEquals(23, dir.list((d, n) -> n.endsWith(".mp4")).length);

        // Out of select mode a tap plays the record in the cut screen.
        click(records, R.id.tv_my_record_back);
        itemView(list, 0).performClick();
        Intent play = AppStart.started();
        assertEquals(CutTimeActivity.class.getName(), play.getComponent().getClassName());
        // rec24 is at position 0, so its path goes to the cut screen as videoPath.
        assertEquals(new File(dir, "rec24.mp4").getAbsolutePath(), play.getStringExtra("videoPath"));

        // Back goes to the game.
        click(records, R.id.iv_my_record_back);
        Intent game = AppStart.started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(GAME, game.getStringExtra(GameActivity.EXTRA_PACKAGE));
        // Leaving to the game also finishes the records screen.
        assertTrue(records.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheListLoadsOnceTheUserAllows() throws Exception {
        // Only write access is denied; read access stays granted from start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record("rec", 2000, 10000);
        ModulesMgr.get(IGameRecordModule.class).gotoMyRecord(main, null);
        MyRecordActivity records = openNext();
        assertEquals(MyRecordActivity.PERMISSION_REQUEST_STORAGE_CODE, shadowOf(records).getLastRequestedPermission().requestCode);
        // The user allows it in the system's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result 0 is PERMISSION_GRANTED; after it the list loads without reopening the
        // screen.
        records.onRequestPermissionsResult(MyRecordActivity.PERMISSION_REQUEST_STORAGE_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        RecyclerView list = records.findViewById(R.id.rv_my_record);
        assertTrue(AppStart.await(() -> dataSize(list) == 1));
        assertFalse(records.isFinishing());
    }

    @Test
    public void fromTheStartARecordIsCutExportedAndShared() throws Exception {
        // 40000 bytes and 10000 ms give the cut and export below numbers that can be checked.
        RecordVideoEntity rec = record("mine", 40000, 10000);
        ModulesMgr.get(IGameRecordModule.class).gotoMyRecord(main, GAME);
        MyRecordActivity records = openNext();
        RecyclerView list = records.findViewById(R.id.rv_my_record);
        assertTrue(AppStart.await(() -> dataSize(list) == 1));
        itemView(list, 0).performClick();

        // The cut screen: the frames come, the user keeps 0..6 s.
        CutTimeActivity cut = openNext();
        VideoFrameListView frames = cut.findViewById(R.id.video_list);
        // Frames come from timed polling, so the wait must advance the looper's clock; ten frames
        // are expected for a 10000 ms recording.
        assertTrue(ticking(() -> frames.getVideoFrames().size() == 10));
        // Dragging the end handle from the right edge to 60% of the width keeps 0.6 × 10000 ms =
        // 6000 ms, shown as 00:06.
        drag(frames, frames.getWidth() - 1, frames.getWidth() * 0.6f);
        assertEquals("00:06", text(cut, R.id.tv_duration));
        click(cut, R.id.tv_finish_video);

        // The export: progress, the clip saved beside the record, then the share screen.
        VideoExportActivity export = openNext();
        // The export ends at 6000 ms, the end chosen by the drag.
        assertEquals(6000, export.endTime);
        Intent share = AppStart.started();
        assertEquals(ShareRecordActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(export.isFinishing());
        assertEquals(100, ((com.meta.videoedit.view.ExportProgressView) export.findViewById(R.id.view_progress_export)).getCurrentProgress());
        RecordVideoEntity clip = (RecordVideoEntity) share.getSerializableExtra("recordInfo");
        File clipFile = new File(clip.recordPath);
        assertEquals(dir, clipFile.getParentFile());
        // 24000 bytes is 0.6 of the 40000-byte recording, the same share as the kept 6 s of 10 s.
        assertEquals(24000, clipFile.length());
        assertTrue(share.getBooleanExtra("modified", false));
        ShareRecordActivity screen = open(share);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share_my_record_saved_tip).getVisibility());
        // Cutting and exporting leave the original recording in place.
        assertTrue(new File(rec.recordPath).exists());
    }

    @Test
    public void cutCancelGoesBackToTheGameAndAnUncutRecordGoesToSharing() throws Exception {
        RecordVideoEntity rec = record("whole", 4000, 10000);
        // The screen is opened straight from the row's JSON, without going through the list.
        ModulesMgr.get(IGameRecordModule.class).gotoMyRecordPlay(main, new Gson().toJson(rec));
        CutTimeActivity cut = openNext();
        // Back asks first; "继续编辑" keeps the screen.
        cut.onBackPressed();
        View dialog = dialogView(cut);
        assertEquals("放弃编辑并返回游戏？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // tv_editCancel closes the dialog and keeps the cut screen.
        dialog.findViewById(R.id.tv_editCancel).performClick();
        AppStart.idle();
        assertFalse(cut.isFinishing());
        // Finishing without a cut shares the record as it is.
        click(cut, R.id.tv_finish_video);
        Intent share = AppStart.started();
        assertEquals(ShareRecordActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(rec.recordPath, ((RecordVideoEntity) share.getSerializableExtra("recordInfo")).recordPath);
        assertFalse(share.getBooleanExtra("modified", true));

        // A copy of the first cut screen's intent opens a second cut screen for the same record.
        CutTimeActivity again = open(new Intent(cut.getIntent()));
        again.findViewById(R.id.rl_close).performClick();
        // tv_edit_back confirms leaving and starts the game.
        dialogView(again).findViewById(R.id.tv_edit_back).performClick();
        Intent game = AppStart.started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(GAME, game.getStringExtra(GameActivity.EXTRA_PACKAGE));
        assertTrue(again.isFinishing());
    }

    @Test
    public void exportCancelledDeletesTheClipAndGoesBackToTheGame() throws Exception {
        RecordVideoEntity rec = record("cancel", 40000, 10000);
        // The events list already holds earlier events, so the test compares against this count.
        int starts = AppStart.events("event_new_recording_video_import_start").size();
        ModulesMgr.get(com.meta.router.interfaces.business.videoedit.IVideoEditModule.class)
                .gotoVideoExport(main, rec.recordPath, 2000, 5000, new Gson().toJson(rec), "game");
        // The activity is only created, not started, so the back press happens before the start,
        // while the preview is still loading.
        ActivityController<VideoExportActivity> controller = Robolectric.buildActivity(VideoExportActivity.class, AppStart.started()).create();
        opened.add(controller);
        // The user leaves at once, while the preview still loads.
        controller.get().onBackPressed();
        controller.start();
        Intent game = AppStart.started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(AppStart.await(() -> AppStart.events("event_new_recording_video_import_start").size() > starts));
        // Only the recording itself is left in the folder, which shows the partly written clip was
        // deleted.
        assertTrue(AppStart.await(() -> dir.list().length == 1));
        // Nothing opens after the game: the export does not go on to the share screen.
        assertEquals(null, AppStart.nextStarted());
    }

    @Test
    public void shareTargetsGoThroughTheShareModule() throws Exception {
        RecordVideoEntity rec = record("share", 4000, 10000);
        ModulesMgr.get(IGameRecordModule.class).gotoShareRecord(main, new Gson().toJson(rec), false, "game");
        ShareRecordActivity share = openNext();
        // This share was opened with modified false, so the saved tip stays hidden.
        assertEquals(View.GONE, share.findViewById(R.id.tv_share_my_record_saved_tip).getVisibility());
        // The preview is the record's picture, scaled into the screen.
        assertTrue(AppStart.await(() -> share.findViewById(R.id.iv_share_my_record_image).getLayoutParams().width > 0
                && ((android.widget.ImageView) share.findViewById(R.id.iv_share_my_record_image)).getDrawable() != null));

        // Four platform taps follow, and the last wait expects exactly four more events.
        int clicks = AppStart.events("event_record_share_platform_click").size();
        // Without WeChat or QQ the user is told.
        click(share, R.id.ll_share_my_record_item_wechat_friends);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        click(share, R.id.ll_share_my_record_item_qq_zone);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        click(share, R.id.ll_share_my_record_item_tik_tok);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.meta.share.R.string.share_douyin_not_install), ShadowToast.getTextOfLatestToast());
        // "More" hands the video to any app.
        click(share, R.id.ll_share_my_record_item_more);
        Intent more = AppStart.nextStarted();
        assertEquals("video/*", more.getType());
        assertNotNull(more.getParcelableExtra(Intent.EXTRA_STREAM));
        // Every platform tap is counted, including those that only showed a toast.
        assertTrue(AppStart.await(() -> AppStart.events("event_record_share_platform_click").size() == clicks + 4));

        // Finish goes back to the game.
        click(share, R.id.iv_share_my_record_finish);
        Intent game = AppStart.started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void sendToGameCircleNeedsAnAccountThenPostsTheVideo() throws Exception {
        RecordVideoEntity rec = record("circle", 4000, 10000);
        ModulesMgr.get(IGameRecordModule.class).gotoShareRecord(main, new Gson().toJson(rec), false, "photo");
        ShareRecordActivity share = openNext();
        CheckBox send = share.findViewById(R.id.cb_share_my_record_is_send_to_game_circle);
        ILoginModule login = ModulesMgr.get(ILoginModule.class);
        // The share page starts with a guest account, so the first send must ask for a sign-in.
        assertTrue(AppStart.await(() -> login.isGuestLogin()));
        int sent = AppStart.events("event_record_share_game_circle_send_success").size();

        // The page has its game's circle (which unchecks the box when it comes) before the user checks it.
        java.lang.reflect.Field circle = ShareRecordActivity.class.getDeclaredField("gameCircleId");
        // gameCircleId is private, so it is read by reflection while polling; an
        // IllegalAccessException is rethrown unchecked so await can propagate it.
        circle.setAccessible(true);
        assertTrue(AppStart.await(() -> {
            try {
                return circle.get(share) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        // A guest is asked to sign in first; nothing is posted.
        send.setChecked(true);
        click(share, R.id.ll_share_my_record_item_more);
        // The sign-in is complete once the user is logged in and no longer a guest.
        assertTrue(AppStart.await(() -> login.isLogin() && !login.isGuestLogin()));
        assertEquals(0, StandInServer.gameCirclePosts().size());
        // Takes the intent started by the More share, so a later AppStart.started() call does not
        // return it.
        AppStart.nextStarted();

        // Signed in, the video goes to the game's circle along with the share.
        click(share, R.id.ll_share_my_record_item_tik_tok);
        assertTrue(AppStart.await(() -> StandInServer.gameCirclePosts().size() == 1));
        // The circle id comes from the game's gid 1001, and the video name from the recording's
        // file name.
        assertEquals("circle_1001", StandInServer.gameCirclePosts().get(0).get("circleId").getAsString());
        assertEquals("circle.mp4", StandInServer.gameCirclePosts().get(0).get("videoName").getAsString());
        assertEquals(login.getCurrentUserUUID(), StandInServer.gameCirclePosts().get(0).get("uuid").getAsString());
        assertTrue(AppStart.await(() -> !send.isChecked() && AppStart.events("event_record_share_game_circle_send_success").size() == sent + 1));

        // A publish of another recording reported on the bus counts as sent too.
        EventBus.getDefault().post(new UploadFileEvent("/other.mp4", "video", 100, "publishSuccess", null, null, null,
                "circle_1001", "游戏圈", null, null, true));
        assertTrue(AppStart.await(() -> AppStart.events("event_record_share_game_circle_send_success").size() == sent + 2));
    }

    // ---- helpers ----

    /** A recording that the game's recorder made: a file (its first frame's picture, then the rest) and its row. */
    private RecordVideoEntity record(String name, int bytes, long durationMs) throws Exception {
        // The PNG of a 64×36 blue frame fills the start of the file and zeros fill the rest. bytes
        // must be at least the PNG's size, or arraycopy throws.
        File file = new File(dir, name + ".mp4");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = new byte[bytes];
        System.arraycopy(png.toByteArray(), 0, data, 0, png.size());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Robolectric's metadata retriever reports this duration for the path. Without it, the
        // screens that read the recording's length would have no duration.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        RecordVideoEntity entity = new RecordVideoEntity();
        entity.packageName = GAME;
        entity.appName = "录屏小游戏";
        entity.gameId = 1001L;
        entity.recordPath = file.getAbsolutePath();
        // A name beginning with rec and longer than three characters must be followed by digits,
        // or parseInt throws. With rec7, for example, the time is now + (hashCode % 1000, which is
        // between −999 and 999) + 7000 ms.
        entity.createTime = System.currentTimeMillis() + name.hashCode() % 1000 + (name.startsWith("rec") && name.length() > 3 ? Integer.parseInt(name.substring(3)) * 1000L : 0);
        offMain(() -> MetaDBHelper.getRecordVideoDao().insert(entity));
        return entity;
    }

    private int offMainCount() throws InterruptedException {
        // A one-element array lets the lambda pass the count back, since a local variable it
        // captures cannot be assigned.
        int[] count = new int[1];
        offMain(() -> count[0] = MetaDBHelper.getRecordVideoDao().queryAll().size());
        return count[0];
    }

    private static void offMain(Runnable r) throws InterruptedException {
        // The caller waits with join and so sees the work done. An exception thrown inside the
        // runnable stays on that thread and does not reach the caller.
        Thread thread = new Thread(r);
        thread.start();
        thread.join();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class is taken from the intent's component, so the intent must name one
        // explicitly.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T openNext() throws Exception {
        // The last intent AppStart reports; it must exist, or the step that should have opened a
        // screen did not.
        Intent intent = AppStart.started();
        assertNotNull(intent);
        return open(intent);
    }

    /** Waits while the screen's clock runs (its polling is timed). */
    private static boolean ticking(BooleanSupplier condition) throws InterruptedException {
        return AppStart.await(() -> {
            // Each poll advances the main looper by 200 ms before checking, so timed tasks on the
            // screen get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The down, move and up events go at mid-height, 50 ms apart, with the move jumping
        // straight to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        AppStart.idle();
    }

    private static int dataSize(RecyclerView list) {
        // -1 means no adapter yet, so it never matches an expected count, including zero.
        return list.getAdapter() == null ? -1 : ((com.meta.gamerecord.adapter.MyRecordAdapter) list.getAdapter()).getData().size();
    }

    private static View itemView(RecyclerView list, int position) {
        // Without a measure and layout at a fixed 1080×1920, the list has no size and binds no
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Scrolling and laying out again binds the target row, so findViewHolderForAdapterPosition
        // finds it rather than returning null.
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppStart.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View dialogView(Activity activity) throws InterruptedException {
        View[] found = new View[1];
        // Each poll keeps the view of the last fragment that has one. await's result is ignored,
        // and the assert below reports a dialog that never appeared.
        AppStart.await(() -> {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
