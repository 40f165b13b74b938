package app.video.core.comment.dialog.support;

/**
 * A comment (childPosition -1) or one of its replies tapped to answer it.
 */
public interface OnReplyClickListener {
    void onReplyClick(int position, int childPosition);
}
