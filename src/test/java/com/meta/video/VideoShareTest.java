/*
 * Shares the feed's first video from its share button and follows each target through to the end:
 * saving to the gallery, the hint for a target whose app is installed, and the hint for one whose
 * app is missing. Each test opens the share sheet, starts watching for the progress dialog, then
 * taps a target. The media store is replaced before each test with LegacyMediaStore, so inserted
 * rows may carry a file path. Saved videos are read back from the insert statements that
 * Robolectric's content resolver records for the external video URI.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meta.box.AppStart;
import com.meta.common.dialog.SimpleDialogFragment;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.pojo.VideoItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

/** A feed video shared from its share button: the sheet, the download with its progress, the gallery, the hand-over to QQ. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void legacyMediaStore() {
        // Installed before each test, ahead of any share, so the app's inserts reach this store.
        LegacyMediaStore.install();
    }

    @After
    public void closeApp() {
        AppStart.close();
        StandInServer.resetVideos();
    }

    /** The dialogs that show a view with the id. */
    static List<SimpleDialogFragment> dialogs(FragmentActivity activity, int id) {
        // Dialogs are told apart by a view id they contain; only added dialogs with a view are
        // counted.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleDialogFragment && f.isAdded() && f.getView() != null
                        && f.getView().findViewById(id) != null)
                .map(f -> (SimpleDialogFragment) f).collect(Collectors.toList());
    }

    /** Opens the first video's share sheet from the feed and taps a target on it. */
    static FragmentActivity share(FeedVideoFragment feed, int target, ProgressDialogViews progress) throws Exception {
        FragmentActivity activity = feed.requireActivity();
        feed.videoListView.getChildAt(0).findViewById(R.id.iv_share).performClick();
        // The share sheet is the dialog holding iv_save_local; exactly one must be showing before
        // a target is tapped.
        assertTrue(AppStart.await(() -> dialogs(activity, R.id.iv_save_local).size() == 1));
        // Watching starts before the tap, so the progress dialog's views are caught when they are
        // created.
        progress.watch(activity);
        dialogs(activity, R.id.iv_save_local).get(0).requireView().findViewById(target).performClick();
        return activity;
    }

    static List<ContentValues> videosInserted() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Only inserts into the external video URI count; other inserts the resolver recorded are
        // left out.
        return resolver.getInsertStatements().stream()
                .filter(s -> s.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
                .map(ShadowContentResolver.InsertStatement::getContentValues).collect(Collectors.toList());
    }

    @Test
    public void savesTheVideoToTheGallery() throws Exception {
        FeedVideoFragment feed = FeedVideoFragmentTest.openFeed();
        VideoItemBean video = feed.getDataList().get(0);
        int before = events("event_video_share_dialog").size();
        ProgressDialogViews progress = new ProgressDialogViews();
        FragmentActivity activity = share(feed, R.id.iv_save_local, progress);
        // The sheet closes and the progress dialog follows the download until the last byte.
        assertTrue(AppStart.await(() -> videosInserted().size() == 1));
        // By the time the row is inserted, the share sheet has closed.
        assertTrue(dialogs(activity, R.id.iv_save_local).isEmpty());
        // The row's _data column names the file the download wrote.
        File file = new File(videosInserted().get(0).getAsString(MediaStore.Video.VideoColumns.DATA));
        assertEquals("sunset.mp4", file.getName());
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/videos/sunset.mp4"));
        // The downloaded file matches the served file byte for byte in length, and the row's size
        // column holds the same number.
        assertEquals(served.length, file.length());
        assertEquals(served.length, (long) videosInserted().get(0).getAsLong(MediaStore.Video.VideoColumns.SIZE));
        // The row's duration is the video item's duration times 1000.
        assertEquals(video.getDuration() * 1000L, (long) videosInserted().get(0).getAsLong(MediaStore.Video.VideoColumns.DURATION));
        // The bar's progress counts bytes, so the full download ends at the served length; the
        // text then reads 100% and the progress dialog has closed.
        assertTrue(AppStart.await(() -> progress.bar != null && progress.bar.getProgress() == served.length
                && "100%".equals(progress.text.getText().toString()) && dialogs(activity, R.id.progress_download).isEmpty()));
        // The saved file is announced to the media scanner through a broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // Shown (0), then save (5).
        assertTrue(AppStart.await(() -> events("event_video_share_dialog").stream().skip(before)
                .map(e -> e.getAsJsonObject("params").get("type").getAsInt()).collect(Collectors.toList())
                .equals(List.of(0, 5))));
    }

    @Test
    public void qqShareSavesThenHandsOverToQq() throws Exception {
        // QQ is on this phone, as an app that answers the launcher.
        PackageInfo qq = new PackageInfo();
        // Installing the package and giving it a launcher activity lets the app find the target
        // app on the device.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ComponentName splash = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(splash);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(splash, launcher);

        FeedVideoFragment feed = FeedVideoFragmentTest.openFeed();
        FragmentActivity activity = share(feed, R.id.tv_qq, new ProgressDialogViews());
        // Once in the gallery, the hint tells why the video goes through QQ itself.
        assertTrue(AppStart.await(() -> videosInserted().size() == 1
                && dialogs(activity, R.id.cl_share_container).size() == 1));
        View hint = dialogs(activity, R.id.cl_share_container).get(0).requireView();
        assertEquals("由于 QQ分享限制，请到QQ上传视频来分享。", ((TextView) hint.findViewById(R.id.tv_share_content)).getText().toString());
        // The hint's container is selected when the target app is installed.
        assertTrue(hint.findViewById(R.id.cl_share_container).isSelected());
        // Drains any intent started earlier, so the next call returns only the hand-over.
        AppStart.nextStarted();
        hint.findViewById(R.id.cl_share_container).performClick();
        Intent handOver = AppStart.nextStarted();
        assertNotNull(handOver);
        assertEquals("com.tencent.mobileqq", handOver.getComponent().getPackageName());
        // The hand-over starts the other app in a new task.
        assertTrue((handOver.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The follow-up event is logged with type 2 for this target.
        assertTrue(AppStart.await(() -> events("event_video_share_second").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("type").getAsInt() == 2)));
    }

    @Test
    public void weChatMissingEndsAtTheHint() throws Exception {
        // No package is installed for this target, so the flow stops at the hint.
        FeedVideoFragment feed = FeedVideoFragmentTest.openFeed();
        FragmentActivity activity = share(feed, R.id.iv_we_chat, new ProgressDialogViews());
        assertTrue(AppStart.await(() -> dialogs(activity, R.id.cl_share_container).size() == 1));
        View hint = dialogs(activity, R.id.cl_share_container).get(0).requireView();
        assertEquals("继续分享到微信", ((TextView) hint.findViewById(R.id.tv_share_btn_text)).getText().toString());
        // The container is not selected when the target app is missing.
        assertFalse(hint.findViewById(R.id.cl_share_container).isSelected());
        AppStart.nextStarted();
        hint.findViewById(R.id.cl_share_container).performClick();
        AppStart.idle();
        // Tapping the hint starts nothing when the app is missing.
        assertNull(AppStart.nextStarted());
    }

    /** The progress dialog's views, caught when it shows; they keep their last state once it is gone. */
    static class ProgressDialogViews {
        ProgressBar bar;
        TextView text;

        void watch(FragmentActivity activity) {
            // Registered on the activity's fragment manager without recursion, so it sees only
            // that manager's fragments.
            activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                            // The progress dialog is recognized by its progress bar.
                            if (v.findViewById(R.id.progress_download) != null) {
                                bar = v.findViewById(R.id.progress_download);
                                // The id is spelled this way in the layout.
                                text = v.findViewById(R.id.tv_downlaod_progress);
                            }
                        }
                    }, false);
        }
    }
}
