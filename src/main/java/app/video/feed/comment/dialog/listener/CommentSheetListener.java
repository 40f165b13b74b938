package app.video.feed.comment.dialog.listener;

/**
 * Told when the comment sheet's view is gone.
 */
public interface CommentSheetListener {
    void onDestroy();
}
