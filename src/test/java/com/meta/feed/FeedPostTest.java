/*
 * Launches the app to MainActivity and uses it as host for a feed post's comment bar and for its
 * share helper. The comment-bar test binds a post with three likes and checks the counts, the mark
 * StandInServer records for the user, and the bar's expanded and collapsed states. The share tests
 * make the package manager report a launchable QQ activity, grant storage permissions and share a
 * post image to QQ. One follows the image through download, cache and album copy to the platform
 * dialog, whose click starts QQ; the other points the image at a closed port and expects the
 * progress dialog to go away. close removes the added QQ package.
 */
package com.meta.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.common.utils.Md5;
import com.meta.config.LibBuildConfig;
import com.meta.feed.bean.FeedRecommendItemResponse;
import com.meta.feed.fragment.CommentBarController;
import com.meta.feed.helper.ItemFeedShareHelper;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import server.StandInServer;

/** A post of the feed: its comment bar (like, tread, comment) and its share, hosted as the feed page would host them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPostTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = (MainActivity) AppStart.launch();
    }

    @After
    public void close() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mobileqq");
        AppStart.close();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCommentBarLikesAndTreadsThePostAndSendsAComment() throws Exception {
        // The post's page holds the bar.
        View bar = LayoutInflater.from(main).inflate(R.layout.view_feed_comment_bar, new android.widget.FrameLayout(main), true);
        List<String> sent = new ArrayList<>();
        // The callback receives each sent comment; it returns Unit because it implements a Kotlin
        // function type.
        CommentBarController controller = new CommentBarController(main, bar, comment -> {
            sent.add(comment);
            return Unit.INSTANCE;
        });
        FeedRecommendItemResponse.ItemFeedDataEntity post = new FeedRecommendItemResponse.ItemFeedDataEntity();
        post.setResId("post-1");
        post.setResType("1");
        post.setLikeCount(3);
        controller.bindFeedClicks(post);
        // The current user's UUID is the key under which StandInServer stores the post's mark.
        String uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();

        bar.findViewById(R.id.feed_comment_v_feed_like_count).performClick();
        // The count rises from 3 to 4 on the tap itself, before the server has answered.
        assertEquals("4", text(bar, R.id.feed_comment_tv_feed_like_count));
        assertTrue(AppStart.await(() -> "like".equals(StandInServer.feedMark(uuid, "post-1"))));
        // A tread takes the like's place, and its count.
        bar.findViewById(R.id.feed_comment_v_feed_tread_count).performClick();
        assertEquals("3", text(bar, R.id.feed_comment_tv_feed_like_count));
        assertTrue(AppStart.await(() -> "tread".equals(StandInServer.feedMark(uuid, "post-1"))));

        // Expanding the bar hides the tread count to make room for the comment input.
        controller.setExpanded(true);
        assertEquals(View.GONE, bar.findViewById(R.id.feed_comment_tv_feed_tread_count).getVisibility());
        ((EditText) bar.findViewById(R.id.feed_comment_et_comment)).setText("好帖");
        bar.findViewById(R.id.feed_comment_btn_send).performClick();
        // Send hands the input's text to the callback exactly once.
        assertEquals(Collections.singletonList("好帖"), sent);
        controller.setExpanded(false);
        // Collapsing clears the input, hides send and brings the tread count back.
        assertEquals("", text(bar, R.id.feed_comment_et_comment));
        assertEquals(View.GONE, bar.findViewById(R.id.feed_comment_btn_send).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.feed_comment_tv_feed_tread_count).getVisibility());
    }

    /** The user shares a post with this image to QQ. */
    private void shareToQQ(String url) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        // The activity and its MAIN/LAUNCHER filter make QQ look installed and startable to the
        // share code.
        pm.addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(qq, launcher);
        // Storage permissions let the image be written to external storage and the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedRecommendItemResponse.ItemFeedDataEntity post = new FeedRecommendItemResponse.ItemFeedDataEntity();
        post.setResId("post-2");
        post.setImageList(Collections.singletonList(new FeedRecommendItemResponse.ImageData(url)));
        ItemFeedShareHelper share = new ItemFeedShareHelper();
        share.startShare(share.getQqType(), post, main);
    }

    private boolean progressShown() {
        // The progress dialog is identified as a DialogFragment whose view holds
        // pb_video_progress.
        return main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.pb_video_progress) != null);
    }

    @Test
    public void aPostsImageIsSavedToTheAlbumAndHandedToQQ() throws Exception {
        String url = LibBuildConfig.getBASE_URL() + "icon/blue.png";
        shareToQQ(url);
        // The image downloads with its progress, goes to the album, and the platform dialog hands it to QQ.
        File cached = new File(Environment.getExternalStorageDirectory(), "Box/photos/" + Md5.INSTANCE.str2MD5(url) + ".png");
        // The album copy's name is the MD5 of the cached file's path followed by the cached file's
        // name.
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + Md5.INSTANCE.str2MD5(cached.getAbsolutePath()) + cached.getName());
        View[] platform = new View[1];
        assertTrue(AppStart.await(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                View view = fragment instanceof DialogFragment ? fragment.getView() : null;
                // The platform dialog is a DialogFragment without the progress bar. It is only
                // accepted once the album copy has bytes, so the click below follows the save.
                if (view != null && view.findViewById(R.id.pb_video_progress) == null && album.length() > 0) platform[0] = view;
            }
            return platform[0] != null;
        }));
        // Equal lengths show the album holds a full copy of the cached download.
        assertEquals(cached.length(), album.length());
        platform[0].performClick();
        Intent open = AppStart.started();
        assertEquals("com.tencent.mobileqq", open.getComponent().getPackageName());
    }

    @Test
    public void aDownloadThatFailsClosesItsProgress() throws Exception {
        int port;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The network is down: nothing answers at the image's address.
        shareToQQ("http://localhost:" + port + "/icon/blue.png");
        // Runs the pending transaction so the progress dialog exists before it is checked.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(progressShown());
        // After the failed connection, the progress dialog is removed.
        assertTrue(AppStart.await(() -> !progressShown()));
    }
}
