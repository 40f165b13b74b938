package app.video.core.comment.dialog.support;

/**
 * A like tapped on a comment (childPosition -1) or on one of its replies.
 */
public interface OnLikeClickListener {
    void onLikeClick(int position, int childPosition);
}
