package app.video.feed.ui.listener;

/**
 * What a paging layout manager reports: the first page laid out, a page left (towards the next one or
 * back), and a page that settled.
 */
public interface PageChangeListener {
    void onPageReset();

    void onPageReleased(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
