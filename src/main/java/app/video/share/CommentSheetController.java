/*
 * Opens the comment bottom sheet for a video item on a FragmentActivity, keeping one sheet per
 * controller until it is closed. The first call builds the sheet from the item's vid, uid and
 * video type, with a data source keyed by vid. The close callback tears the sheet down and clears
 * the field, so a later call builds a new one. While a sheet exists, a call with another item
 * reshows that sheet, still built for the first item. Each call with a non-null item sends a
 * comment-show event with vid and uid.
 */
package app.video.share;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meta.analytics.Analytics;
import com.meta.video.videofeed.dialog.base.CommentBottomSheetDialogFragment;
import com.meta.video.videofeed.pojo.VideoItemBean;

import app.video.adconfig.VideoEvents;
import app.video.feed.comment.dialog.data.CommentDataSource;
import app.video.feed.comment.dialog.listener.CommentSheetListener;

public class CommentSheetController {

    public Activity activity;
    public CommentBottomSheetDialogFragment commentSheet;
    public CommentDataSource dataSource;

    /**
     * The activity must be a FragmentActivity, since the sheet is shown and removed through its
     * support fragment manager.
     */
    public CommentSheetController(Activity activity) {
        this.activity = activity;
    }

    public void showComments(VideoItemBean videoItem) {
        if (videoItem == null) {
            return;
        }
        if (commentSheet == null) {
            commentSheet = CommentBottomSheetDialogFragment.newInstance(videoItem.getVid(),
                    videoItem.getUid(),
                    videoItem.getVideoType()
            );
            dataSource = new CommentDataSource(videoItem.getVid());
            commentSheet.setDataSource(dataSource);
            // On close, the sheet drops its data source and listener, is removed from the manager
            // (also after the screen's state is saved, as when the screen closes with the sheet
            // open) and dismissed, and the field is cleared so the next call builds a new sheet.
            commentSheet.setPresenter(() -> {
                // Guards against a second close arriving after the teardown below has already
                // nulled the field.
                if (commentSheet == null) {
                    return;
                }
                commentSheet.setDataSource((CommentDataSource)null);
                commentSheet.setPresenter((CommentSheetListener) null);
                FragmentTransaction trans = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
                trans.remove(commentSheet);
                trans.commitAllowingStateLoss();
                if (commentSheet.getDialog() != null) {
                    commentSheet.getDialog().dismiss();
                }
                commentSheet = null;
            });
        }
        // A sheet already added to the manager has its dialog shown again directly; otherwise it
        // is attached under the tag CommentBottomSheetDialogFragment.
        if (commentSheet.isAdded()) {
            commentSheet.getDialog().show();
        } else {
            commentSheet.show(((FragmentActivity)activity).getSupportFragmentManager(), "CommentBottomSheetDialogFragment");
        }
        if (videoItem != null) {
            Analytics.kind(VideoEvents.INSTANCE.getCommentShow())
                    .put("vid", videoItem.getVid())
                    .put("uid", videoItem.getUid())
                    .send();
        }
    }
}
