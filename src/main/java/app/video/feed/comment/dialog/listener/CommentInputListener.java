package app.video.feed.comment.dialog.listener;

/**
 * Takes the text typed in the comment input, for the comment (position, -1 for a new comment) or the
 * reply (childPosition) it answers.
 */
public interface CommentInputListener {
    void onCommentSubmit(String text, int position, int childPosition);
}
