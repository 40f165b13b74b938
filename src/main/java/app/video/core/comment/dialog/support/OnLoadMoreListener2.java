package app.video.core.comment.dialog.support;

/**
 * Asks for more replies of the comment at the position.
 */
public interface OnLoadMoreListener2 {
    void onLoadMore(String commentId, int position);
}
