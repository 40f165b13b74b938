/*
 * Opens the comment sheet of the feed's first video and checks how it loads, pages, expands, posts
 * and likes comments. The sheet is found in the activity's fragment manager by its tag, and its
 * list is measured and laid out by hand so that view holders exist for the rows being read.
 * Posting goes through the input dialog that the sheet's bottom bar opens, and that dialog is
 * taken as Robolectric's latest dialog. After each test, the app is closed, the server's videos
 * are reset and the stored comments of v001 are removed, so a posted comment does not carry over
 * into the next test.
 */
package com.meta.video;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.video.videofeed.FeedVideoFragment;
import com.meta.video.videofeed.dialog.base.CommentBottomSheetDialogFragment;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.video.share.CommentInputDialog;
import server.StandInServer;

/** A feed video's comment sheet: the back end's comments in pages of 10, replies, posting and likes kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
        StandInServer.resetVideos();
        // Posted comments are stored under this key; removing it starts every test with only the
        // back end's comments.
        MMKVManager.getDefaultMMKV().remove("video_comments_v001");
    }

    /** Opens the first video's comments from the feed, once the guest the app signs in at start is in. */
    static CommentBottomSheetDialogFragment openComments() throws Exception {
        FeedVideoFragment feed = FeedVideoFragmentTest.openFeed();
        assertTrue(AppStart.await(() -> ModulesMgr.get(ILoginModule.class).isLogin()));
        // Login is awaited first; the overload below opens the sheet for a feed that is already
        // set up.
        return openComments(feed);
    }

    static CommentBottomSheetDialogFragment openComments(FeedVideoFragment feed) throws Exception {
        // The comment button on the feed's first page opens the sheet for that video.
        feed.videoListView.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        FragmentActivity activity = feed.requireActivity();
        assertTrue(AppStart.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("CommentBottomSheetDialogFragment") != null));
        CommentBottomSheetDialogFragment sheet = (CommentBottomSheetDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CommentBottomSheetDialogFragment");
        // The sheet is added before its comments arrive, so the test also waits for a non-empty
        // adapter.
        assertTrue(AppStart.await(() -> sheet.adapter != null && sheet.adapter.getItemCount() > 0));
        return sheet;
    }

    static List<String> texts(RecyclerView list, int position) {
        // Lays the list out at 1080 by 1920 so the row at this position has a view holder; without
        // one, the next line fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return AppStart.visibleTexts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Types the text into the input that the bottom bar opens, and sends it. */
    static CommentInputDialog post(CommentBottomSheetDialogFragment sheet, String text) {
        // The bottom bar opens the text input, and that input becomes the latest dialog.
        sheet.requireView().findViewById(R.id.view_bottom_click).performClick();
        CommentInputDialog input = (CommentInputDialog) ShadowDialog.getLatestDialog();
        input.inputField.setText(text);
        input.findViewById(R.id.tv_send).performClick();
        // Idling runs the send handling before the caller checks the sheet and the dialog.
        AppStart.idle();
        return input;
    }

    @Test
    public void readsTheCommentsInPagesOfTen() throws Exception {
        CommentBottomSheetDialogFragment sheet = openComments();
        // The header shows the back end's total of 12, though the first page lists only 10.
        assertEquals("12 条评论", sheet.totalCountView.getText().toString());
        assertEquals(10, sheet.adapter.getItemCount());
        // The newest first, with its writer, its likes and the first of its three replies.
        List<String> first = texts(sheet.recyclerView, 0);
        assertEquals(List.of("晴天", "太美了吧"), first.subList(0, 2));
        // Three replies with one shown leaves the label offering the other 2.
        assertTrue(first.containsAll(List.of("12", "谢谢喜欢", "展开2条回复")));
        assertTrue(AppStart.await(() -> !events("event_video_comment_show").isEmpty()));

        // The end of the list asks for the next page: the last two.
        RecyclerView list = sheet.recyclerView;
        // A height of 400 leaves the list shorter than its content, so the scroll below can reach
        // the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100000);
        // Reaching the end loads the second page, the last 2 comments.
        assertTrue(AppStart.await(() -> sheet.adapter.getItemCount() == 12));
        assertEquals("看了好几遍", sheet.comments.get(11).getMsg());
    }

    @Test
    public void expandsACommentsReplies() throws Exception {
        CommentBottomSheetDialogFragment sheet = openComments();
        // The first row is laid out so its view holder exists and its expand label can be tapped.
        texts(sheet.recyclerView, 0);
        sheet.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_open_more).performClick();
        // Expanding loads all 3 replies into the comment.
        assertTrue(AppStart.await(() -> sheet.comments.get(0).getReplyList().size() == 3));
        List<String> row = texts(sheet.recyclerView, 0);
        // A reply to a reply names the one it answers.
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.startsWith("回复 大橙子 : 哈哈我也觉得")));
        // Once every reply is shown, the expand label is gone.
        assertFalse(row.contains("展开2条回复"));
    }

    @Test
    public void postedCommentShowsAtTheTopAndStays() throws Exception {
        FeedVideoFragment feed = FeedVideoFragmentTest.openFeed();
        assertTrue(AppStart.await(() -> ModulesMgr.get(ILoginModule.class).isLogin()));
        CommentBottomSheetDialogFragment sheet = openComments(feed);
        // The signed-in user's name is expected as the writer of the posted comment.
        String name = ModulesMgr.get(ILoginModule.class).getCurrentUser().getUserName();
        int before = events("event_video_comment_add").size();
        CommentInputDialog input = post(sheet, "第一条评论");
        // Sending a comment closes the input dialog.
        assertFalse(input.isShowing());
        assertEquals("第一条评论", sheet.comments.get(0).getMsg());
        assertEquals(List.of(name, "第一条评论"), texts(sheet.recyclerView, 0).subList(0, 2));
        assertTrue(AppStart.await(() -> events("event_video_comment_add").size() == before + 1));

        // Closed and opened again, the sheet puts the user's comment in front of the back end's.
        FragmentActivity activity = sheet.requireActivity();
        // Cancelling closes the sheet, and the test waits until the fragment is gone before
        // opening a new one.
        sheet.getDialog().cancel();
        assertTrue(AppStart.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("CommentBottomSheetDialogFragment") == null));
        CommentBottomSheetDialogFragment again = openComments(feed);
        // A new sheet instance, so the comment shown at the top is not left over in the old
        // sheet's memory.
        assertNotSame(sheet, again);
        // 12 from the back end plus the one posted gives 13.
        assertEquals("13 条评论", again.totalCountView.getText().toString());
        assertEquals("第一条评论", again.comments.get(0).getMsg());
        assertEquals("太美了吧", again.comments.get(1).getMsg());
    }

    @Test
    public void emptyCommentIsIgnored() throws Exception {
        CommentBottomSheetDialogFragment sheet = openComments();
        // An empty text is not sent: the input stays open and the list is unchanged.
        CommentInputDialog input = post(sheet, "");
        assertTrue(input.isShowing());
        assertEquals(10, sheet.comments.size());
        assertEquals("太美了吧", sheet.comments.get(0).getMsg());
    }

    @Test
    public void signedOutUserCannotOpenTheInput() throws Exception {
        CommentBottomSheetDialogFragment sheet = openComments();
        // Clears the current user after the sheet is open, so the bottom bar is tapped while
        // signed out.
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        // The dialog on top before the tap; if it is still the latest afterwards, no input dialog
        // opened.
        Dialog latest = ShadowDialog.getLatestDialog();
        int before = events("event_video_comment_add").size();
        sheet.requireView().findViewById(R.id.view_bottom_click).performClick();
        AppStart.idle();
        assertTrue(ShadowDialog.getLatestDialog() == latest);
        // The tap is still counted.
        assertTrue(AppStart.await(() -> events("event_video_comment_add").size() == before + 1));
    }

    @Test
    public void likeIsKeptOnTheDevice() throws Exception {
        CommentBottomSheetDialogFragment sheet = openComments();
        // Row 1 is laid out so its view holder exists for the tap.
        texts(sheet.recyclerView, 1);
        sheet.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_click_like_state).performClick();
        assertTrue(sheet.comments.get(1).isLike());
        // The count shown in the row and the count held on the comment match after the like.
        assertEquals(12, sheet.comments.get(1).getLikeCount());
        assertEquals("12", ((TextView) sheet.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_like_nums)).getText().toString());
        // The like event is logged with getHeart true.
        assertTrue(AppStart.await(() -> events("event_video_comment_like").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("getHeart").getAsBoolean())));
    }
}
