package app.video.feed.ui.listener;

/**
 * A pager's screen: the page that was left and the page now shown.
 */
public interface PageListener {
    void onPageSelected(int position);

    void onPageReleased(boolean isNext, int position);
}
